/*
 * A menu action that builds a new Add Data Source dialog each time it runs and shows it, taking
 * its name from the bundle and using a fixed icon.
 */
package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.ui.AddDataSourceDialog;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/** Opens the Add Data Source dialog (the Data Sources node's default action). */
public class AddDataSourceAction extends CallableSystemAction {

    public void performAction() {
        new AddDataSourceDialog().showDialog();
    }

    public String getName() {
        return NbBundle.getMessage(AddDataSourceAction.class, "ADD_DATASOURCE");
    }

    protected String iconResource() {
        return "com/sun/rave/dataconnectivity/resources/MyActionIcon.gif"; // NOI18N
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * False keeps the dialog's creation on the thread that invoked the action.
     */
    protected boolean asynchronous() {
        return false;
    }
}
