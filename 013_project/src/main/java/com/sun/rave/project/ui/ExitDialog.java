package com.sun.rave.project.ui;

import com.sun.rave.project.model.Project;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.cookies.SaveCookie;
import org.openide.loaders.DataObject;
import org.openide.util.NbBundle;

/**
 * Asks, before a project closes, what to do with the modified files: save them all, discard
 * the changes, or cancel the close.
 */
public class ExitDialog extends JPanel {

    private ExitDialog(DataObject[] modified) {
        super(new BorderLayout(0, 6));
        String[] names = new String[modified.length];
        for (int i = 0; i < modified.length; i++) {
            names[i] = modified[i].getPrimaryFile().getPath();
        }
        add(new JLabel(NbBundle.getMessage(ExitDialog.class, "LBL_ModifiedFiles")), BorderLayout.NORTH);
        add(new JScrollPane(new JList(names)), BorderLayout.CENTER);
    }

    /**
     * Show the modified files of the IDE and ask the user what to do with them before the
     * project closes.
     *
     * @return false if the user cancelled, true if the files were saved or their changes
     *   discarded (or nothing was modified)
     */
    public static boolean showDialog(Project project) {
        // The registry holds every modified file open in the IDE, not only those of this project.
        DataObject[] modified = DataObject.getRegistry().getModified();
        // With nothing modified, no dialog is shown and the close goes ahead.
        if (modified.length == 0) {
            return true;
        }
        String save = NbBundle.getMessage(ExitDialog.class, "LBL_SaveAll");
        String discard = NbBundle.getMessage(ExitDialog.class, "LBL_DiscardAll");
        String cancel = NbBundle.getMessage(ExitDialog.class, "LBL_Cancel");
        String title = NbBundle.getMessage(ExitDialog.class, "TITLE_ExitDialog",
                project == null ? "" : project.getName());
        NotifyDescriptor nd = new NotifyDescriptor(new ExitDialog(modified), title,
                NotifyDescriptor.DEFAULT_OPTION, NotifyDescriptor.QUESTION_MESSAGE,
                new Object[] {save, discard, cancel}, save);
        Object answer = DialogDisplayer.getDefault().notify(nd);
        if (save.equals(answer)) {
            return saveAll(modified);
        } else if (discard.equals(answer)) {
            for (int i = 0; i < modified.length; i++) {
                // Only marks each object unmodified so the close can go on; nothing is written.
                modified[i].setModified(false);
            }
            return true;
        }
        // Closing the dialog without a button counts as cancel.
        return false;
    }

    /**
     * Save each object through its SaveCookie; false if one could not be saved.
     */
    private static boolean saveAll(DataObject[] modified) {
        for (int i = 0; i < modified.length; i++) {
            SaveCookie sc = (SaveCookie) modified[i].getCookie(SaveCookie.class);
            // An object with no SaveCookie is skipped and counts as saved.
            if (sc == null) {
                continue;
            }
            try {
                sc.save();
            } catch (IOException e) {
                ErrorManager.getDefault().notify(e);
                // Stops at the first failure: files before it stay saved and those after are not
                // saved.
                return false;
            }
        }
        return true;
    }
}
