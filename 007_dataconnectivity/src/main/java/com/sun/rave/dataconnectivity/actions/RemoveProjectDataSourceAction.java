/*
 * Removes a hardcoded data source from a project. The first selected node supplies the data source
 * name, and its parent, a ProjectDataSourceNode, supplies the project passed to DataSourceTracker.
 */
package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.datasource.DataSourceTracker;
import com.sun.rave.dataconnectivity.explorer.ProjectDataSourceNode;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;

public class RemoveProjectDataSourceAction extends NodeAction {
    
    protected boolean enable(Node[] activatedNodes) {
        return true;
    }
    
    public HelpCtx getHelpCtx() {
        return (new HelpCtx(AddProjectDataSourceAction.class));
    }
    
    public String getName() {
        return NbBundle.getMessage(AddProjectDataSourceAction.class, "REMOVE_PROJECT_DS");
    }
    
    protected void performAction(Node[] activatedNodes) {
        // Only the first selected node is used, even though enable accepts any selection; its
        // parent must be a ProjectDataSourceNode or this cast throws.
        ProjectDataSourceNode n = (ProjectDataSourceNode)activatedNodes[0].getParentNode();
        String name = activatedNodes[0].getName();
        DataSourceTracker.removeHardcodedDataSource(n.getProject(), name);
    }
    
    protected boolean asynchronous() {
        return true;
    }
    
}
