/*
 * Shows a library catalog for the project that owns the single selected item, and adds the chosen
 * library references to that project. performAction finds the project from the node's ItemCookie
 * and builds the chooser once, reusing it on later runs. It then opens a modal dialog whose Add
 * button is wired to actionPerformed only while the dialog is showing. Only Close closes the
 * dialog, so each Add press adds the current selection and leaves the catalog open.
 */
package com.sun.rave.project.actions;

import com.sun.rave.project.ItemCookie;
import com.sun.rave.project.model.LibraryReference;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.ui.LibraryReferenceChooser;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CookieAction;

public class AddExistingReferenceAction extends CookieAction implements ActionListener {

    protected Class[] cookieClasses() {
        return (new Class[] { 
            ItemCookie.class
        });
    }

    /**
     * Enabled only when exactly one selected node carries an ItemCookie.
     */
    protected int mode() {
        return CookieAction.MODE_EXACTLY_ONE;
    }

    protected void performAction(Node nodes[]) {
        if(nodes.length < 1)
            return;
        ItemCookie cookie = (ItemCookie)nodes[0].getCookie(ItemCookie.class);
        if(cookie == null)
            return;
        // Kept in a field so that actionPerformed, which runs while the dialog is open, adds to
        // this same project.
        project = (Project)cookie.getItem().getProjectFolder();
        if(chooser == null) {
            chooser = new LibraryReferenceChooser();
            chooser.setActivationButton(ADD_TO_PROJECT_OPTION);
        }
        desc = new DialogDescriptor(chooser, NbBundle.getMessage(OpenProjectAction.class, "LBL_LibraryCatalogTitle"));
        desc.setOptions(new Object[] {
            ADD_TO_PROJECT_OPTION, CLOSE_OPTION
        });
        desc.setClosingOptions(new Object[] {
            CLOSE_OPTION
        });
        desc.setValid(false);
        desc.setHelpCtx(new HelpCtx("projrave_ui_elements_dialogs_lib_catalog"));
        dlg = DialogDisplayer.getDefault().createDialog(desc);
        // The listener is attached only around the blocking show() call. The button is a static
        // shared instance, so removing the listener afterwards keeps repeated invocations from
        // stacking duplicate listeners on it.
        ADD_TO_PROJECT_OPTION.addActionListener(this);
        chooser.update();
        dlg.show();
        ADD_TO_PROJECT_OPTION.removeActionListener(this);
        // Runs only when the dialog's final value is the Add button itself. Each selected
        // LibEntryNode's reference is added, and selected nodes of any other type are skipped.
        if(desc.getValue() == ADD_TO_PROJECT_OPTION) {
            Node selectedNodes[] = chooser.getSelectedNodes();
            for(int i = 0; i < selectedNodes.length; i++)
                if(selectedNodes[i] instanceof LibraryReferenceChooser.LibEntryNode) {
                    LibraryReference reference = ((LibraryReferenceChooser.LibEntryNode)selectedNodes[i]).getReference();
                    chooser.addToProject(project, reference);
                }

        }
    }

    public void actionPerformed(ActionEvent event) {
        // Events from the shared Add button are handled here while the dialog is open. Any other
        // source falls through to CookieAction's own handling.
        if(event.getSource().equals(ADD_TO_PROJECT_OPTION)) {
            Node selectedNodes[] = chooser.getSelectedNodes();
            for(int i = 0; i < selectedNodes.length; i++)
                if(selectedNodes[i] instanceof LibraryReferenceChooser.LibEntryNode) {
                    LibraryReference reference = ((LibraryReferenceChooser.LibEntryNode)selectedNodes[i]).getReference();
                    chooser.addToProject(project, reference);
                }

        } else {
            super.actionPerformed(event);
        }
    }

    public String getName() {
        return NbBundle.getMessage(AddReferenceAction.class, "LBL_LibraryCatalog");
    }

    protected boolean asynchronous() {
        // Returning false keeps performAction on the invoking thread rather than a background one,
        // so the modal dialog is shown and awaited there.
        return false;
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    public AddExistingReferenceAction() {
        desc = null;
        dlg = null;
        chooser = null;
    }

    private DialogDescriptor desc;
    private Dialog dlg;
    private LibraryReferenceChooser chooser;
    private Project project;
    /**
     * Static, so every instance of this action shares one button object. The identity comparison
     * against desc.getValue() depends on that exact object.
     */
    private static final JButton ADD_TO_PROJECT_OPTION = new JButton(NbBundle.getMessage(AddExistingReferenceAction.class, "LBL_AddToProject"));
    private static final String CLOSE_OPTION = NbBundle.getMessage(AddExistingReferenceAction.class, "LBL_Close");

}
