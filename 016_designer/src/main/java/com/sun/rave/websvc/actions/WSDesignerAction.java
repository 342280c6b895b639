/*
 * Opens WebService.java from a websvc folder under the netbeans.user directory by running its
 * node's preferred action. The file system over that folder is made on the first call and kept for
 * later calls, and any failure is reported through the ErrorManager.
 */
package com.sun.rave.websvc.actions;

import java.io.File;

import org.openide.ErrorManager;
import org.openide.filesystems.LocalFileSystem;
import org.openide.loaders.DataObject;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Opens the user's web service, the WebService file of the websvc folder in the user directory,
 * in its views.
 */
public class WSDesignerAction extends CallableSystemAction {

    /**
     * Null until the first performAction, which sets its root directory once; later calls reuse
     * it.
     */
    private LocalFileSystem websvc;

    public void performAction() {
        try {
            if (websvc == null) {
                websvc = new LocalFileSystem();
                websvc.setRootDirectory(new File(System.getProperty("netbeans.user"), "websvc")); // NOI18N
            }
            DataObject dobj = DataObject.find(websvc.findResource("WebService.java")); // NOI18N
            dobj.getNodeDelegate().getPreferredAction().actionPerformed(null);
        } catch (Exception e) {
            ErrorManager.getDefault().notify(e);
        }
    }

    /**
     * Returning false runs performAction on the thread that invokes the action.
     */
    protected boolean asynchronous() {
        return false;
    }

    public String getName() {
        return NbBundle.getMessage(WSDesignerAction.class, "LBL_WSDesignerAction");
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
}
