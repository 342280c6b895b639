/*
 * Opens a dialog for editing the settings of one selected data source. performAction takes the
 * first selected node as a DataSourceNode and passes its DataSourceInfo to ModifyDataSourceDialog.
 */
package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.explorer.DataSourceNode;
import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import com.sun.rave.dataconnectivity.ui.ModifyDataSourceDialog;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;

public class ModifyDataSourceAction extends NodeAction {
    
    protected void performAction(Node[] activatedNodes) {
        // enable guarantees exactly one node, so index 0 is the selection; a node of any other
        // type would throw ClassCastException here.
        DataSourceNode node = (DataSourceNode)activatedNodes[0];
        DataSourceInfo info = node.getDataSourceInfo();
        ModifyDataSourceDialog dlg = new ModifyDataSourceDialog(info);
        dlg.showDialog();        
    }
    
    protected boolean enable(Node[] activatedNodes) {
        return (activatedNodes.length == 1);
    }
    
    public String getName() {
        return NbBundle.getMessage(RemoveDataSourceAction.class, "MODIFY_DATASOURCE");
    }
    
    protected String iconResource() {
        return "com/sun/rave/dataconnectivity/resources/MyActionIcon.gif";
    }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
    /**
     * Returning true has the framework run performAction asynchronously rather than on the calling
     * thread.
     */
    protected boolean asynchronous() {
        return true;
    }
    
}
