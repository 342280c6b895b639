package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.explorer.ServerNavigator;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/** Opens the Server Navigator window: the ServerNavigator folder of the system file system (data sources, the bundled database server). */
public class ServerNavigatorAction extends CallableSystemAction {

    /**
     * Opens the one shared window, docking it into its own mode on first use.
     */
    public void performAction() {
        ServerNavigator.getDefault().open();
    }

    public String getName() {
        return NbBundle.getMessage(ServerNavigatorAction.class, "SERVER_NAVIGATOR");
    }

    protected String iconResource() {
        return "com/sun/rave/dataconnectivity/resources/server.png"; // NOI18N
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * false keeps performAction on the invoking thread, where the window is opened and docked.
     */
    protected boolean asynchronous() {
        return false;
    }
}
