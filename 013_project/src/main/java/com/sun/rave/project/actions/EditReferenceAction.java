/*
 * Opens a dialog to edit the library reference behind one selected item node, and on OK replaces
 * that reference in its project. The dialog is shown on the event thread, either directly or
 * through invokeAndWait. For an unlocked reference, OK deletes the old definition file unless its
 * symbolic path starts with {tools.home}. It then writes the edited reference's definition file,
 * swaps the reference in the project and forces a clean build. For a locked reference, OK changes
 * nothing.
 */
package com.sun.rave.project.actions;

import com.sun.rave.project.ItemCookie;
import com.sun.rave.project.model.LibraryReference;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.ui.LibraryEditor;

import java.awt.Dialog;
import java.io.File;

import javax.swing.SwingUtilities;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CookieAction;

public class EditReferenceAction extends CookieAction {
    /**
     * Kept in fields so the Runnable passed to invokeAndWait can reach dlg. They are overwritten
     * on each performAction.
     */
    DialogDescriptor desc = null;
    Dialog dlg = null;

    protected Class[] cookieClasses() {
        return new Class [] { ItemCookie.class };
    }

    protected int mode() {
        return CookieAction.MODE_EXACTLY_ONE;
    }

    protected void performAction(Node[] nodes) {
        if (nodes.length < 1) {
            return;
        }
        ItemCookie element = (ItemCookie)nodes[0].getCookie(ItemCookie.class);
        if (element == null) {
            return;
        }
        // The cast assumes the item is a LibraryReference, and any other item type throws
        // ClassCastException here.
        final LibraryReference ref = (LibraryReference) element.getItem();
        Project p = (Project)ref.getProjectFolder();

        LibraryEditor editor = LibraryEditor.getInstance();
        // The DialogDescriptor built from a message and title is modal, so show below blocks until
        // the user closes the dialog.
        desc = new DialogDescriptor(editor, 
                NbBundle.getMessage(OpenProjectAction.class, 
                "LBL_EditLibraryReference"));
        desc.setOptions(new Object[] { DialogDescriptor.OK_OPTION,
            DialogDescriptor.CANCEL_OPTION });
        
        desc.setHelpCtx(new HelpCtx("projrave_ui_elements_dialogs_modify_lib_ref"));   //NOI18N
        desc.setValid(true);        
        dlg = DialogDisplayer.getDefault().createDialog(desc);
        // The editor is a shared instance, so it is loaded with this reference on every run before
        // the dialog is shown.
        editor.initModel(ref, false);
        
        boolean keepEditing = true;
        // Every path through the body sets keepEditing to false or returns, so the dialog is shown
        // exactly once.
        while(keepEditing) {
            if (SwingUtilities.isEventDispatchThread()) {
                dlg.show();
            }
            else {
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            dlg.show();
                        }
                    });
                }
                catch(Exception e) {
                    // If showing the dialog through invokeAndWait fails, the error is reported and
                    // the method returns without changing the reference.
                    ErrorManager.getDefault().notify(e);
                    return;
                }
            }
            // Only OK applies the changes. Cancel or closing the dialog leaves the reference,
            // files and project untouched.
            if (desc.getValue() == DialogDescriptor.OK_OPTION) {
                if (!ref.isLocked()) {
                    // Don't delete the definition file if it lies under the tools home
                    if (!ref.getSymbolicPath().getSymbolicPath().startsWith(
                            "{tools.home}")) {
                        // Reached only when the unresolved symbolic path lacks the {tools.home}
                        // prefix. The file is resolved against the reference's project folder.
                        File f = new File(ref.getSymbolicPath().getResolvedPath(p));
                        f.delete();
                    }
                    //Get returned reference
                    LibraryReference newRef = editor.getLibraryReference();
                    // The new definition is written at the edited reference's own symbolic path
                    // before the project swaps in the new reference and marks itself for a forced
                    // clean build.
                    newRef.writeDefinitionFile(newRef.getSymbolicPath());
                    p.updateReference(ref, newRef);
                    p.setForceCleanBuild(true);
                }
                keepEditing = false;
            }
            else {
                //Cancelling out so don't make any changes.
                keepEditing = false;
            }
        }
    }

    public String getName() {
        return NbBundle.getMessage(EditReferenceAction.class,
            "LBL_EditLibraryReference");       //NOI18N
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    protected boolean asynchronous() {
        return false;
    }
}
