/*
 * A Swing panel, wrapped in a platform DialogDescriptor, that asks for a new project's name,
 * target directory and template, and gives the choices back through getters once the dialog
 * closes. The constructor builds the widgets and loads the template list from the system
 * filesystem folder and the template MRU list, then fills in a free default name and location.
 * showDialog fills in those defaults again and shows the dialog. The location field follows the
 * typed name until the user edits the location or picks a directory. validateDir and the template
 * selection together decide whether OK is enabled. The template Choose and Remove buttons change
 * both the list model and the saved MRU list.
 */
package com.sun.rave.project.ui;

import com.sun.rave.project.ProjectSettings;
import com.sun.rave.project.TemplateFolders;
import com.sun.rave.project.TemplateMRU;
import com.sun.rave.project.actions.NewProjectAction;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.ProjectDescriptor;
import com.sun.rave.project.model.ProjectFactory;
import com.sun.rave.project.model.ProjectType;
import com.sun.rave.project.model.TemplateProjectFactory;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.BeanInfo;
import java.io.File;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.awt.JFileChooserRave;
import org.openide.cookies.InstanceCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * A UI dialog for collecting the following from the user:
 * <ul>
 *  <li>project name</li>
 *  <li>project location path</li>
 *  <li>project type, by selecting a template from a list</li>
 * </ul>
 */
public class NewProjectDialog extends javax.swing.JPanel {
	
	/**
	 * Set by the first key typed in the name field; until then, focusing the field selects all its
	 * text so typing replaces the suggested name.
	 */
	private boolean nameFieldEdited = false;
    /**
     * Once true, through typing in the location field or picking a directory with Browse, the name
     * field stops rewriting the location; initFields sets it back to false.
     */
    private boolean locationFieldEdited = false;
    /**
     * Parent directory that name-driven locations are built under, updated by setProjectLocation
     * (for example "/work/projects/WebApp1" gives "/work/projects").
     */
    private String locationRoot = "";

    /**
     * The directory chooser, its descriptor and its dialog are built together on the first Browse
     * click and reused afterwards.
     */
    private DialogDescriptor chooserDesc = null;
    private Dialog chooserDlg = null;
    private JFileChooser chooser = null;
    /**
     * The chooser dialog uses these strings as its options, so its result is checked with equals
     * against openString rather than against OK_OPTION.
     */
    private String openString = NbBundle.getMessage(NewProjectDialog.class, "LBL_Open"); // NOI18N
    private String cancelString = NbBundle.getMessage(NewProjectDialog.class, "LBL_Cancel"); // NOI18N

    // remembers how the dialog was closed: OK_OPTION or CANCEL_OPTION
    private DialogDescriptor desc = null;
    private Dialog dialog = null;
    // portfolio append option; the dialog no longer asks for it
    private Boolean appendOption = Boolean.FALSE;
    
    /**
     * Backs projectTypeList; index 0 holds the first template loaded from the template folder,
     * which Remove does not delete.
     */
    private ProjectTypeListModel listModel = null;

    /**
     * The default project directory, read again each time the fields are initialised.
     */
    private String defaultProjectDir = ProjectSettings.getDefault().getDefaultProjectPath().getAbsolutePath();

    /**
     * Created on the first Choose click and reused, so it can remember state between uses.
     */
    private ProjectTemplateChooser templateChooserDlg = null;

    /**
     * Default constructor
     */
    public NewProjectDialog() {
        // Widgets must exist before i18nInit relabels them and before the list gets its model.
        initComponents();
        i18nInit();

        setName(NbBundle.getMessage(NewProjectDialog.class, "TITLE_NewProjectDialog")); // NOI18N
        locationFieldEdited = false;
        // register a new cell renderer - get icons to work
        projectTypeList.setCellRenderer(new ProjectTypeCellRenderer());
        listModel = new ProjectTypeListModel();
        projectTypeList.setModel(listModel);
        // desc is still null here, so the selection listener only updates the Remove button, which
        // stays disabled for index 0.
        projectTypeList.setSelectedIndex(0);
        // Fills the fields so the getters return sensible values even if the dialog is never
        // shown.
        initFields();
        // Builds desc and dialog; the returned Dialog is not kept here because getDialog stores it
        // in the dialog field.
        getDialog();
    }

    /**
     * Replaces the literal English texts set in initComponents with localized bundle strings.
     */
    private void i18nInit() {
        this.nameLabel.setText(getBundleString("LBL_Name")); // NOI18N
        this.locationLabel.setText(getBundleString("LBL_Location")); // NOI18N
        this.browseLocationButton.setText(getBundleString("LBL_Browse")); // NOI18N
        this.selectProjectTypeLabel.setText(getBundleString("LBL_Template")); // NOI18N
        this.browseTemplateButton.setText(getBundleString("LBL_Choose")); // NOI18N
        this.removeButton.setText(getBundleString("LBL_RemoveButton")); // NOI18N
    }

    /**
     * Suggests a free project name under the current default project directory and a location
     * built from it, reading the directory again in case the setting changed.
     */
    private void initFields() {
        // init the fields so their content can be read out even
        // if the dialog was never shown on the screen
        defaultProjectDir = ProjectSettings.getDefault().getDefaultProjectPath().getAbsolutePath();
        String stubName = ProjectType.WEBAPP.getAppNameStub();
        // Finds a name that is still free in defaultProjectDir, built from the web application
        // name stub.
        String projectName = Project.findAvailableProjectName(defaultProjectDir, stubName);
        // Setting the location first makes locationRoot the default directory before the name is
        // set.
        setProjectLocation(defaultProjectDir + File.separator + projectName);
        setProjectName(projectName);
        setPortfolioAppendOption(appendOption);
        // Resets after the setters so the suggested location keeps following edits to the name.
        locationFieldEdited = false;
    }

    /**
     * 	Creates the dialog and registers the double-click handler
     *  on the template list.
     * 
     *  @return The dialog that this class contains
     */	
    private Dialog getDialog() {
        // Each call builds a new descriptor and dialog, replacing desc and dialog, and adds one
        // more mouse listener to the template list.
        desc = new DialogDescriptor(this, NbBundle.getMessage(NewProjectDialog.class, "LBL_NewProject")); // NOI18N
        dialog = DialogDisplayer.getDefault().createDialog(desc);
        desc.setOptions(new Object[] {
            DialogDescriptor.OK_OPTION,
            DialogDescriptor.CANCEL_OPTION
         });
        // Both options close the dialog; which one was pressed is then read through
        // getCloseOption.
        desc.setClosingOptions(new Object[] {
            DialogDescriptor.OK_OPTION,
            DialogDescriptor.CANCEL_OPTION
        });
        // Starts valid; validateDir and the list selection listener may turn it off later.
        desc.setValid(true);
        // Help ID
        desc.setHelpCtx(new HelpCtx("projrave_ui_elements_welcome_window_newprojectdb"));
        
        // Double-clicking a template acts like pressing OK, subject to closeDialogOK's validity
        // check.
        MouseAdapter clickListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // check for double-click
                if (e.getClickCount() == 2) {
                    int index = projectTypeList.locationToIndex(e.getPoint());
                    closeDialogOK();
                }
            }
        };
        projectTypeList.addMouseListener(clickListener);
        return dialog;
    }

    /**
     *  Create/show the dialog.
     */
    public void showDialog() {
        // Fields are filled in again before each showing so a reused instance suggests a fresh
        // free name.
        initFields();
        getDialog().show();
    }

    /**
     * 	Get the value of the project name field
     * 
     *  @return The value of the project name field
     */	
    public String getProjectName() {
        String projectName = nameField.getText();
        return projectName;
    }

    /**
     * Returns the location field's text, with relative paths resolved against the default project
     * directory, for example "MyApp" becomes defaultProjectDir + File.separator + "MyApp";
     * absolute paths are returned unchanged.
     */
    public String getProjectLocation() {
        String locationPath = locationField.getText();
        boolean abs = new File(locationPath).isAbsolute();
        if (!abs) {
            locationPath = defaultProjectDir + File.separator + locationPath;
        }
        return locationPath;
    }

    /**
     * Returns Boolean.FALSE whatever value was set through setPortfolioAppendOption.
     */
    public Boolean getPortfolioAppendOption() {
        // XXX This dialog no longer asks this question
        return Boolean.FALSE;
    }
    
    /**
     * Returns the factory for the selected row, or null when nothing is selected, because
     * getTemplateAt rejects index -1.
     */
    public ProjectFactory getProjectFactory() {
        return listModel.getTemplateAt(projectTypeList.getSelectedIndex());
    }

    /**
     * Returns OK_OPTION after OK, Enter or a double-click, and CANCEL_OPTION after Cancel; the
     * value comes from the descriptor most recently built by getDialog.
     */
    public Object getCloseOption() {
        Object option = desc.getValue();
        return option;
    }

    public void setPortfolioAppendOption(Boolean append) {
        // ignore Append/Replace option
    }

    /**
     * Also sets locationRoot, so later name edits build their locations next to this one.
     */
    public void setProjectLocation(String location) {
        locationField.setText(location);
        // For a path without a parent this is null, and new File(null, name) then gives a path
        // made of the name alone.
        locationRoot = new File(location).getParent();
    }

    public void setProjectName(String pname) {
        nameField.setText(pname);
    }
    
    /**
     * Shared by Enter in either text field and by double-clicking a template.
     */
    private void closeDialogOK() {
        // Does nothing while validateDir or the selection check has turned OK off, so Enter cannot
        // get past a non-empty directory or a missing template.
        if (!desc.isValid()) {
            return;
        }
        // Storing OK_OPTION lets getCloseOption report OK even though the dialog was closed by
        // code instead of by its OK button.
        desc.setValue(DialogDescriptor.OK_OPTION);
        dialog.hide();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {
        // Builds the widget tree: name and location rows with Browse in nameLocationPanel, the
        // template list with Choose and Remove in templateChooserPanel nested below them, and
        // messageLabel under the whole block.
        jPanel1 = new javax.swing.JPanel();
        nameLocationPanel = new javax.swing.JPanel();
        nameLabel = new javax.swing.JLabel();
        locationLabel = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        browseLocationButton = new javax.swing.JButton();
        locationField = new javax.swing.JTextField();
        templateChooserPanel = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        projectTypeList = new javax.swing.JList();
        selectProjectTypeLabel = new javax.swing.JLabel();
        browseTemplateButton = new javax.swing.JButton();
        removeButton = new javax.swing.JButton();
        messageLabel = new javax.swing.JLabel();
        
        // The outer panel holds only jPanel1, which is stretched in both directions with a
        // 10-pixel margin on the top and sides.
        setLayout(new java.awt.GridBagLayout());
        
        jPanel1.setLayout(new java.awt.BorderLayout(0, 15));
        
        nameLocationPanel.setLayout(new java.awt.GridBagLayout());
        
        nameLabel.setText("Name:");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 3, 10);
        nameLocationPanel.add(nameLabel, gridBagConstraints1);
        
        locationLabel.setText("Location:");
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints2.insets = new java.awt.Insets(0, 0, 4, 13);
        nameLocationPanel.add(locationLabel, gridBagConstraints2);
        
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
        
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.gridwidth = 2;
        gridBagConstraints3.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.weighty = 1.0;
        gridBagConstraints3.insets = new java.awt.Insets(0, 0, 5, 0);
        nameLocationPanel.add(nameField, gridBagConstraints3);
        
        browseLocationButton.setText("Browse...");
        browseLocationButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseLocationActionPerformed(evt);
            }
        });
        
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 2;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints4.insets = new java.awt.Insets(0, 6, 4, 0);
        nameLocationPanel.add(browseLocationButton, gridBagConstraints4);
        
        // Fifty columns sets the preferred width of the location row and with it the dialog width.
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
        
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.weighty = 1.0;
        gridBagConstraints5.insets = new java.awt.Insets(5, 0, 9, 0);
        nameLocationPanel.add(locationField, gridBagConstraints5);
        
        templateChooserPanel.setLayout(new java.awt.GridBagLayout());
        
        // Create sub-panel to handle template list and buttons
        jScrollPane1.setPreferredSize(new java.awt.Dimension(0, 100));
        // Single selection keeps getSelectedIndex and getSelectedValue pointing to one template,
        // which the Remove and OK logic use.
        projectTypeList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        projectTypeList.setMaximumSize(new java.awt.Dimension(32767, 32767));
        projectTypeList.setVisibleRowCount(4);
        projectTypeList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                projectTypeListValueChanged(evt);
            }
        });
        
        jScrollPane1.setViewportView(projectTypeList);
        
        // The list spans every row in column 1 and takes all spare space; the label sits in column
        // 0 and the buttons in column 2 and after it.
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 0;
        gridBagConstraints6.gridheight = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints6.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints6.weightx = 1.0;
        gridBagConstraints6.weighty = 1.0;
        templateChooserPanel.add(jScrollPane1, gridBagConstraints6);
        
        selectProjectTypeLabel.setText("Template:");
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridheight = java.awt.GridBagConstraints.RELATIVE;
        gridBagConstraints7.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints7.insets = new java.awt.Insets(0, 0, 0, 10);
        templateChooserPanel.add(selectProjectTypeLabel, gridBagConstraints7);
        
        // Add template Browse button
        browseTemplateButton.setText("Choose...");
        browseTemplateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseTemplateButtonActionPerformed(evt);
            }
        });
        
        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 2;
        gridBagConstraints8.gridwidth = java.awt.GridBagConstraints.RELATIVE;
        gridBagConstraints8.gridheight = java.awt.GridBagConstraints.RELATIVE;
        gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints8.insets = new java.awt.Insets(0, 6, 0, 0);
        templateChooserPanel.add(browseTemplateButton, gridBagConstraints8);
        
        // Add template Remove button
        removeButton.setText("Remove");
        removeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });
        
        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.insets = new java.awt.Insets(0, 6, 0, 0);
        templateChooserPanel.add(removeButton, gridBagConstraints9);
        
        // The template sub-panel fills row 3 of the name and location grid across every column.
        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 3;
        gridBagConstraints10.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints10.gridheight = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints10.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints10.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints10.weighty = 1.0;
        gridBagConstraints10.insets = new java.awt.Insets(12, 0, 0, 0);
        nameLocationPanel.add(templateChooserPanel, gridBagConstraints10);
        
        jPanel1.add(nameLocationPanel, java.awt.BorderLayout.NORTH);
        
        messageLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        // Placeholder text; validateDir replaces it with a warning or an empty string.
        messageLabel.setText("messageLabel");
        messageLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jPanel1.add(messageLabel, java.awt.BorderLayout.SOUTH);
        
        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints11.weightx = 1.0;
        gridBagConstraints11.weighty = 1.0;
        gridBagConstraints11.insets = new java.awt.Insets(10, 10, 0, 10);
        add(jPanel1, gridBagConstraints11);
        
    }
    
    /**
     * Drops the selected template from both the saved MRU list and the list model.
     */
    private void removeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_removeButtonActionPerformed
        // get template path
        ProjectFactory factory = getProjectFactory();
        // Reads the source template path, which is the MRU key the entry was added under.
        String templatePath = ((TemplateProjectFactory) factory).getSourceTemplate().getAbsolutePath();
        // remove from MRU list
        TemplateMRU.remove(templatePath);
        // Saved right away, so the removal carries over to later dialogs even if this one is
        // cancelled.
        TemplateMRU.save();
        // remove from list model
        int index = projectTypeList.getSelectedIndex();
        // removeTemplateAt ignores index 0, which matches Remove being disabled on that row.
        listModel.removeTemplateAt(index);
        // select previous, if any
        if (index > 0) {
            projectTypeList.setSelectedIndex(index - 1);
        }
    }//GEN-LAST:event_removeButtonActionPerformed

    /**
     * Re-evaluates OK validity and the Remove button whenever the template selection changes.
     */
    private void projectTypeListValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_projectTypeListValueChanged
        // enable/disable OK button if needed
        if (desc != null) {
            // OK stays enabled only while a template is selected and the location passes
            // validateDir.
            validateDir(getProjectLocation());
            // validateDir resets validity from the location alone, so the selection check has to
            // come after it.
            desc.setValid(desc.isValid() && projectTypeList.getSelectedValue() != null);
        }
        // Row 0 cannot be removed, and neither can a missing selection (-1).
        removeButton.setEnabled(projectTypeList.getSelectedIndex() > 0);
    }//GEN-LAST:event_projectTypeListValueChanged

    /**
     * Lets the user pick a template from disk; a template already listed is selected, and a new
     * one is appended, selected and recorded in the MRU list.
     */
    private void browseTemplateButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_browseTemplateButtonActionPerformed
        if (templateChooserDlg == null) {
            templateChooserDlg = new ProjectTemplateChooser();
        }
        templateChooserDlg.showDialog();
        // Only an OK close adds or selects a template; Cancel leaves the list unchanged.
        if (templateChooserDlg.getCloseOption() == DialogDescriptor.OK_OPTION) {
            String templatePath = templateChooserDlg.getSelectedTemplate().getAbsolutePath();
            ProjectDescriptor descriptor = new ProjectDescriptor(templatePath, null);
            descriptor.setAbsolutePath(templatePath);
            // Looks the template up by absolute path so choosing the same template twice selects
            // the existing row instead of adding a duplicate.
            int index = listModel.findTemplate(descriptor);
            if (index < 0) {
                // create a project factory
                TemplateProjectFactory pf = new TemplateProjectFactory();
                // set title
                pf.setShortDescription(templateChooserDlg.getSelectedTemplateTitle());
                // set absolute path
                pf.setSourceTemplate(descriptor);
                // add to listModel
                listModel.addTemplate(pf);
                // select the newly appended template
                index = listModel.getSize() - 1;
                // add chosen template to MRU list
                TemplateMRU.add(templatePath);
                TemplateMRU.save();
            }
            // findTemplate or the append above gives an index of 0 or more by this point; this
            // only falls back to the first row.
            if (index < 0) {
                index = 0;
            }
            projectTypeList.setSelectedIndex(index);
        }
    }//GEN-LAST:event_browseTemplateButtonActionPerformed

    /**
     * Selects the whole suggested name so the first keystroke replaces it; Short.MAX_VALUE just
     * means to the end, since select clamps to the text length.
     */
    private void nameFieldFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_nameFieldFocusGained
        if (!nameFieldEdited) {
            nameField.select(0, Short.MAX_VALUE);
        }
    }//GEN-LAST:event_nameFieldFocusGained
    
    /**
     * Opens a directory chooser starting at the parent of the current location and, on Open, uses
     * the chosen directory as the full project location.
     */
    private void browseLocationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_browseLocationActionPerformed
        if (chooserDlg == null) {
            chooser = JFileChooserRave.getJFileChooser();
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            // The chooser's own buttons are hidden because the surrounding DialogDescriptor
            // supplies Open and Cancel.
            chooser.setControlButtonsAreShown(false);
            chooserDesc = new DialogDescriptor(chooser, 
                    NbBundle.getMessage(NewProjectDialog.class, "LBL_SelProjDir")); // NOI18N
            chooserDesc.setOptions(new Object[] {openString, cancelString});
            chooserDlg = DialogDisplayer.getDefault().createDialog(chooserDesc);
        }
        // Starting in the parent directory shows the folder that would contain the project, for
        // example /work/projects for /work/projects/WebApp1.
        File dir = new File(getProjectLocation());
        dir = dir.getParentFile();
        chooser.setCurrentDirectory(dir);
        chooserDlg.show();
        // Compared by value with openString because the descriptor's options are plain strings.
        if (chooserDesc.getValue().equals(openString)) {
            File selFile = chooser.getSelectedFile();
            if (selFile != null) {
                setProjectLocation(selFile.getAbsolutePath());
                // A chosen directory counts as a location edit, so later name edits no longer
                // rewrite it.
                locationFieldEdited = true;
            }
        }
    }//GEN-LAST:event_browseLocationActionPerformed
    
    /**
     * Caret updates happen after the text changes, so this catches deletions, pastes and control
     * keys that nameFieldKeyTyped skips.
     */
    private void nameFieldCaretUpdate(javax.swing.event.CaretEvent evt) {//GEN-FIRST:event_nameFieldCaretUpdate
        // If the location field has not yet been edited, follow the contents
        // of the name field. This is accomplished here by caret updates.
        String name = nameField.getText();
        if (!locationFieldEdited) {
            // For example locationRoot "/work/projects" and name "Shop" give
            // "/work/projects/Shop".
            File location = new File(locationRoot, name);
            locationField.setText(location.getAbsolutePath());
        }
    }//GEN-LAST:event_nameFieldCaretUpdate
    
    /**
     * Re-checks the directory on every change to the location field so the warning and OK state
     * follow the typing.
     */
    private void locationFieldCaretUpdate(javax.swing.event.CaretEvent evt) {//GEN-FIRST:event_locationFieldCaretUpdate
        validateDir(getProjectLocation());
    }//GEN-LAST:event_locationFieldCaretUpdate

    private void locationFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_locationFieldActionPerformed
    }//GEN-LAST:event_locationFieldActionPerformed

    /**
     * Enter in the location field acts like OK; any key typed here marks the location as
     * user-edited.
     */
    private void locationFieldKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_locationFieldKeyTyped
        if (evt.getKeyChar() == '\n') {
            closeDialogOK();
        }
        // Set even for Enter, though after closeDialogOK has already run.
        locationFieldEdited = true;
    }//GEN-LAST:event_locationFieldKeyTyped
    
    /**
     * Shows a warning and disables OK when the path exists and is either a plain file or a
     * directory with entries; a path that does not exist, or an empty directory, clears the
     * message and enables OK.
     */
    private void validateDir(final String name) {
        File file = new File(name);
        String msg = ""; // NOI18N
        if (file.exists()) {
            if (file.isDirectory()) {
                // listFiles can give null, for example when the directory cannot be read; that
                // case is treated like an empty directory.
                File [] subFiles = file.listFiles();
                if ((subFiles != null) &&
                subFiles.length > 0) {
                    msg = NbBundle.getMessage(NewProjectAction.class, "MSG_DirectoryNotEmpty"); // NOI18N
                }
            } else {
                msg = NbBundle.getMessage(NewProjectAction.class, "MSG_NotADirectory"); // NOI18N
            }
        }
        messageLabel.setText(msg);
        if (desc != null) {
            // An empty message means the location is usable; desc is null during construction,
            // before getDialog runs.
            desc.setValid(msg.equals("")); // NOI18N
        }
    }

    private void nameFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_nameFieldActionPerformed
    }//GEN-LAST:event_nameFieldActionPerformed
    
    /**
     * Marks the name as edited, closes with OK on Enter, and otherwise updates the location
     * straight away while the location has not been edited.
     */
    private void nameFieldKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_nameFieldKeyTyped
        nameFieldEdited = true;
        if (evt.getKeyChar() == '\n') {
            closeDialogOK();
        } else if (!locationFieldEdited) {
            // Control characters such as Backspace are not appended here; the caret listener works
            // out their effect after the text has changed.
            if (!Character.isISOControl(evt.getKeyChar())) {
                String name = nameField.getText();
                // The typed character is not in the field yet when keyTyped runs, so it is added
                // by hand; for example "Sho" plus 's' under "/work/projects" gives
                // "/work/projects/Shos" at once.
                name = name + evt.getKeyChar();
                File location = new File(locationRoot, name);
                locationField.setText(location.getAbsolutePath());
            }
        }
    }//GEN-LAST:event_nameFieldKeyTyped
    
    /**
     * Looks a key up in this class's resource bundle.
     */
    private static String getBundleString(String key) {
        return NbBundle.getMessage(NewProjectDialog.class, key); // NOI18N
    }
    
// Variables declaration - do not modify//GEN-BEGIN:variables
private javax.swing.JButton browseLocationButton;
private javax.swing.JButton browseTemplateButton;
private javax.swing.JPanel jPanel1;
private javax.swing.JScrollPane jScrollPane1;
private javax.swing.JTextField locationField;
private javax.swing.JLabel locationLabel;
private javax.swing.JLabel messageLabel;
private javax.swing.JTextField nameField;
private javax.swing.JLabel nameLabel;
private javax.swing.JPanel nameLocationPanel;
private javax.swing.JList projectTypeList;
private javax.swing.JButton removeButton;
private javax.swing.JLabel selectProjectTypeLabel;
private javax.swing.JPanel templateChooserPanel;
// End of variables declaration//GEN-END:variables
    
    /**
     * Model for a list of project types
     */
    private class ProjectTypeListModel extends javax.swing.DefaultListModel {
        /**
         * Parallel lists: entry i of iconList is the icon for entry i of templateList;
         * DefaultListModel's own storage is not used, so the size and element methods below are
         * overridden.
         */
        ArrayList templateList = new ArrayList(2);
        ArrayList iconList = new ArrayList(2);
        
        public ProjectTypeListModel() {
            // populate the list right away
            getProjectTypes();
        }
        
        /**
         * Read from templateList, since items are never put in the inherited storage.
         */
        public int getSize() {
            return templateList.size();
        }
        
        /**
         * Returns the index of the template whose source path equals the descriptor's absolute
         * path, or -1; row 0 is not compared.
         */
        public int findTemplate(ProjectDescriptor factory) {
            for (int i = 1; i < templateList.size(); i++) {
                ProjectFactory pf = (ProjectFactory) templateList.get(i);
                if (((TemplateProjectFactory) pf).getSourceTemplate().getAbsolutePath().equals(factory.getAbsolutePath())) {
                    return i;
                }
            }
            return -1;
        }
        
        /**
         * Appends a factory and tells the list about the new last row.
         */
        public void addTemplate(ProjectFactory factory) {
            templateList.add(factory);
            // copy the first icon. It should be the generic project icon.
            iconList.add(iconList.get(0));
            int index = templateList.size() - 1;
            fireIntervalAdded(this, index, index);
        }
        
        /**
         * Removes the template and its icon at index; indexes below 1 are ignored so the first
         * template always stays.
         */
        public void removeTemplateAt(int index) {
            // do not delete template at index0. It is the generic project template.
            if (index < 1) {
                return;
            }
            templateList.remove(index);
            iconList.remove(index);
            fireIntervalRemoved(this, index, index);
            fireIntervalRemoved(this, index, index);
        }
        
        /**
         * Returns null for out-of-range indexes, for example -1 from the renderer, which then
         * draws no icon.
         */
        public ImageIcon getIconAt(int index) {
            if (index >= 0 && index < iconList.size()) {
                return (ImageIcon) iconList.get(index);
            }
            return null;
        }
        
        /**
         * Returns null for out-of-range indexes, including -1 when nothing is selected.
         */
        public ProjectFactory getTemplateAt(int index) {
            if (index >= 0 && index < templateList.size()) {
                return (ProjectFactory) templateList.get(index);
            }
            return null;
        }
        
        /**
         * The list displays each template by its short description; out-of-range rows give null.
         */
        public Object getElementAt(int index) {
            ProjectFactory factory = getTemplateAt(index);
            if (factory != null) {
                return factory.getShortDescription();
            }
            return null;
        }
        
        /**
         * Fills both lists, first from the template folder in the default system filesystem and
         * then from MRU paths that still exist, and returns the templates as an array; the
         * constructor ignores that return value.
         */
        private ProjectFactory[] getProjectTypes() {
            FileSystem fs = Repository.getDefault().getDefaultFileSystem();
            // Templates under this folder come first and so take index 0 onward, ahead of any MRU
            // entries.
            FileObject fo = fs.findResource("ProjectTemplates/J2EE"); // NOI18N
            DataFolder folder = DataFolder.findFolder(fo);
            DataObject[] objs = folder.getChildren();
            for (int i = 0; i < objs.length; i++) {
                // Children without an InstanceCookie are skipped, and so are children whose
                // instance cannot be created.
                InstanceCookie ic = (InstanceCookie) objs[i].getCookie(InstanceCookie.class);
                if (ic != null) {
                    try {
                        templateList.add(ic.instanceCreate());
                        // An icon is added only when the node supplies one, so lists stay aligned
                        // only if every template has an icon.
                        Image image = objs[i].getNodeDelegate().getIcon(BeanInfo.ICON_COLOR_16x16);
                        if (image != null) {
                            iconList.add(new ImageIcon(image));
                        }
                    } catch (Exception ex) {
                        // A failing template is reported to the user and left out, and loading
                        // goes on with the next child.
                        ErrorManager.getDefault().notify(ErrorManager.USER, ex);
                    }
                }
            }
            // Process any templates from MRU list
            String list[] = TemplateMRU.getList();
            // MRU templates are appended after the folder templates, each showing the first
            // template's icon through addTemplate.
            for (int i = 0; i < list.length; i++) {
                // check if template file exists
                String templatePath = list[i];
                File templateRoot = new File(templatePath);
                if (!templateRoot.exists()) {
                    // MRU and reality out of sync, remove path.
                    TemplateMRU.remove(templatePath);
                    // The stale path is removed from the MRU list in memory; it is saved only when
                    // a later Choose or Remove calls save.
                    continue;
                }
                // Built the same way as in browseTemplateButtonActionPerformed so findTemplate
                // compares matching absolute paths.
                ProjectDescriptor descriptor = new ProjectDescriptor(templatePath, null);
                descriptor.setAbsolutePath(templatePath);
                
                // if not already in list, add it
                if (findTemplate(descriptor) < 0) {
                    // The title shown in the list comes from the template directory itself.
                    TemplateProjectFactory pf = new TemplateProjectFactory();
                    pf.setShortDescription(TemplateFolders.getTemplateTitle(templateRoot));
                    pf.setSourceTemplate(descriptor);
                    addTemplate(pf);
                }
            }
            ProjectFactory result[];
            result = new ProjectFactory[0];
            // Passing an empty array makes toArray allocate one of the right size and type.
            return (ProjectFactory[]) templateList.toArray(result);
        }
    }
    
    /**
     * Renders each project type together with its icon.
     */
    private class ProjectTypeCellRenderer extends javax.swing.DefaultListCellRenderer {
        /**
         * Draws each row with the standard label look and the template's icon for that row.
         */
        public Component getListCellRendererComponent(javax.swing.JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Component renderer;
            
            // The default renderer returns a JLabel showing the short description from
            // getElementAt; its icon is then taken by the same index from the model's icon list.
            renderer = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            ((javax.swing.JLabel) renderer).setIcon(listModel.getIconAt(index));
            return renderer;
        }
    }
    
}
