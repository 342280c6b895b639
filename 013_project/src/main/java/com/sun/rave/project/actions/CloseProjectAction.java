/*
 * Closes the open portfolio, brings the first page of the window system's "welcome" mode to the
 * front, and refreshes the project explorer. It is enabled only when a portfolio is open and holds
 * at least one project.
 */
package com.sun.rave.project.actions;

import com.sun.rave.project.ProjectExplorer;
import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.UserCancelledException;
import com.sun.rave.project.model.Portfolio;

import java.io.IOException;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CookieAction;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/** Action which closes the portfolio. */
public class CloseProjectAction extends CookieAction {
    
    protected Class [] cookieClasses() { return new Class[0]; }
    
    /** Work with exactly one
     * @see com.sun.rave.project.ProjectNode
     */
    protected int mode() { return CookieAction.MODE_EXACTLY_ONE; };
    
    protected void performAction(Node[] node) {
        // An I/O failure or a user cancel from closePortfolio skips both the welcome page and the
        // explorer refresh.
        try {
            ProjectManager.getDefault().closePortfolio();
            
            // Activate the welcome page
            Mode mode = WindowManager.getDefault().findMode("welcome"); //NOI18N
            // The mode may be missing, or its page list null or empty; then no page is activated,
            // but the explorer is still refreshed.
            if (mode != null) {
                TopComponent [] pages = mode.getTopComponents();
                if (pages != null && pages.length > 0) {
                    pages[0].requestActive();
                }
            }
        } catch (IOException e) {
            return;
        } catch (UserCancelledException e) {
            return;
        }
        ProjectExplorer.getDefault().update();
    }
    
    public String getName() {
        return NbBundle.getMessage(ClosePortfolioAction.class, "LBL_CloseProjectAction"); //NOI18N
    }
    
    protected String iconResource() {
        return "com/sun/rave/project/resources/blank.gif"; // NOI18N
    }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    protected boolean enable(Node[] nodes) {
        Portfolio portfolio = ProjectManager.getInstance().getPortfolio();
        // No portfolio, or a portfolio with zero projects, leaves the action disabled; the null
        // check must come first because getProjects is called on the portfolio.
        return portfolio != null && portfolio.getProjects().length > 0;
    }

    protected boolean asynchronous() {
        return false;
    }
}
