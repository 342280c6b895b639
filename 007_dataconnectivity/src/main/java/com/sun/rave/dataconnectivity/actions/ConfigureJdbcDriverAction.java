/*
 * Menu action that shows the JDBC driver configuration dialog, reusing the one shared instance
 * from getInstance rather than building a new dialog on each run.
 */
package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.ui.ServerTypeConfigDialog;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/** Opens the JDBC driver (server type) configuration. */
public class ConfigureJdbcDriverAction extends CallableSystemAction {

    public void performAction() {
        ServerTypeConfigDialog.getInstance().displayDialog();
    }

    public String getName() {
        return NbBundle.getMessage(ConfigureJdbcDriverAction.class, "CONFIGURE_JDBC_DRIVERS");
    }

    protected String iconResource() {
        return "com/sun/rave/dataconnectivity/resources/MyActionIcon.gif"; // NOI18N
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * False runs performAction on the invoking thread rather than in a background request.
     */
    protected boolean asynchronous() {
        return false;
    }
}
