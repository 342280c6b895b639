/*
 * Lets the user pick a folder in a template tree and set the title, directory name, location and
 * HTML description used to save a project as a template. Selection changes from
 * TemplateExplorerPanel arrive in propertyChange, which fills each field unless its edited flag
 * shows the user has typed in it, and locks editing for folders under the tool root. Caret events
 * chain the fields: a name change rebuilds the location from locationRoot plus the name, and a
 * location change runs validateDir, which toggles the descriptor's validity. The constructor
 * builds the widgets before wiring and relabeling them and creates the dialog last, so desc and
 * dialog exist before showDialog is called; showDialog resets state, preselects a folder, shows
 * the dialog and then remembers the chosen location.
 */
package com.sun.rave.project.ui;

import com.sun.rave.project.ProjectUtil;
import com.sun.rave.project.TemplateFolders;
import com.sun.rave.project.actions.SaveAsTemplateAction;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.SymbolicPath;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.html.HTMLEditorKit;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Custom dialog used for Save As Template action.
 */
public class SaveAsTemplateDialog extends JPanel implements PropertyChangeListener {
    
    /**
     * Set to true by the matching key-typed handler; while false, propertyChange overwrites that
     * field on every new selection, and showDialog resets the flags for the title, name and
     * description.
     */
    private boolean titleFieldEdited = false;
    private boolean nameFieldEdited = false;
    private boolean descriptionFieldEdited = false;
    /**
     * While false, nameFieldCaretUpdate rewrites the location on every name change; nothing in
     * this class sets it to true.
     */
    private boolean locationFieldEdited = false;
    /**
     * Folder the name is appended to when building the location: the parent of a selected project
     * folder, or a selected template folder itself.
     */
    private String locationRoot = "";
    private TemplateExplorerPanel explorer = null;
    /**
     * Markup of the empty HTML document, captured right after the editor kit is set, used to blank
     * the description.
     */
    private String clear = null;
    private Dialog dialog = null;
    private DialogDescriptor desc = null;
    /**
     * Folder to preselect when the dialog opens. It is chosen by selectDefaultNode on the first
     * show and replaced by the target location after each show.
     */
    private File lastSelectedPath = null;
    
    /**
     * Resolved once when the class loads, for display whenever a tool-root folder is selected.
     */
    private static final String readOnlyMessage = NbBundle.getMessage(SaveAsTemplateDialog.class, "MSG_ReadOnlyMessage"); // NOI18N

    /** Creates new form SaveAsTemplateDialog */
    public SaveAsTemplateDialog() {
        // initComponents must run first because the following steps use the widgets it creates;
        // createDialog runs last so it wraps a fully built panel.
        initComponents();
        i18nInit();
        initBrowser();
        createDialog();
    }
    
    private void i18nInit() {
        nameLabel.setText(getBundleString("LBL_Directory")); // NOI18N
        locationLabel.setText(getBundleString("LBL_Location")); // NOI18N
        templateDescriptionLabel.setText(getBundleString("LBL_Description")); // NOI18N
        titleLabel.setText(getBundleString("LBL_Title")); // NOI18N
        
    }
    
    private void initBrowser() {
        explorer = new TemplateExplorerPanel();
        // The panel itself fires "openTemplate" and its explorer manager fires "selectedNodes";
        // propertyChange handles both, so both sources are needed.
        explorer.addPropertyChangeListener(this);
        explorer.getExplorerManager().addPropertyChangeListener(this);
        treeWrapperPanel.add(explorer);
        
        // Use HTML editor kit for description...
        //
        editorPane.setEditable(true);
        editorPane.setEditorKit(new HTMLEditorKit());
        editorPane.setContentType("text/html");
        // Read after the content type is set, so it holds the empty HTML document rather than
        // plain text.
        clear = editorPane.getText();
    }
    
    /**
     * On the first call, scans TemplateFolders in list order and keeps the first resolved folder
     * that pathRelativeTo reports as outside TOOL_ROOT. Selecting the node fires "selectedNodes"
     * into propertyChange, which fills the fields. Returns the node, or null if findNode found
     * none, in which case nothing is selected and OK stays disabled.
     */
    private Node selectDefaultNode() {
        // iterate over roots and pick first one that is not a tool
        // provided root.
        //
        if (lastSelectedPath == null) {
            String[] list = TemplateFolders.getList();
            for (int i = 0; (i < list.length) && (lastSelectedPath == null); i++) {
                File file = new File(new SymbolicPath(list[i]).getResolvedPath());
                if (ProjectUtil.pathRelativeTo(SymbolicPath.TOOL_ROOT, file, null) == null) {
                    lastSelectedPath = file;
                }
            }
        }
        
        Node node = explorer.findNode(lastSelectedPath);
        if (node != null) {
            try {
                // setSelectedNodes can throw a veto exception; it is reported and the dialog still
                // opens without a selection.
                explorer.getExplorerManager().setSelectedNodes(new Node[] { node });
            } catch (Exception e) {
                ErrorManager.getDefault().notify(e);
            }
        }
        return node;
    }
    
    /**
     * Builds the descriptor and dialog only once; later calls return the same dialog, so the
     * descriptor's value and validity persist between showings.
     */
    public Dialog createDialog() {
        if (dialog == null) {
            desc = new DialogDescriptor(this, NbBundle.getMessage(SaveAsTemplateDialog.class, "LBL_SaveProjectAsTemplate")); // NOI18N
            desc.setHelpCtx(new HelpCtx("projrave_ui_elements_dialogs_save_proj_as_template")); // NOI18N
            desc.setValid(true);
            dialog = DialogDisplayer.getDefault().createDialog(desc);
        }
        return dialog;
    }
    
    public void showDialog() {
        explorer.createNodes();
        descriptionFieldEdited = false;
        titleFieldEdited = false;
        nameFieldEdited = false;
        // OK stays disabled until propertyChange sees a usable folder selected.
        desc.setValid(false);
        selectDefaultNode();
        dialog.show();
        // Stored so that the next showDialog preselects the folder the user last targeted.
        lastSelectedPath = getTargetLocation();
    }
    
    public String getTargetName() {
        return nameField.getText();
    }
    
    public File getTargetLocation() {
        return new File(locationField.getText());
    }
    
    public String getDescription() {
        return editorPane.getText();
    }
    
    public String getTitle() {
        return titleField.getText();
    }
    
    /**
     * Returns the descriptor value, which closeDialogOK sets to OK_OPTION or CANCEL_OPTION, or
     * else the button the user pressed.
     */
    public Object getCloseOption() {
        return desc.getValue();
    }
    
    public void setTargetName(String name) {
        nameField.setText(name);
    }
    
    public void setTargetLocation(File file) {
        locationField.setText(file.getAbsolutePath());
    }
    
    public void setDescription(String description) {
        editorPane.setText(description);
    }
    
    public void setTitle(String title) {
        titleField.setText(title);
    }
    
    //
    // Implementation of PropertyChangeListener
    //
    public void propertyChange(PropertyChangeEvent event) {
        ProjectUtil.println("PROP CHANGE...."); // NOI18N
        // "selectedNodes" refills the fields from the first selected node; "openTemplate" closes
        // the dialog as if OK were pressed.
        if (event.getPropertyName().equals("selectedNodes")) { // NOI18N
            Node[] selectedNodes = explorer.getExplorerManager().getSelectedNodes();
            if (selectedNodes.length < 1)
                return;
            
            Node node = selectedNodes[0];
            // An existing project folder: for /t/MyProj, locationRoot becomes /t, the name
            // defaults to MyProj, and the title and project-data/description.html are read from
            // that folder.
            if (node instanceof TemplateExplorerPanel.ProjDirNode) {
                desc.setValid(true);
                File dir = ((TemplateExplorerPanel.ProjDirNode) node).getDir();
                locationRoot = dir.getParent();
                String name = dir.getName();
                if (!nameFieldEdited) {
                    nameField.setText(name);
                }
                if (!titleFieldEdited)
                    titleField.setText(TemplateFolders.getTemplateTitle(dir));
                // Set after the name so that it wins over the value the name's caret event wrote;
                // the location is the folder itself even when the user typed a different name.
                locationField.setText(dir.getAbsolutePath());
                if (!descriptionFieldEdited) {
                    File projectDataDir = new File(dir, "project-data"); // NOI18N
                    File descriptionFile = new File(projectDataDir, "description.html"); // NOI18N
                    if (descriptionFile.exists()) {
                        try {
                            // A failed load is only logged at informational level, and the editor
                            // keeps whatever it showed before.
                            editorPane.setPage(descriptionFile.toURL());
                        } catch (Exception e) {
                            ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
                            ProjectUtil.println("can't display URL: " + e); // NOI18N
                        }
                        
                    } else {
                        editorPane.setText(clear);
                    }
                }
            } else if (node instanceof TemplateExplorerPanel.TemplateDirNode) {
                desc.setValid(true);
                File dir = ((TemplateExplorerPanel.TemplateDirNode) node).getDir();
                locationRoot = dir.getAbsolutePath();
                // Shows the folder itself only until setting the name below replaces it through
                // the caret event.
                locationField.setText(dir.getAbsolutePath());
                String projectName = NbBundle.getMessage(SaveAsTemplateDialog.class, "LBL_UntitledProjectName");
                if (nameFieldEdited)
                    projectName = nameField.getText();
                else
                    projectName = Project.findAvailableProjectName(dir.getAbsolutePath(), projectName);
                // Setting the name fires a caret event, which places the location under the folder.
                nameField.setText(projectName);
                if (!descriptionFieldEdited)
                    editorPane.setText(clear);
            }
            
            // Runs after the branches above, so for a folder under TOOL_ROOT it overrides their
            // setValid(true): OK is disabled, the notice is shown and the title, name and
            // description are locked. Other folders unlock them again.
            if (node instanceof TemplateExplorerPanel.DirNode) {
                File dir = ((TemplateExplorerPanel.DirNode) node).getDir();
                if (ProjectUtil.pathRelativeTo(SymbolicPath.TOOL_ROOT, dir, null) != null) {
                    desc.setValid(false);
                    messageLabel.setText(readOnlyMessage);
                    titleField.setEnabled(false);
                    nameField.setEnabled(false);
                    editorPane.setEditable(false);
                } else {
                    titleField.setEnabled(true);
                    nameField.setEnabled(true);
                    editorPane.setEditable(true);
                    // A single space rather than empty text, matching the no-error value
                    // validateDir checks.
                    messageLabel.setText(" ");
                }
            }
        } else if (event.getPropertyName().equals("openTemplate")) { // NOI18N
            // Closes through the same checks as OK, so it does nothing while the descriptor is
            // invalid.
            closeDialogOK();
        }
    }
    
    /**
     * Returns without closing while invalid. An empty name or location still closes the dialog but
     * reports CANCEL_OPTION, so callers never get OK without both values.
     */
    private void closeDialogOK() {
        if (!desc.isValid()) {
            return;
        }
        File target = getTargetLocation();
        if (getTargetName().equals("") || target.getPath().equals("")) { // NOI18N
            desc.setValue(DialogDescriptor.CANCEL_OPTION);
        } else {
            desc.setValue(DialogDescriptor.OK_OPTION);
        }
        dialog.hide();
    }
    
    /**
     * Only an existing path that is not a directory is an error; a path that does not exist yet
     * passes. For example, an existing file /t/readme.txt shows MSG_NotADirectory and disables OK.
     * desc is checked for null because caret events can fire before createDialog runs in the
     * constructor.
     */
    private void validateDir(String dirPath) {
        File dir = new File(dirPath);
        String msg = " "; // NOI18N
        if (dir.exists() && !dir.isDirectory()) {
            msg = NbBundle.getMessage(SaveAsTemplateAction.class, "MSG_NotADirectory");
        }
        messageLabel.setText(msg);
        if (desc != null)
            desc.setValid(msg.equals(" ")); // NOI18N
    }
    
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        treeWrapperPanel = new JPanel();
        targetPanel = new JPanel();
        nameLabel = new JLabel();
        locationLabel = new JLabel();
        nameField = new JTextField();
        locationField = new JTextField();
        jScrollPane1 = new JScrollPane();
        editorPane = new JEditorPane();
        templateDescriptionLabel = new JLabel();
        titleLabel = new JLabel();
        titleField = new JTextField();
        messageLabel = new JLabel();

        // The tree sits in row 0 and takes all extra space through its weights. The field panel in
        // row 1 only stretches horizontally.
        setLayout(new GridBagLayout());

        treeWrapperPanel.setLayout(new GridLayout(1, 0));

        // The minimum size keeps the tree visible when the dialog shrinks; the preferred width is
        // left to the grid, and the height defaults to 200.
        treeWrapperPanel.setMinimumSize(new Dimension(100, 100));
        treeWrapperPanel.setPreferredSize(new Dimension(0, 200));
        treeWrapperPanel.setRequestFocusEnabled(false);
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(10, 10, 10, 10);
        add(treeWrapperPanel, gridBagConstraints1);

        targetPanel.setLayout(new GridBagLayout());

        // Placeholder labels; i18nInit replaces them with bundle text.
        nameLabel.setText("Directory:");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 5;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.insets = new Insets(0, 0, 3, 10);
        targetPanel.add(nameLabel, gridBagConstraints2);

        locationLabel.setText("Location:");
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 6;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        gridBagConstraints3.insets = new Insets(0, 0, 4, 10);
        targetPanel.add(locationLabel, gridBagConstraints3);

        // The caret listener keeps the location in step with the name, the focus listener
        // preselects the suggested name, and the key listener marks the name as user-owned.
        nameField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                nameFieldCaretUpdate(evt);
            }
        });
        nameField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                nameFieldFocusGained(evt);
            }
        });
        nameField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                nameFieldKeyTyped(evt);
            }
        });

        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 5;
        gridBagConstraints4.gridwidth = 2;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.weighty = 1.0;
        gridBagConstraints4.insets = new Insets(0, 0, 5, 0);
        targetPanel.add(nameField, gridBagConstraints4);

        locationField.setColumns(50);
        // Not user-editable: its value comes only from the selection and the name, yet its caret
        // listener still validates each programmatic change.
        locationField.setEditable(false);
        locationField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                locationFieldCaretUpdate(evt);
            }
        });

        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 6;
        gridBagConstraints5.gridwidth = 2;
        gridBagConstraints5.fill = GridBagConstraints.BOTH;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.weighty = 1.0;
        gridBagConstraints5.insets = new Insets(5, 0, 9, 0);
        targetPanel.add(locationField, gridBagConstraints5);

        editorPane.setMinimumSize(new Dimension(106, 100));
        editorPane.setPreferredSize(new Dimension(106, 75));
        editorPane.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                editorPaneKeyTyped(evt);
            }
        });

        jScrollPane1.setViewportView(editorPane);

        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.gridwidth = 2;
        // The description spans rows 1 to 4 of the right column. Labels sit in column 0 at rows 0,
        // 3, 5 and 6, and the message row 7 spans every column.
        gridBagConstraints6.gridheight = 4;
        gridBagConstraints6.fill = GridBagConstraints.BOTH;
        gridBagConstraints6.insets = new Insets(10, 0, 0, 0);
        targetPanel.add(jScrollPane1, gridBagConstraints6);

        templateDescriptionLabel.setText("Description:");
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 3;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.anchor = GridBagConstraints.WEST;
        gridBagConstraints7.insets = new Insets(10, 0, 5, 10);
        targetPanel.add(templateDescriptionLabel, gridBagConstraints7);

        titleLabel.setText("Title:");
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 0;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.insets = new Insets(0, 0, 0, 10);
        targetPanel.add(titleLabel, gridBagConstraints8);

        titleField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                titleFieldKeyTyped(evt);
            }
        });

        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 0;
        gridBagConstraints9.gridwidth = 2;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        targetPanel.add(titleField, gridBagConstraints9);

        messageLabel.setText(" ");
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 7;
        gridBagConstraints10.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints10.fill = GridBagConstraints.BOTH;
        gridBagConstraints10.anchor = GridBagConstraints.WEST;
        targetPanel.add(messageLabel, gridBagConstraints10);

        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 1;
        gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.insets = new Insets(5, 10, 10, 10);
        add(targetPanel, gridBagConstraints11);

    }//GEN-END:initComponents
    
    private void titleFieldKeyTyped(KeyEvent evt) {//GEN-FIRST:event_titleFieldKeyTyped
        // Any typed key locks the title against later selection changes until the next showDialog.
        titleFieldEdited = true;
    }//GEN-LAST:event_titleFieldKeyTyped
    
    private void editorPaneKeyTyped(KeyEvent evt) {//GEN-FIRST:event_editorPaneKeyTyped
        // Any typed key keeps later selections from replacing or reloading the description.
        descriptionFieldEdited = true;
    }//GEN-LAST:event_editorPaneKeyTyped
    
    private void locationFieldCaretUpdate(CaretEvent evt) {//GEN-FIRST:event_locationFieldCaretUpdate
        // Because every name change rewrites the location, this check runs after each selection
        // and on each keystroke in the name.
        validateDir(locationField.getText());
    }//GEN-LAST:event_locationFieldCaretUpdate
    
    private void nameFieldFocusGained(FocusEvent evt) {//GEN-FIRST:event_nameFieldFocusGained
        if (!nameFieldEdited) {
            // Selects the whole suggested name so typing replaces it; JTextComponent.select clamps
            // Short.MAX_VALUE to the text length.
            nameField.select(0, Short.MAX_VALUE);
        }
    }//GEN-LAST:event_nameFieldFocusGained
    
    private void nameFieldKeyTyped(KeyEvent evt) {//GEN-FIRST:event_nameFieldKeyTyped
        // Once set, selecting another folder keeps the typed name instead of suggesting one.
        nameFieldEdited = true;
    }//GEN-LAST:event_nameFieldKeyTyped
    
    private void nameFieldCaretUpdate(CaretEvent evt) {//GEN-FIRST:event_nameFieldCaretUpdate
        // Runs on every caret move, including those caused by setText. With locationRoot /t and
        // name Foo, the location becomes /t/Foo, which in turn triggers validateDir.
        String projectName = nameField.getText();
        if (!locationFieldEdited) {
            File projDir = new File(locationRoot, projectName);
            locationField.setText(projDir.getAbsolutePath());
        }
    }//GEN-LAST:event_nameFieldCaretUpdate
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JEditorPane editorPane;
    private JScrollPane jScrollPane1;
    private JTextField locationField;
    private JLabel locationLabel;
    private JLabel messageLabel;
    private JTextField nameField;
    private JLabel nameLabel;
    private JPanel targetPanel;
    private JLabel templateDescriptionLabel;
    private JTextField titleField;
    private JLabel titleLabel;
    private JPanel treeWrapperPanel;
    // End of variables declaration//GEN-END:variables
    private static String getBundleString(String key) {
        // Looks keys up in this class's bundle, the same one used for the dialog title and
        // messages.
        return NbBundle.getMessage(SaveAsTemplateDialog.class, key);
    }
}
