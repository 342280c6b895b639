/*
 * Menu action that opens a newly made import dialog each time it runs, reading its label from the
 * package resource bundle under the key IMPORT_DATASOURCES.
 */
package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.ui.ImportDataSourcesDialog;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/** Imports data sources from a file that Export wrote. */
public class ImportDataSourceAction extends CallableSystemAction {

    public void performAction() {
        new ImportDataSourcesDialog().displayDialog();
    }

    public String getName() {
        return NbBundle.getMessage(ImportDataSourceAction.class, "IMPORT_DATASOURCES");
    }

    protected String iconResource() {
        return "com/sun/rave/dataconnectivity/resources/MyActionIcon.gif"; // NOI18N
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * False means no background request: performAction runs on the thread that invokes the action.
     */
    protected boolean asynchronous() {
        return false;
    }
}
