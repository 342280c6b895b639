/*
 * Removes every selected data source from the shared DataSourceInfoModel singleton, with one
 * removeConnection call per node, synchronously on the calling thread.
 */
package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.explorer.DataSourceNode;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModel;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;

public class RemoveDataSourceAction extends NodeAction {
    
    protected void performAction(Node[] activatedNodes) {
        DataSourceNode node;
        for (int i = 0; i < activatedNodes.length; i++) {
            // Each node is cast to DataSourceNode. Since enable returns true for any selection, a
            // node of another type throws ClassCastException and ends the loop, and removals
            // already made stay in place. An empty selection removes nothing.
            node = (DataSourceNode)activatedNodes[i];
            DataSourceInfoModel.getInstance().removeConnection(node.getDataSourceInfo());
        }        
    }
    
    protected boolean enable(Node[] activatedNodes) {
        return true;
    }
    
    public String getName() {
        return NbBundle.getMessage(RemoveDataSourceAction.class, "REMOVE_CONNECTION");
    }
    
    protected String iconResource() {
        return "com/sun/rave/dataconnectivity/resources/MyActionIcon.gif";
    }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    protected boolean asynchronous() {
        return false;
    }
    
    
}
