/*
 * Deletes the library definition files behind the selected library entry nodes after asking once
 * for confirmation. After each file is deleted, the library catalog fires a change event. The
 * action is enabled only when the first node is a library entry whose resolved definition file
 * does not lie under the tool root. Nodes of other types are skipped.
 */
package com.sun.rave.project.actions;

import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.ProjectUtil;
import com.sun.rave.project.model.LibraryReference;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.SymbolicPath;
import com.sun.rave.project.ui.LibraryCatalog;
import com.sun.rave.project.ui.LibraryReferenceChooser;

import java.io.File;
import java.text.MessageFormat;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;

public class DeleteLibraryDefinitionAction extends NodeAction {
        
    protected void performAction(Node[] nodes) {
        // Starting at YES lets the loop run. A No answer on the first node ends the loop through
        // its condition, and later nodes are deleted without being asked again.
        Object option = NotifyDescriptor.YES_OPTION;
        for (int i=0; i < nodes.length && option == NotifyDescriptor.YES_OPTION; i++) {
            if (nodes[i] instanceof LibraryReferenceChooser.LibEntryNode) {
                LibraryReference ref = ((LibraryReferenceChooser.LibEntryNode)nodes[i]).getReference();
                
                // Confirm delete.
                if (i < 1) {
                    // Only the first node opens the dialog. With several nodes the plural message
                    // is used, but it is still formatted with the first reference's display name.
                    String msg = 
                            NbBundle.getMessage(DeleteLibraryDefinitionAction.class, 
                                "MSG_DeleteLibraryDefinitionRUsure");
                    if (nodes.length > 1) {
                        msg = NbBundle.getMessage(DeleteLibraryDefinitionAction.class, 
                                "MSG_DeleteLibraryDefinitionRUsureMultiple");
                    }
                    msg = MessageFormat.format(msg, ref.getDisplayName());
                    String title = NbBundle.getMessage(DeleteLibraryDefinitionAction.class, 
                                "LBL_ConfirmLibraryDefinitionDelete");
                    NotifyDescriptor.Confirmation dlgDesc = new NotifyDescriptor.Confirmation(
                            msg, title, NotifyDescriptor.YES_NO_OPTION);
                    // Any answer other than Yes leaves option unequal to YES_OPTION, so nothing is
                    // deleted and the loop stops.
                    option = DialogDisplayer.getDefault().notify(dlgDesc);
                }

                // Delete the file.
                if (option == NotifyDescriptor.YES_OPTION) {
                    // Delete the definition file.
                    ProjectManager pm = ProjectManager.getInstance();
                    Project p = pm.getCurrentProject();
                    // The path is resolved against the current project here, whereas enable
                    // resolves it against the reference's own project.
                    File definitionFile = new File(
                            ref.getSymbolicPath().getResolvedPath(p));
                    definitionFile.delete();
                    // The event fires once per deleted file, so two selected entries give two
                    // catalog change events.
                    LibraryCatalog.fireChangeEvent();
                }
            }
        }
    }

    public String getName() {
        return NbBundle.getMessage(DeleteLibraryDefinitionAction.class,
                "LBL_DeleteLibraryDefinition");   // NOI18N
    }

    protected String iconResource() {
        return "com/sun/rave/project/resources/build.gif"; // NOI18N
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * Only nodes[0] is examined, so a mixed selection is judged by its first node alone.
     */
    protected boolean enable(Node[] nodes) {
        // Only allow removal of non tool-installed definition files.
        if (nodes.length < 1 || 
                !(nodes[0] instanceof LibraryReferenceChooser.LibEntryNode)) {
            return false;
        }

        LibraryReference ref = 
                ((LibraryReferenceChooser.LibEntryNode)nodes[0]).getReference();
        // The action is enabled only when pathRelativeTo returns null for this file against
        // TOOL_ROOT, that is, when the file is not inside the tool root.
        File f = new File(ref.getSymbolicPath().getResolvedPath(ref.getProject()));
        if (f == null) {
            return false;
        }
        
        // Check if definition file is in IDE's install directory.
        return (ProjectUtil.pathRelativeTo(SymbolicPath.TOOL_ROOT, f, 
                ref.getProject()) == null);
    }
    
    /**
     * Returning false makes performAction run on the calling thread, so the confirmation dialog
     * blocks that thread.
     */
    protected boolean asynchronous() {
        return false;
    }
    
}
