/*
 * Lets the user pick an XML file of exported data sources, shows the entries it holds, and adds
 * the chosen ones as connections. displayDialog builds a modal OK/Cancel dialog around this panel
 * and opens a file chooser before showing it. The chosen file is parsed on a RequestProcessor
 * thread into dsImports, with clashing names replaced by unique ones, and then handed to dsView.
 * On OK, importDataSources reads that same dsImports array and adds each importable entry to the
 * shared DataSourceInfoModel. The dialog stays open until that step returns true. currentFile
 * carries the last chooser selection between browses.
 */
package com.sun.rave.dataconnectivity.ui;

import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModel;
import com.sun.rave.sql.DataSourceImport;
import com.sun.rave.sql.DesignTimeDataSourceHelper;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.naming.NamingException;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.awt.JFileChooserRave;
import org.openide.util.HelpCtx;
import org.openide.util.RequestProcessor;
import org.xml.sax.SAXException;

/*
 * ImportDataSourcesDialog.java
 *
 */
public class ImportDataSourcesDialog extends javax.swing.JPanel {
    
    /**
     * Assigned once in the constructor; stays null when creating it throws NamingException.
     */
    DesignTimeDataSourceHelper dsHelper;
    
    /**
     * Written by readDataSourceImports after each successful parse and read by importDataSources
     * on OK; null until a file has been parsed.
     */
    DataSourceImport[] dsImports;
    /**
     * Cleared before every read and given the renamed array once parsing succeeds; it sits in the
     * centre of selectionPanel.
     */
    DataSourcesViewPanel dsView;
    
    /**
     * Set by displayDialog or showDialog; the button listeners hide it instead of disposing it.
     */
    JDialog dialog;
    
    String defaultFilePath;
    File currentFile;
    JFileChooser fileChooser;
    
    /** Creates new form ImportDataSourcesDialog
     */
    public ImportDataSourcesDialog() {

        dsHelper = null;

        dsImports = null;
        
        dsView = new DataSourcesViewPanel();
        
        dialog = null;
        
        // With user.home set to /home/u on a system whose separator is '/', this gives
        // /home/u/exported_datasources.xml. It is only used to seed currentFile.
        defaultFilePath = System.getProperty("user.home") + File.separator + "exported_datasources.xml";
        currentFile = new File(defaultFilePath);
        fileChooser = JFileChooserRave.getJFileChooser();
        
        initComponents();
        
        try {
            dsHelper = new DesignTimeDataSourceHelper();
        } catch(NamingException ne) {
            // log
            ErrorManager.getDefault().notify(ne);
        }
        
        // Puts the entry list in the centre of the selection area that initComponents placed in
        // the centre of this panel.
        selectionPanel.add(dsView, BorderLayout.CENTER);
        
    }    
    
    public void displayDialog() {
        
        ActionListener listener = new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                // the source is the chosen option: 0 = OK, 2 = Cancel
                switch ((Integer)evt.getSource()) {
                    case 0:
                        // OK hides the dialog only when the import succeeds; a duplicate name or
                        // no loaded file leaves it open for another try.
                        if(importDataSources())
                            dialog.hide();
                        break;
                    case 2:
                        dialog.hide();
                    default:
                        break;
                }
            }
        };

        // The descriptor is modal, uses OK/Cancel buttons with Cancel as the default, and routes
        // every button press to the listener above.
        DialogDescriptor din = new DialogDescriptor((Object)ImportDataSourcesDialog.this,
                org.openide.util.NbBundle.getMessage(ImportDataSourcesDialog.class, "IMPORT_DLG_NAME"),
                true, NotifyDescriptor.OK_CANCEL_OPTION,
                NotifyDescriptor.CANCEL_OPTION, DialogDescriptor.BOTTOM_ALIGN, getHelpCtx(), listener);

        // With an empty closing-options array, no button closes the dialog by itself, so the
        // listener's hide calls alone decide when it goes away.
        din.setClosingOptions(new Object[0]);
        
        dialog = (JDialog) DialogDisplayer.getDefault().createDialog(din);

        dialog.setSize(500, 300);
        dialog.setResizable(false);
        dialog.pack();
        
        // The chooser opens before the dialog is shown. If the user cancels it, the method returns
        // without ever showing the dialog. If a file is approved, its parsing has already been
        // posted to run in the background.
        boolean opend = openFileChooser();
        
        if(opend){
            // The field holds the file the chooser returned.
            fileNameText.setSelectionStart(0);
            fileNameText.setSelectionEnd(fileNameText.getText().length());
            dialog.show();
        }else
            return;
    }
    
    /**
     * Builds a standalone dialog on a new frame with its own OK and Cancel buttons. Both buttons
     * only hide the dialog, so no import runs from this path.
     */
    public void showDialog() {

        dialog = new JDialog(new JFrame());
        buttonPanel = new JPanel();
        
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        
        okButton.setText("Ok");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dialog.hide();
            }
        });
        buttonPanel.add(okButton);
        
        cancelButton.setText("Cancel");
        buttonPanel.add(cancelButton);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dialog.hide();
            }
        });
        
        dialog.add(this, BorderLayout.CENTER);
        dialog.add(buttonPanel, BorderLayout.SOUTH);

        dialog.setSize(500, 300);
        dialog.setResizable(false);
        dialog.pack();

        dialog.show();
    }

    
    public HelpCtx getHelpCtx() {
        return new HelpCtx("projrave_ui_elements_server_nav_import_data_sources_db");
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        selectionPanel = new javax.swing.JPanel();
        filePanel = new javax.swing.JPanel();
        fileNameText = new javax.swing.JTextField();
        browseButton = new javax.swing.JButton();
        fileNameLabel = new javax.swing.JLabel();
        headerPanel = new javax.swing.JPanel();
        title = new javax.swing.JLabel();

        // Layout: the file row (label west, text centre, browse east, title header south) sits
        // north, and the selection area fills the centre.
        setLayout(new java.awt.BorderLayout());

        setBorder(new EmptyBorder(new Insets(5, 10, 0, 10)));

        selectionPanel.setLayout(new java.awt.BorderLayout());

        selectionPanel.setBorder(new EmptyBorder(new Insets(5, 10, 10, 10)));
        add(selectionPanel, java.awt.BorderLayout.CENTER);

        filePanel.setLayout(new java.awt.BorderLayout(10, 1));

        filePanel.setBorder(new EmptyBorder(new Insets(5, 10, 10, 10)));
        fileNameText.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fileNameTextActionPerformed(evt);
            }
        });

        filePanel.add(fileNameText, java.awt.BorderLayout.CENTER);

        browseButton.setText(ResourceBundle.getBundle("com/sun/rave/dataconnectivity/ui/Bundle").getString("BROWSE_BUTTON_LABEL"));
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        filePanel.add(browseButton, java.awt.BorderLayout.EAST);

        fileNameLabel.setText(ResourceBundle.getBundle("com/sun/rave/dataconnectivity/ui/Bundle").getString("FILE_NAME_LABEL"));
        filePanel.add(fileNameLabel, java.awt.BorderLayout.WEST);

        headerPanel.setLayout(new java.awt.BorderLayout());

        headerPanel.setBorder(new EmptyBorder(new Insets(15, 10, 0, 10)));
        title.setText(ResourceBundle.getBundle("com/sun/rave/dataconnectivity/ui/Bundle").getString("IMPORT_DATASOURCE"));
        headerPanel.add(title, java.awt.BorderLayout.SOUTH);

        filePanel.add(headerPanel, java.awt.BorderLayout.SOUTH);

        add(filePanel, java.awt.BorderLayout.NORTH);

    }//GEN-END:initComponents

    private void fileNameTextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fileNameTextActionPerformed
        // The typed path is parsed off the event thread, so a large file does not freeze the
        // dialog.
        RequestProcessor.postRequest(new Runnable(){
            public void run(){
                readDataSourceImports(fileNameText.getText());
            }
        });
    }//GEN-LAST:event_fileNameTextActionPerformed

    private void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_browseButtonActionPerformed
        openFileChooser();
    }//GEN-LAST:event_browseButtonActionPerformed
    
    /**
     * Picks the start folder from currentFile: the file itself if it is a directory, its parent if
     * it is a file, or user.home if it does not exist. For example, an existing
     * /home/u/exported_datasources.xml opens in /home/u with that file preselected. Returns true
     * only when the user approves a file.
     */
    private boolean openFileChooser(){
        File grandParent = null;
        
        if (currentFile.exists()) {
            if (currentFile.isDirectory()) {
                grandParent = currentFile;
            } else {
                grandParent = currentFile.getParentFile();
            }
        }
        
        if (grandParent == null) {
            grandParent = new File(System.getProperty("user.home"));
        }
        
        if (currentFile != null && currentFile.exists()) {
            fileChooser.setSelectedFile(currentFile);
        }
        
        fileChooser.setCurrentDirectory(grandParent);
        fileChooser.addChoosableFileFilter(new XmlFilter());
        
        if(fileChooser.showOpenDialog(ImportDataSourcesDialog.this) == JFileChooser.APPROVE_OPTION) {
            currentFile = fileChooser.getSelectedFile();
            // Copied into a final local so the background Runnable can read it.
            final String localFile = fileChooser.getSelectedFile().getAbsolutePath();
            ImportDataSourcesDialog.this.fileNameText.setText(localFile);
            // The method returns true before parsing finishes, so the dialog may appear while the
            // list is still empty.
            RequestProcessor.postRequest(new Runnable(){
                public void run(){
                    readDataSourceImports(localFile);
                }
            });
            return true;
        }
        return false;
    }
    
    private void readDataSourceImports(String path) {
        
        File f = new File(path);
        
        // Clearing first means a missing or unreadable file leaves an empty list rather than the
        // previous file's entries.
        dsView.clear();
        
        if(f.exists()) {
            try {
                FileInputStream fis = new FileInputStream(path);
                dsImports = DesignTimeDataSourceHelper.getDataSourceImports(fis);
                fis.close();

                if(dsImports != null) {

                    // Any imported name already used in the model is replaced with the model's
                    // unique variant before display, so most files can be imported without manual
                    // renaming.
                    for(int i=0; i<dsImports.length; i++){
                        String displayName = dsImports[i].getName();
                        if (!DataSourceInfoModel.getInstance().isDataSourceNameUnique(displayName)) {
                            String uniqueName =
                                    DataSourceInfoModel.getInstance().getUniqueDataSourceName(displayName);
                            dsImports[i].setName(uniqueName);
                        }
                    }

                    dsView.setDataSourceImports(dsImports);
                }
            }catch(IOException e) {
                String errMsg = org.openide.util.NbBundle.getMessage(ImportDataSourcesDialog.class, "READ_ERROR");
                NotifyDescriptor.Message msg = new NotifyDescriptor.Message(errMsg, NotifyDescriptor.ERROR_MESSAGE);
                DialogDisplayer.getDefault().notify(msg);
            }catch(SAXException e) {
                String errMsg = org.openide.util.NbBundle.getMessage(ImportDataSourcesDialog.class, "SAX_ERROR");
                NotifyDescriptor.Message msg = new NotifyDescriptor.Message(errMsg, NotifyDescriptor.ERROR_MESSAGE);
                DialogDisplayer.getDefault().notify(msg);
            }
        } else {
            // A path that does not exist gets the same READ_ERROR message as an I/O failure.
            String errMsg = org.openide.util.NbBundle.getMessage(ImportDataSourcesDialog.class, "READ_ERROR");
            NotifyDescriptor.Message msg = new NotifyDescriptor.Message(errMsg, NotifyDescriptor.ERROR_MESSAGE);
            DialogDisplayer.getDefault().notify(msg);
        }
    }
    
    private boolean importDataSources() {
        boolean ret = true;

        // Pushes the user's edits in the list before the names are checked, since the user may
        // have renamed entries.
        dsView.saveValues();

        // dsImports is null until a file has been read, so pressing OK before any file loads
        // keeps the dialog open.
        if (dsImports == null)
            return false;
        // Every name is checked before anything is added. One clash aborts the whole import with
        // DUPLICATE_NAME and adds nothing.
        for(int i=0; i<dsImports.length; i++){
            String displayName = dsImports[i].getName();
            if (!DataSourceInfoModel.getInstance().isDataSourceNameUnique(displayName)) {
                String errMsg = org.openide.util.NbBundle.getMessage(ImportDataSourcesDialog.class, "DUPLICATE_NAME");
                NotifyDescriptor.Message msg = new NotifyDescriptor.Message(errMsg, NotifyDescriptor.ERROR_MESSAGE);
                DialogDisplayer.getDefault().notify(msg);
                return false;
            }
        }
        
        int count = 0;
        for (int i = 0; i < dsImports.length; i++) {
            DataSourceImport dsImport = dsImports[i];
            // Entries not marked importable are skipped, so an OK with nothing marked adds nothing
            // and still closes the dialog.
            if (!dsImport.isImportable()){
                continue;
            }
            count++;
            
            DataSourceInfo dsInfo = new DataSourceInfo(dsImport.getDisplayName(),
                    dsImport.getDriverClassName(),
                    dsImport.getUrl(),
                    dsImport.getValidationQuery(),
                    dsImport.getUsername(),
                    dsImport.getPassword());
            DataSourceInfoModel dsModel = DataSourceInfoModel.getInstance();
            dsModel.addConnection(dsInfo);
        }

        return ret;
     }
    
    public class XmlFilter extends FileFilter {
        
        /**
         * Directories pass so the user can navigate. A file passes only when it has text after its
         * last dot and that text is "xml" in any case. "a.XML" passes, while ".xml" (dot at index
         * 0) and "a." (nothing after the dot) do not.
         */
        public boolean accept(File f){
            if (f.isDirectory()) {
                return true;
            }
            
            String extension = null;
            String s = f.getName();
            int i = s.lastIndexOf('.');
            
            if (i > 0 &&  i < s.length() - 1) {
                extension = s.substring(i+1).toLowerCase();
            }
            
            if (extension != null) {
                if (extension.equals("xml")) {
                    return true;
                } else {
                    return false;
                }
            }
            
            return false;
        }
        
        public String getDescription() {
            return "Xml Files (*.xml)";
        }
    }
    
    /**
     * Created and used only by showDialog.
     */
    private javax.swing.JButton okButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel buttonPanel;
    
    /**
     * Sets the two home and user-directory properties before building the panel, then opens it
     * through showDialog.
     */
    public static void main(String args[]) {
        //FIXME - set this
        System.setProperty("netbeans.home", "D:\\rave-slim\\nbbuild\\rave");
        System.setProperty("netbeans.user", "D:\\rave-slim\\userdir");
        new ImportDataSourcesDialog().showDialog();
    }
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton browseButton;
    private javax.swing.JLabel fileNameLabel;
    private javax.swing.JTextField fileNameText;
    private javax.swing.JPanel filePanel;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JPanel selectionPanel;
    private javax.swing.JLabel title;
    // End of variables declaration//GEN-END:variables
    
}
