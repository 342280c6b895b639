/*
 * Closes the open portfolio through the project manager and then refreshes the project explorer so
 * it shows the change. The action is enabled only while the manager holds a portfolio, whatever
 * node is selected, because enable ignores the nodes it is given.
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

/** Action which closes the portfolio. */
public class ClosePortfolioAction extends CookieAction {
    
    protected Class [] cookieClasses() { return new Class[0]; }
    
    /** Work with exactly one
     * @see com.sun.rave.project.ProjectNode
     */
    protected int mode() { return CookieAction.MODE_EXACTLY_ONE; };
    
    protected void performAction(Node[] node) {
        // If closing fails with an I/O error or the user cancels, the method returns at once and
        // the explorer is not refreshed.
        try {
            ProjectManager.getDefault().closePortfolio();
        } catch (IOException e) {
            return;
        } catch (UserCancelledException e) {
            return;
        }
        ProjectExplorer.getDefault().update();
    }
    
    public String getName() {
        return NbBundle.getMessage(ClosePortfolioAction.class, "LBL_ClosePortfolioAction"); //NOI18N
    }
    
    protected String iconResource() {
        return "com/sun/rave/project/resources/blank.gif"; // NOI18N
    }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    protected boolean enable(Node[] nodes) {
        Portfolio portfolio = ProjectManager.getInstance().getPortfolio();
        return portfolio != null;
    }
}
