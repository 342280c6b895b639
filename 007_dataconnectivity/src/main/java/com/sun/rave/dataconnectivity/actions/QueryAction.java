/*
 * Opens a query builder on the data of one selected table, view or stored procedure. performAction
 * uses the node's name as the table name and looks up the owning data source from whichever of the
 * three node types it is. Only when a data source was found does it build the dialog, run a
 * generated select and show it.
 */
package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.explorer.SingleStoredProcedureNode;
import com.sun.rave.dataconnectivity.explorer.SingleTableNode;
import com.sun.rave.dataconnectivity.explorer.SingleViewNode;
import com.sun.rave.dataconnectivity.ui.QueryBuilderDlg;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;

public class QueryAction extends NodeAction {
    
    protected boolean enable(Node[] activatedNodes) {
        return (activatedNodes.length == 1); 
    }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
    
    public String getName() {
          return NbBundle.getMessage(QueryAction.class, "VIEW_DATA");
    }
    
    protected void performAction(Node[] activatedNodes) {
        String tableName, dataSourceName;
        Node node = activatedNodes[0];
        tableName = node.getName();
        dataSourceName = null;
        // A node of any other type leaves dataSourceName null, so the action then does nothing.
        if (node instanceof SingleTableNode)
            dataSourceName = ((SingleTableNode)node).getDataSourceName();
        else if (node instanceof SingleViewNode)
            dataSourceName = ((SingleViewNode)node).getDataSourceName();
        else if (node instanceof SingleStoredProcedureNode)
            dataSourceName = ((SingleStoredProcedureNode)node).getDataSourceName();
        if (dataSourceName != null) {
            QueryBuilderDlg qb = new QueryBuilderDlg(tableName, dataSourceName);
            // The select from SingleTableNode.composeSelect runs before the dialog is made
            // visible, and the same builder is used for views and procedures.
            qb.execute(SingleTableNode.composeSelect(tableName));
            qb.setVisible(true);
        }
    }
    
    protected boolean asynchronous() {
        return false;
    }
    
}
