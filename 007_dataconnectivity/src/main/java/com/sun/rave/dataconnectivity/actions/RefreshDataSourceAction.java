/*
 * Refreshes the cached database metadata of one selected data source and then tests its
 * connection. The first selected node must be a DataSourceNode, and enable allows only a single
 * selection.
 */
package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.explorer.DataSourceNode;
import com.sun.rave.dataconnectivity.model.DataSourceInfo;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;

public class RefreshDataSourceAction extends NodeAction {
    
    protected void performAction(Node[] activatedNodes) {
        DataSourceNode node = (DataSourceNode)activatedNodes[0];
        DataSourceInfo info = node.getDataSourceInfo();
        // The helper's refresh is called before testConnection on the same DataSourceInfo. Because
        // asynchronous returns true, the framework runs both calls asynchronously.
        info.getDatabaseMetaDataHelper().refresh();
        info.testConnection();        
    }
    
    protected boolean enable(Node[] activatedNodes) {
        return (activatedNodes.length == 1);
    }
    
    public String getName() {
        return NbBundle.getMessage(RemoveDataSourceAction.class, "REFRESH_CONNECTION");
    }
    
    protected String iconResource() {
        return "com/sun/rave/dataconnectivity/resources/MyActionIcon.gif";
    }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
    protected boolean asynchronous() {
        return true;
    }
    
}
