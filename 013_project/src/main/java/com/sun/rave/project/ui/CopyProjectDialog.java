/*
 * Shows a panel in a modal NetBeans dialog that collects the name and folder of a project copy,
 * then lets the caller read the result. The constructor picks a free numbered name under the
 * default project folder, fills both fields and builds the dialog. While the user has not edited
 * the location, changes to the name are mirrored into the location as the location's parent folder
 * plus the name. Each caret move in the location field revalidates the target folder and switches
 * the dialog's valid flag, which gates OK and Enter. Callers show getDialog(), then read
 * getCloseOption, getProjectName and getProjectLocation.
 */
package com.sun.rave.project.ui;

import com.sun.rave.project.ProjectSettings;
import com.sun.rave.project.ProjectUtil;
import com.sun.rave.project.actions.NewProjectAction;
import com.sun.rave.project.model.ProjectType;

import java.awt.Dialog;
import java.io.File;

import javax.swing.JFileChooser;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * This dialog is used to collect all of the information needed to create (copy)
 * a new project.
 *
 */
public class CopyProjectDialog extends javax.swing.JPanel {
    
    /**
     * Becomes true on the first key typed in the name field; until then, focusing the field
     * selects all of its text.
     */
    private boolean nameFieldEdited = false;
    /**
     * Becomes true once the user types in the location field or picks a folder with Browse; from
     * then on, name edits no longer rewrite the location.
     */
    private boolean locationFieldEdited = false;
    /**
     * Parent folder that name edits are joined to when the location is rebuilt; setProjectLocation
     * resets it from the path it is given.
     */
    private String locationRoot = "";
    
    /**
     * The chooser and its dialog are built on the first Browse click and reused on later clicks.
     */
    private DialogDescriptor chooserDesc = null;
    private Dialog chooserDlg = null;
    private JFileChooser chooser = null;
    /**
     * Used both as the chooser dialog's button labels and to tell from the chooser descriptor's
     * value whether Open was pressed.
     */
    private String openString;
    private String cancelString;
    
    /**
     * Built once by getDialog; validateDir toggles the descriptor's valid flag, and closeDialogOK
     * reads it.
     */
    private DialogDescriptor desc = null;
    private Dialog dialog = null;
    
    /**
     * Absolute path of the default project folder; relative text in the location field is resolved
     * against it.
     */
    private String defaultProjectDir;
    
    /**
     * Creates new form CopyProjectDialog.
     */
    public CopyProjectDialog() {
        // Must be set before findAvailableProjectName and getProjectLocation run below.
        defaultProjectDir = ProjectSettings.getDefault().getDefaultProjectPath().getAbsolutePath();
        openString = getBundleString("LBL_Open");
        cancelString = getBundleString("LBL_Cancel");
        // Creates the widgets that i18nInit and the setters below write to, so it has to come
        // first.
        initComponents();
        i18nInit();
        setName(getBundleString("LBL_SaveProjectAs"));
        
        locationFieldEdited = false;
        String appNameStub = ProjectType.WEBAPP.getAppNameStub();
        // If stub1 and stub2 already exist under the default folder, this yields stub3.
        String availableName = findAvailableProjectName(defaultProjectDir, appNameStub);
        // Also sets locationRoot to the default folder and puts the same name into the name field,
        // so the next line rewrites an equal value.
        setProjectLocation(defaultProjectDir + File.separator + availableName);
        setProjectName(availableName);
        // Builds the descriptor now, so validateDir and getCloseOption have it once construction
        // ends.
        getDialog();
    }
    
    /**
     * Sets the localized texts of the labels and the browse button.
     */
    private void i18nInit() {
        nameLabel.setText(getBundleString("LBL_Name"));
        locationLabel.setText(getBundleString("LBL_Location"));
        browseButton.setText(getBundleString("LBL_Browse"));
        messageLabel.setText(getBundleString("LBL_MessageLabel"));
    }
    
    /**
     * Returns the dialog that encloses this panel.
     *
     * @return dialog that encloses this panel
     */
    public Dialog getDialog() {
        if (dialog == null) {
            desc = new DialogDescriptor(this, NbBundle.getMessage(CopyProjectDialog.class, "LBL_SaveProjectAs"));
            dialog = DialogDisplayer.getDefault().createDialog(desc);
            // Both options are also closing options, so either button dismisses the dialog and
            // leaves itself as the descriptor's value.
            desc.setOptions(new Object[] {DialogDescriptor.OK_OPTION, DialogDescriptor.CANCEL_OPTION});
            desc.setClosingOptions(new Object[] {DialogDescriptor.OK_OPTION, DialogDescriptor.CANCEL_OPTION});
            // Starts valid; validateDir switches it off while the chosen folder exists and is a
            // file or holds entries.
            desc.setValid(true);
            desc.setHelpCtx(new HelpCtx("projrave_ui_elements_welcome_window_newprojectdb"));
        }
        return dialog;
    }
    
    /**
     * Returns the current value in the project name field.
     *
     * @return project name
     */
    public String getProjectName() {
        return nameField.getText();
    }
    
    /**
     * Sets the dialog title.
     *
     * @param title dialog title
     */
    public void setTitle(String title) {
        setName(title);
    }
    
    /**
     * Returns the current value in the project location field.
     *
     * @return project location
     */
    public String getProjectLocation() {
        String dir = locationField.getText();
        // For example, "/work/App1" is returned unchanged, while "App1" becomes the default
        // folder, a separator, then "App1".
        if (new File(dir).isAbsolute()) {
            return dir;
        } else {
            return defaultProjectDir + File.separator + dir;
        }
    }
    
    /**
     * Returns the property that indicates what the close state of this dialog is.
     * This will typically be one of {@link DialogDescriptor#OK_OPTION} or {@link DialogDescriptor#CANCEL_OPTION}.
     *
     * @return close option
     */
    public Object getCloseOption() {
        // OK_OPTION is also what closeDialogOK stores when Enter is pressed in either field.
        return desc.getValue();
    }
    
    /**
     * Set the project location text field with the specified value.
     *
     * @param projLocation
     */
    public void setProjectLocation(String projLocation) {
        locationField.setText(projLocation);
        // Splits the path: "/work/Proj/App3" gives locationRoot "/work/Proj" and name "App3".
        // getParent is null for a bare name or a root.
        File f = new File(projLocation);
        locationRoot = f.getParent();
        setProjectName(f.getName());
    }
    
    /**
     * Set the project name text field with the specified value.
     *
     * @param projectName
     */
    public void setProjectName(String projectName) {
        nameField.setText(projectName);
    }
    
    /**
     * Closes the dialog and emulates pressing the OK button.
     */
    private void closeDialogOK() {
        // Enter is ignored while the folder warning is shown, matching the disabled OK button.
        if (!desc.isValid()) {
            return;
        }
        desc.setValue(DialogDescriptor.OK_OPTION);
        dialog.hide();
    }
    
    /**
     * Find a unique project name for the specified parent location, trying the
     * name stub followed by consecutive numbers starting at 1.
     *
     * @param parentLocation proposed parent folder of new project
     * @param nameStub name stub to begin search with
     * @return available project name
     */
    private String findAvailableProjectName(final String parentLocation, final String nameStub) {
        String availableName = null;
        int count = 1;
        // Post-increment: name is stub1 and count is 2 before the first check.
        String name = nameStub + count++;
        do {
            if (ProjectUtil.projectDirExists(parentLocation, name)) {
                name = nameStub + count++;
            } else {
                availableName = name;
            }
        } while ((availableName == null) && (count < 1000));
        
        if (availableName == null) {
            // If every numbered name was taken, the bare stub is returned without checking whether
            // it exists.
            availableName = nameStub;
        }
        return availableName;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        nameLocationPanel = new javax.swing.JPanel();
        nameLabel = new javax.swing.JLabel();
        locationLabel = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        browseButton = new javax.swing.JButton();
        locationField = new javax.swing.JTextField();
        projectTypePanel = new javax.swing.JPanel();
        messageLabel = new javax.swing.JLabel();

        // The outer panel holds nameLocationPanel in one cell with 5-pixel insets; all fields live
        // inside nameLocationPanel.
        setLayout(new java.awt.GridBagLayout());

        nameLocationPanel.setLayout(new java.awt.GridBagLayout());

        // Placeholder text; i18nInit replaces it with the bundle string.
        nameLabel.setText("Name:");

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 3, 0);
        nameLocationPanel.add(nameLabel, gridBagConstraints);

        locationLabel.setText("Location:");

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 3);
        nameLocationPanel.add(locationLabel, gridBagConstraints);

        // Each listener below only forwards to a handler method further down in this class.
        nameField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nameFieldActionPerformed(evt);
            }
        });

        nameField.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                nameFieldCaretUpdate(evt);
            }
        });

        nameField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                nameFieldFocusGained(evt);
            }
        });

        nameField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                nameFieldKeyTyped(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // The name field spans three columns, reaching past the Browse button's column in the row
        // below.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        nameLocationPanel.add(nameField, gridBagConstraints);

        browseButton.setText("Browse...");
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        nameLocationPanel.add(browseButton, gridBagConstraints);

        // Fifty columns sets the location field's preferred width, which widens the whole form.
        locationField.setColumns(50);
        locationField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                locationFieldActionPerformed(evt);
            }
        });

        locationField.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                locationFieldCaretUpdate(evt);
            }
        });

        locationField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                locationFieldKeyTyped(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 9, 0);
        nameLocationPanel.add(locationField, gridBagConstraints);

        projectTypePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        projectTypePanel.setMaximumSize(new java.awt.Dimension(0, 0));
        messageLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        // Placeholder text; i18nInit overwrites it, and validateDir then shows either a warning or
        // nothing.
        messageLabel.setText("messageLabel");
        messageLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        projectTypePanel.add(messageLabel);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        // Row 2 of the grid is left empty, and the 15-pixel top inset separates the message from
        // the fields.
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(15, 0, 0, 0);
        nameLocationPanel.add(projectTypePanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(nameLocationPanel, gridBagConstraints);

    }//GEN-END:initComponents

    private void nameFieldFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_nameFieldFocusGained
        if (!nameFieldEdited) {
            // Selecting everything lets the first keystroke replace the suggested name. select
            // clamps Short.MAX_VALUE to the text length.
            nameField.select(0, Short.MAX_VALUE);
        }
    }//GEN-LAST:event_nameFieldFocusGained

    private void browseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_browseActionPerformed
        if (chooserDlg == null) {
            chooser = org.openide.awt.JFileChooserRave.getJFileChooser();
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            // Buttons are hidden because the surrounding descriptor supplies the Open and Cancel
            // options.
            chooser.setControlButtonsAreShown(false);
            chooserDesc = new DialogDescriptor(chooser, NbBundle.getMessage(CopyProjectDialog.class, "LBL_SelProjDir"));
            chooserDesc.setOptions(new Object[] {openString, cancelString});
            chooserDlg = DialogDisplayer.getDefault().createDialog(chooserDesc);
        }
        
        // Make sure we don't go deeper than one level in the hierarchy
        chooser.setCurrentDirectory(new File(getProjectLocation()).getParentFile());
        
        chooserDlg.show();
        // The value equals openString only when Open was pressed; Cancel or closing the window
        // leaves the location unchanged.
        if (chooserDesc.getValue().equals(openString)) {
            File f = chooser.getSelectedFile();
            if (f != null) {
                // Also resets locationRoot and the name field from the chosen folder.
                setProjectLocation(f.getAbsolutePath());
                // Set after the update, so later name edits no longer overwrite the chosen path.
                locationFieldEdited = true;
            }
        }
    }//GEN-LAST:event_browseActionPerformed

    private void nameFieldCaretUpdate(javax.swing.event.CaretEvent evt) {//GEN-FIRST:event_nameFieldCaretUpdate
        String name = nameField.getText();
        if (!locationFieldEdited) {
            // Example: with root "/work" and name "App4", the location becomes "/work/App4".
            File f = new File(locationRoot, name);
            locationField.setText(f.getAbsolutePath());
        }
    }//GEN-LAST:event_nameFieldCaretUpdate

    private void locationFieldCaretUpdate(javax.swing.event.CaretEvent evt) {//GEN-FIRST:event_locationFieldCaretUpdate
        // Relative text is resolved first, so the folder checked is the same one
        // getProjectLocation will return.
        validateDir(getProjectLocation());
    }//GEN-LAST:event_locationFieldCaretUpdate

    private void locationFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_locationFieldActionPerformed
    }//GEN-LAST:event_locationFieldActionPerformed

    private void locationFieldKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_locationFieldKeyTyped
        // Any typed key, Enter included, marks the location as user-edited, which stops mirroring
        // of the name.
        if (evt.getKeyChar() == '\n') {
            closeDialogOK();
        }
        locationFieldEdited = true;
    }//GEN-LAST:event_locationFieldKeyTyped
    
    private void validateDir(String dir) {
        // If the directory already exists, and it's not empty, issue a warning.  Otherwise
        // clear the warning and allow the user to proceed.
        File projDir = new File(dir);
        String message = "";
        // A folder that does not exist, or an empty one, gives no message and keeps the dialog
        // valid.
        if (projDir.exists()) {
            if (projDir.isDirectory()) {
                File[] kids = projDir.listFiles();
                // listFiles returns null when the folder cannot be read; that case is treated like
                // an empty folder.
                if (kids != null && kids.length > 0) {
                    message = NbBundle.getMessage(NewProjectAction.class, "MSG_DirectoryNotEmpty");
                }
            } else {
                // An existing plain file at the path is rejected as well.
                message = NbBundle.getMessage(NewProjectAction.class, "MSG_NotADirectory");
            }
        }
        messageLabel.setText(message);
        // desc is still null while the constructor fills the fields, so at that point only the
        // label is updated.
        if (desc != null) {
            // Valid only when there is no warning, which enables OK and lets Enter close the
            // dialog.
            desc.setValid(message.equals(""));
        }
    }
    
    private void nameFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_nameFieldActionPerformed
    }//GEN-LAST:event_nameFieldActionPerformed

    private void nameFieldKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_nameFieldKeyTyped
        // Set on any key, so later focus changes keep the caret where the user left it.
        nameFieldEdited = true;
        if (evt.getKeyChar() == '\n') {
            closeDialogOK();
        } else if (!locationFieldEdited && !Character.isISOControl(evt.getKeyChar())) {
            // Example: text "App" plus typed '5' gives the name "App5".
            String name = nameField.getText() + evt.getKeyChar();
            File f = new File(locationRoot, name);
            locationField.setText(f.getAbsolutePath());
        }
    }//GEN-LAST:event_nameFieldKeyTyped
    
    private static String getBundleString(String resName) {
        // Keys are looked up in the bundle that belongs to this class's package.
        return (NbBundle.getMessage(CopyProjectDialog.class, resName));
    }
    
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton browseButton;
    private javax.swing.JTextField locationField;
    private javax.swing.JLabel locationLabel;
    /**
     * Shows the folder warnings set by validateDir; an empty text means the folder is acceptable.
     */
    private javax.swing.JLabel messageLabel;
    private javax.swing.JTextField nameField;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JPanel nameLocationPanel;
    private javax.swing.JPanel projectTypePanel;
    // End of variables declaration//GEN-END:variables
    
}
