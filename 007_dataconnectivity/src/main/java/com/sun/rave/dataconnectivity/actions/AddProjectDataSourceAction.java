/*
 * A node action enabled only for a single Project Data Sources node that has a project; running it
 * opens the add dialog for that project.
 */
package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.explorer.ProjectDataSourceNode;
import com.sun.rave.dataconnectivity.ui.AddProjectDataSourceDialog;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;

/** Adds data sources of the Data Sources node to the project of a Project Data Sources node. */
public class AddProjectDataSourceAction extends NodeAction {

    /**
     * performAction reads and casts activatedNodes[0] without checking again, so it relies on
     * exactly these conditions holding.
     */
    protected boolean enable(Node[] activatedNodes) {
        return activatedNodes.length == 1 && activatedNodes[0] instanceof ProjectDataSourceNode
                && ((ProjectDataSourceNode) activatedNodes[0]).getProject() != null;
    }

    protected void performAction(Node[] activatedNodes) {
        new AddProjectDataSourceDialog(((ProjectDataSourceNode) activatedNodes[0]).getProject()).showDialog();
    }

    public String getName() {
        return NbBundle.getMessage(AddProjectDataSourceAction.class, "ADD_PROJECT_DS");
    }

    public HelpCtx getHelpCtx() {
        // Points help at the project data source page rather than the default help.
        return new HelpCtx("projrave_ui_elements_project_add_datasourcedb"); // NOI18N
    }

    protected boolean asynchronous() {
        return false;
    }
}
