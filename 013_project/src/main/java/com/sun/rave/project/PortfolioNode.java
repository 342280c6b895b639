package com.sun.rave.project;

import com.sun.rave.project.model.Portfolio;
import com.sun.rave.project.model.ProjectFolder;

import java.io.IOException;
import java.text.ChoiceFormat;
import java.text.MessageFormat;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

/**
 * A Node representing a <CODE>Portfolio</CODE>.
 *
 * @see Portfolio
 *
 */
public class PortfolioNode extends AbstractNode {

    private final Portfolio portfolio;

    /**
     * Constructs the <CODE>PortfolioNode</CODE> for the specified <CODE>Portfolio</CODE>
     *
     * @param portfolio is the Portfolio it represents, may be null
     * @param view is the initial viewing mode
     *
     */
    public PortfolioNode(Portfolio portfolio, ExplorerView view) {
        // Children are built before the null check, so a node with no portfolio still gets a
        // PortfolioChildren for it.
        super(new PortfolioChildren(portfolio, view));

        this.portfolio = portfolio;

        setIconBase("com/sun/rave/project/resources/rave");
        setDefaultAction(SystemAction.get(org.openide.actions.PropertiesAction.class));

        setName("portfolioNode");

        setShortDescription(org.openide.util.NbBundle.getMessage(PortfolioNode.class, "HINT_PortfolioNode"));

        // With no portfolio the node keeps its icon, name and hint but gets no back-link and no
        // customizer cookie.
        if (this.portfolio == null) {
            return;
        }

        this.portfolio.setNode(this);

        // Customizers find the model through this cookie, so it must be added only when a
        // portfolio exists.
        getCookieSet().add(new ProjectCustomizerCookie() {public ProjectFolder getModel() {return PortfolioNode.this.portfolio;}});
    }

    /**
     * Return the display name of this Node.
     *
     * @return  the display name of this Node
     *
     */
    public String getDisplayName() {
        String name = null;
        String label = null;
        int numpj = 0;

        if (portfolio == null) {
            name = org.openide.util.NbBundle.getMessage(PortfolioNode.class, "LBL_Empty");

        } else {
            name = portfolio.getProperty("displayName");
            if (name == null) {
                name = portfolio.getName();
            }
            numpj = portfolio.getProjects().length;
        }

        // The count is boxed as a Number because the ChoiceFormat at index 1 selects on a numeric
        // value.
        Object[] msg = new Object[] { name, new Long(numpj) };
        MessageFormat fmt = new MessageFormat(org.openide.util.NbBundle.getMessage(PortfolioNode.class, "LBL_PortfolioFormat"));
        // These are ChoiceFormat limits: 0 gives LBL_NoProjects, 1 gives LBL_OneProject, and 2 or
        // more gives LBL_NProjects. For example, 5 projects picks LBL_NProjects.
        double[] ll = {0, 1, 2};
        String[] str = {org.openide.util.NbBundle.getMessage(PortfolioNode.class, "LBL_NoProjects"),
                                   org.openide.util.NbBundle.getMessage(PortfolioNode.class, "LBL_OneProject"),
                                   org.openide.util.NbBundle.getMessage(PortfolioNode.class, "LBL_NProjects")};
        // Index 1 is the project count; index 0 stays the plain name.
        fmt.setFormatByArgumentIndex(1, new ChoiceFormat(ll, str));
        return fmt.format(msg);
    }

    protected SystemAction[] createActions() {
        return new SystemAction[] {
            SystemAction.get(com.sun.rave.project.actions.ChangeViewAction.class),
            null,
            SystemAction.get(com.sun.rave.project.actions.ProjectCustomizerAction.class)
        };
    }

    /**
     * We do not have special Help -- using default.
     *
     * @return  the <CODE>HelpCtx</CODE> for this <CODE>Node</CODE>
     */
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * Handle to serialize the <code>Portfolio</code> represented by this <code>Node</code>.
     *
     * Recreates a <code>PortfolioNode</code> for the stored portfolio.
     *
     */
    private static final class PortfolioHandle implements Node.Handle {

        private static final long serialVersionUID = 1L;
        /** The Portfolio represented by this <code>Node</code> */
        private Portfolio model;

        /** Create a handle to the specified portfolio
         * @param model the Portfolio the handle points to
         */
        public PortfolioHandle(Portfolio model) {
            this.model = model;
        }

        /** Creates a new node for the stored portfolio
        * in the logical sparse view.
        */
        public Node getNode() throws IOException {
            // A restored node always starts in the logical sparse view.
            return new PortfolioNode(model, ExplorerView.LOGICAL_SPARSE);
        }

    }

    /**
     * Return the Node.Handle for this Node.
     * The handle does not keep the portfolio.
     *
     * @return  the Node.handle for this Node.
     */
    public Handle getHandle() {
        // The handle carries no portfolio, so a node restored from it shows LBL_Empty with 0
        // projects.
        return new PortfolioHandle(null);
    }
}
