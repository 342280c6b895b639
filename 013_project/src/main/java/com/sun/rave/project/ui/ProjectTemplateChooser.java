/*
 * A Swing panel, wrapped in a NetBeans dialog, lets the user pick a project template folder from a
 * tree and shows that template's HTML description. The constructor builds the components, hooks
 * the explorer panel and its manager to this listener, and creates the dialog once. showDialog
 * rebuilds the tree nodes, preselects the last chosen template or a default one, and shows the
 * dialog. While it is open, propertyChange turns the OK button on or off and loads descriptions.
 * After it returns, callers read getSelectedTemplate, getSelectedTemplateTitle and getCloseOption.
 */
package com.sun.rave.project.ui;

import com.sun.rave.project.ProjectSettings;
import com.sun.rave.project.ProjectUtil;
import com.sun.rave.project.TemplateFolders;
import com.sun.rave.project.model.SymbolicPath;

import java.awt.Dialog;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class ProjectTemplateChooser extends JPanel
        implements PropertyChangeListener {
    
    private boolean nameFieldEdited = false;
    private boolean locationFieldEdited=false;
    /**
     * Set to the parent directory of the most recently selected template folder.
     */
    private String locationRoot = "";
    private TemplateExplorerPanel explorer = null;
    /**
     * Holds the editor's empty HTML text, which is used to blank the description pane.
     */
    private String clear = null;
    
    private Dialog dialog = null;
    
    private DialogDescriptor desc = null;
    
    /**
     * Remembered between showings so the next showing reopens on the same template; null before
     * the first showing or after closing with no template selected.
     */
    private File lastSelectedPath = null;
    
    /** new from template chooser
     */
    public ProjectTemplateChooser() {
        // Order matters: initComponents creates the fields that the other three calls use, and
        // createDialog wraps the finished panel.
        initComponents();
        i18nInit();
        initBrowser();
        createDialog();
    }
    
    private void i18nInit() {
        
        templateDescriptionLabel.setText(
                NbBundle.getMessage(ProjectTemplateChooser.class, "LBL_TemplateDescription"));
        
    }
    
    private void initBrowser() {
        explorer = new TemplateExplorerPanel();
        explorer.addPropertyChangeListener(this);
        // Two sources: the panel fires "openTemplate", and the explorer manager fires
        // "selectedNodes".
        explorer.getExplorerManager().addPropertyChangeListener(this);
        treeWrapperPanel.add(explorer);
        
        editorPane.setEditable(false);
        editorPane.setEditorKit(new javax.swing.text.html.HTMLEditorKit());
        editorPane.setContentType("text/html");
    
        // Captured after the content type is switched to HTML, so it is the empty HTML document
        // rather than plain text.
        clear = editorPane.getText();
    }
    
    /** Creates dialog for ProjectTemplateChooser
     * @return Dialog for ProjectTemplateChooser.
     */
    public Dialog createDialog() {
        // Lazy creation; the constructor calls it, so desc and dialog exist before showDialog or
        // getCloseOption run, and later calls return the same dialog.
        if (dialog == null) {
            desc = new DialogDescriptor(this, NbBundle.getMessage(ProjectTemplateChooser.class, "LBL_NewProjectFromTemplate"));
            desc.setHelpCtx(new HelpCtx("projrave_ui_elements_dialogs_new_proj_from_template"));
            desc.setValid(true);
            dialog = DialogDisplayer.getDefault().createDialog(desc);
        }
        return dialog;
    }
    
    /** gets the selected project template dir.
     * @return selected project template folder
     */
    public File getSelectedTemplate() {
        File selectedTemplate=null;
        // Only the first selected node counts; an empty selection or any node other than a
        // ProjDirNode gives null.
        Node[] selectedNodes=explorer.getExplorerManager().getSelectedNodes();
        if (selectedNodes.length>0) {
            Node node=selectedNodes[0];
            if (node instanceof TemplateExplorerPanel.ProjDirNode) {
                selectedTemplate=((TemplateExplorerPanel.ProjDirNode)node).getDir();
            }
        }
        return selectedTemplate;
    }
    
    /** gets the dialog close option
     * expected values: DialogDescriptor.OK_OPTION or DialogDescriptor.CANCEL_OPTION
     * @return value of the close option
     */
    public Object getCloseOption() {
        // The value is the one set by the dialog's own buttons or by closeDialogOK.
        return desc.getValue();
    }
    
    /** shows the dialog wrapper of this chooser.
     */
    public void showDialog() {
        
        // Runs on every showing, before findNode looks up the start node in the tree.
        explorer.createNodes();
        
        //the template chooser has just opened so the inital selection
        //is invalid.  a valid selection must now be made in order
        //to open a template.
        desc.setValid(false);
        
        // On the first showing, it falls back to the EmptyProject template under the resolved
        // {tools.home} path.
        if (lastSelectedPath==null) {
            SymbolicPath initialPath=new SymbolicPath("{tools.home}/templates/tools/EmptyProject");
            lastSelectedPath=new File(initialPath.getResolvedPath());
        }
        Node startPathNode=explorer.findNode(lastSelectedPath);
        
        // If the remembered path has no node, nothing is preselected, and OK stays disabled until
        // the user picks a template.
        if (startPathNode!=null) {
            try {
                explorer.getExplorerManager().setSelectedNodes(new Node[] {startPathNode});
            } catch (Exception e) {
                ErrorManager.getDefault().notify(e);
            }
        }
        
        dialog.show();
        // Read after show returns; a null result here makes the next showing fall back to the
        // default template path.
        lastSelectedPath=getSelectedTemplate();
   
    }
    
    /** Handles selection changes and template-open requests from the explorer panel.
     *
     * @param evt the property change event
     */
    public void propertyChange(PropertyChangeEvent evt) {
        
        if (evt.getPropertyName().equals("selectedNodes")){
            
            Node[] selectedNodes=explorer.getExplorerManager().getSelectedNodes();
            
            // if the selection is empty not much to do
            if (selectedNodes.length<1) return;
            
            Node node=selectedNodes[0];
            
            if (node instanceof TemplateExplorerPanel.ProjDirNode) {
                // Only a template folder node makes the dialog valid, so OK cannot be confirmed on
                // other nodes.
                desc.setValid(true);
                
                File projDir = ((TemplateExplorerPanel.ProjDirNode)node).getDir();
                
                locationRoot=projDir.getParent();
                
                String defaultLoc = ProjectSettings.getDefault().getDefaultProjectPath().getAbsolutePath();
                
                // For a template folder such as .../EmptyProject, the description is read from
                // .../EmptyProject/project-data/description.html.
                File projectDescFolder = new File(projDir, "project-data");

                File descFile = new File( projectDescFolder, "description.html");
                if (descFile.exists()) {
                    try {
                        editorPane.setPage( descFile.toURL());
                    } catch (Exception e) {
                        // A page that fails to load is logged at informational level and not
                        // reported to the user as an error.
                        ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL,e);
                        ProjectUtil.println("can't display URL: " + e);
                    }
                } else {
                    // A template with no description file blanks the pane, so the previous
                    // template's text does not remain.
                    editorPane.setText(clear);
                }
                
            } else {
                // Any other node type disables OK and clears the description.
                desc.setValid(false);
                editorPane.setText(clear);
            }
            
        } else if(evt.getPropertyName().equals("openTemplate")){
            // A request to open a template closes the dialog directly, without the user pressing a
            // button.
            closeDialogOK();
        }
    }
    
    private void closeDialogOK(){
        // Sets CANCEL when no template is selected, so callers never get OK_OPTION together with a
        // null template.
        if (getSelectedTemplate() == null) {
            desc.setValue(DialogDescriptor.CANCEL_OPTION);
        }else{
            desc.setValue(DialogDescriptor.OK_OPTION);
        }
        // Hiding the dialog lets the show call in showDialog return, which then records the
        // selection.
        dialog.hide();
    }

    /** gets the selected template title .
     * @return the name
     */
    public String getSelectedTemplateTitle() {
        // getSelectedTemplate may be null here, and that null is passed on to getTemplateTitle.
        return TemplateFolders.getTemplateTitle(getSelectedTemplate());
    }

/** This method is called from within the constructor to
 * initialize the form.
 */
private void initComponents() {//GEN-BEGIN:initComponents
    // The template tree sits in the top cell and grows in both directions; the description panel
    // sits below it and stretches only horizontally.
    java.awt.GridBagConstraints gridBagConstraints;

    treeWrapperPanel = new javax.swing.JPanel();
    targetPanel = new javax.swing.JPanel();
    jScrollPane1 = new javax.swing.JScrollPane();
    editorPane = new javax.swing.JEditorPane();
    templateDescriptionLabel = new javax.swing.JLabel();

    setLayout(new java.awt.GridBagLayout());

    treeWrapperPanel.setLayout(new java.awt.GridLayout(1, 0));

    treeWrapperPanel.setMinimumSize(new java.awt.Dimension(100, 100));
    treeWrapperPanel.setPreferredSize(new java.awt.Dimension(0, 200));
    treeWrapperPanel.setRequestFocusEnabled(false);
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
    add(treeWrapperPanel, gridBagConstraints);

    targetPanel.setLayout(new java.awt.GridBagLayout());

    jScrollPane1.setMinimumSize(new java.awt.Dimension(400, 200));
    jScrollPane1.setPreferredSize(new java.awt.Dimension(400, 50));

    editorPane.setMinimumSize(new java.awt.Dimension(400, 200));
    jScrollPane1.setViewportView(editorPane);


    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.gridheight = 4;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 8, 0);
    targetPanel.add(jScrollPane1, gridBagConstraints);

    // This default text is replaced by the bundle text in i18nInit.
    templateDescriptionLabel.setText("Template description:");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    targetPanel.add(templateDescriptionLabel, gridBagConstraints);


    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
    add(targetPanel, gridBagConstraints);

}//GEN-END:initComponents
    
    
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JEditorPane editorPane;
    private javax.swing.JPanel targetPanel;
    private javax.swing.JLabel templateDescriptionLabel;
    private javax.swing.JPanel treeWrapperPanel;
    // End of variables declaration//GEN-END:variables
    
    
}
