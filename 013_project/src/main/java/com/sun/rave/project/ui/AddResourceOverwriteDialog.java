package com.sun.rave.project.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

/**
 * Asked when a resource added to a project has the name of a file already there: use the
 * existing file, or add the new one under another name.
 */
public class AddResourceOverwriteDialog extends JPanel {

    private final File existing;
    private final JTextField nameField = new JTextField(24);
    private File file;

    public AddResourceOverwriteDialog(File existing) {
        super(new GridBagLayout());
        this.existing = existing;
        // Until showDialog answers, the choice is the existing file.
        this.file = existing;
        // The proposed name is free when the panel is built, but it is checked again on answer.
        nameField.setText(freeName(existing));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 2, 2, 2);
        add(new JLabel(NbBundle.getMessage(AddResourceOverwriteDialog.class,
                "MSG_ResourceExists", existing.getName())), gbc);
        add(new JLabel(NbBundle.getMessage(AddResourceOverwriteDialog.class, "LBL_NewName")), gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(nameField, gbc);
    }

    /**
     * Ask the user; afterwards getFile() tells the choice.
     */
    public void showDialog() {
        String useExisting = NbBundle.getMessage(AddResourceOverwriteDialog.class, "LBL_UseExisting");
        String addNew = NbBundle.getMessage(AddResourceOverwriteDialog.class, "LBL_AddNew");
        NotifyDescriptor nd = new NotifyDescriptor(this,
                NbBundle.getMessage(AddResourceOverwriteDialog.class, "TITLE_ResourceExists"),
                NotifyDescriptor.DEFAULT_OPTION, NotifyDescriptor.QUESTION_MESSAGE,
                new Object[] {useExisting, addNew}, useExisting);
        Object answer = DialogDisplayer.getDefault().notify(nd);
        String name = nameField.getText().trim();
        // Closing the dialog or leaving the name blank both keep the existing file.
        if (addNew.equals(answer) && name.length() > 0) {
            File chosen = new File(existing.getParentFile(), name);
            // a name that is taken too means the file already there is used
            file = chosen.exists() ? existing : chosen;
        } else {
            file = existing;
        }
    }

    /**
     * The existing file when it is to be used, else the file (not yet there) to add the new
     * resource as.
     */
    public File getFile() {
        return file;
    }

    /**
     * name_1.ext, name_2.ext, ... : the first name not taken beside the file.
     */
    private static String freeName(File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading dot in the base: ".project" becomes ".project_1", and "logo.png"
        // becomes "logo_1.png", then "logo_2.png" if that is taken.
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        // Counts up until a name is not taken; there is no upper bound.
        for (int i = 1;; i++) {
            String candidate = base + "_" + i + ext;
            if (!new File(f.getParentFile(), candidate).exists()) {
                return candidate;
            }
        }
    }
}
