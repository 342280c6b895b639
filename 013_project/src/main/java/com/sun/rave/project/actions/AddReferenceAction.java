/*
 * Creates a new library reference for the project that owns the single selected item.
 * performAction seeds a reference with a generated unique name and an in-project path, and loads
 * it into the shared LibraryEditor. It then shows a modal dialog on the event dispatch thread. On
 * OK it adds the edited reference to the project, writes its definition file and forces a clean
 * build.
 */
package com.sun.rave.project.actions;

import com.sun.rave.project.ItemCookie;
import com.sun.rave.project.model.LibraryReference;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.Reference;
import com.sun.rave.project.ui.LibraryEditor;

import java.awt.Dialog;

import javax.swing.SwingUtilities;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CookieAction;

public class AddReferenceAction extends CookieAction {

    protected Class[] cookieClasses() {
        return (new Class[] { 
            ItemCookie.class
        });
    }

    protected int mode() {
        return CookieAction.MODE_EXACTLY_ONE;
    }

    protected void performAction(Node nodes[]) {
        if(nodes.length < 1)
            return;
        ItemCookie cookie = (ItemCookie)nodes[0].getCookie(ItemCookie.class);
        if(cookie == null)
            return;
        Project project = (Project)cookie.getItem().getProjectFolder();
        LibraryEditor editor = LibraryEditor.getInstance();
        desc = new DialogDescriptor(editor, NbBundle.getMessage(OpenProjectAction.class, "LBL_AddLibraryReference"));
        desc.setHelpCtx(new HelpCtx("projrave_ui_elements_dialogs_create_new_lib_ref"));
        desc.setValid(true);
        dlg = DialogDisplayer.getDefault().createDialog(desc);
        String name = findUniqueLibraryName(project);
        LibraryReference reference = new LibraryReference(name, project);
        reference.setSymbolicPath(LibraryReference.formPathInProjectScope(name));
        editor.initModel(reference, true);
        // The body runs once. A non-OK answer continues into done = true, and so does a completed
        // add, so the user is never prompted again.
        for(boolean done = false; !done; done = true) {
            // show() blocks until the modal dialog closes. Off the event thread it runs through
            // invokeAndWait, so this method still waits for the answer before reading
            // desc.getValue().
            if(SwingUtilities.isEventDispatchThread()) {
                dlg.show();
            } else {
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {

                        public void run() {
                            dlg.show();
                        }

                    }
);
                }
                catch(Exception e) {
                    // If the dialog cannot be shown, the error is reported and nothing is added to
                    // the project.
                    ErrorManager.getDefault().notify(e);
                    return;
                }
            }
            if(desc.getValue() != DialogDescriptor.OK_OPTION)
                continue;
            // Takes the reference as the editor now holds it, after the user's edits.
            LibraryReference newReference = editor.getLibraryReference();
            project.addReference(newReference);
            newReference.writeDefinitionFile(newReference.getSymbolicPath());
            // Flags the project so that its next build is a clean one.
            project.setForceCleanBuild(true);
            done = true;
        }

    }

    // Appends an increasing number to the base name until no existing reference uses it.
    private String findUniqueLibraryName(Project project) {
        String baseName = NbBundle.getMessage(AddReferenceAction.class, "LBL_LibraryBaseName");
        // Candidates start at 1. If references named base1 and base2 exist, the checks for 1 and 2
        // fail and base3 is returned. With no references, base1 is returned at once.
        int i = 1;
        Reference references[] = project.getReferences();
        while(true) {
            String name = (new StringBuffer()).append(baseName).append(i).toString();
            int j;
            // Linear scan: j reaches references.length only when no existing reference's name
            // equals the candidate.
            for(j = 0; j < references.length && !references[j].getName().equals(name); j++);
            if(j == references.length)
                return name;
            i++;
        }
    }

    public String getName() {
        return NbBundle.getMessage(EditReferenceAction.class, "LBL_AddLibraryReference");
    }

    protected boolean asynchronous() {
        // Returning false keeps performAction on the calling thread. The isEventDispatchThread
        // check above handles either thread.
        return false;
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    public AddReferenceAction() {
        desc = null;
        dlg = null;
    }

    DialogDescriptor desc;
    Dialog dlg;

}
