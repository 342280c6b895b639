/*
 * Menu action that builds a fresh export dialog on each run, so every invocation starts from a new
 * dialog instance; the label is read from the package resource bundle.
 */
package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.ui.ExportDataSourcesDialog;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/** Exports the data sources to a file, all of them checked to start with. */
public class ExportAllDataSourcesAction extends CallableSystemAction {

    public void performAction() {
        new ExportDataSourcesDialog().displayDialog();
    }

    public String getName() {
        return NbBundle.getMessage(ExportAllDataSourcesAction.class, "EXPORT_ALL_DATASOURCES");
    }

    protected String iconResource() {
        return "com/sun/rave/dataconnectivity/resources/MyActionIcon.gif"; // NOI18N
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * Returning false has performAction run directly on the thread that fires the action.
     */
    protected boolean asynchronous() {
        return false;
    }
}
