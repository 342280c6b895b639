/*
 * Builds a Swing panel for picking which design-time datasources go into an XML export descriptor
 * and where that file is written. The constructor loads the exports array from the helper and can
 * narrow their exportable flags to a given list of datasources. displayDialog hands the array to
 * the view panel and wraps this panel in a modal platform dialog. Pressing OK runs
 * writeDataSourceExports, which saves the view's state into the shared array, writes the file and
 * reports the result. The dialog stays open until that write succeeds or the user cancels.
 */
package com.sun.rave.dataconnectivity.ui;

import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import com.sun.rave.sql.DataSourceExport;
import com.sun.rave.sql.DesignTimeDataSourceHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.awt.JFileChooserRave;
import org.openide.util.NbBundle;

/**
 * Displays a Dialog for allowing the user to choose which of the available datasources are to
 * be exported in the export descriptor file.
 */
public class ExportDataSourcesDialog extends JPanel {
    
    
    // Instance variables used as utilities
    DesignTimeDataSourceHelper dsHelper = null;
    
    

    // Array of DataSourceExport objects
    DataSourceExport[] dsExports = null;
    
    // Key instance members
    DataSourcesViewPanel dsView = new DataSourcesViewPanel();
    /**
     * Set by displayDialog and read by its button listener to hide the dialog; showDialog uses its
     * own local dialog instead.
     */
    JDialog dialog = null;

    /**
     * no-arg constructor
     */
    public ExportDataSourcesDialog() {
        // Passing null keeps every export's exportable flag as the helper returned it.
        this(null);
    }

    /**
     * Creates the dialog with only the given datasources marked as exportable.
     *
     * @param selectedDataSources the list of datasources currently selected, or null to keep
     *        the default exportable state
     */
    public ExportDataSourcesDialog(java.util.List selectedDataSources) {
        initComponents();
        // Initialize Helper class
        try {
            dsHelper = new DesignTimeDataSourceHelper();
            dsExports = dsHelper.getDataSourceExports();
        } catch (javax.naming.NamingException ne) {
            // On a naming failure the error is reported and dsHelper or dsExports may be left
            // null; the selection step below is then skipped because dsExports is null.
            ErrorManager.getDefault().notify(ne);
        }
        
        // Mark only the selected datasources as exportable.
        if ((dsExports != null) && (selectedDataSources != null)) {
            // Clears every flag first so that only datasources named in the list end up
            // exportable.
            for (int i = 0; i < dsExports.length; i++) {
                dsExports[i].setExportable(false);
            }
            for (int i = 0; i < selectedDataSources.size(); i++) {
                DataSourceInfo dsi = (DataSourceInfo) selectedDataSources.get(i);
                // Search for this data source
                for (int j = 0; j < dsExports.length; j++) {
                    // Matches by name, so with exports A, B and C and a list holding only B, just
                    // B is flagged. Every export with that display name is flagged, and names with
                    // no matching export are ignored.
                    if (dsExports[j].getDisplayName().equals(dsi.getName())) {
                        dsExports[j].setExportable(true);
                    }
                }
            }
        }
        
        // The view is placed in the centre slot that initComponents leaves empty.
        selectionPanel.add(dsView, java.awt.BorderLayout.CENTER);

        // The default target is exported_datasources.xml in the user's home directory.
        fileNameText.setText(System.getProperty("user.home") + java.io.File.separator + "exported_datasources.xml");

    }
    
    /**
     * This method will be used in IDE Development only. Actual dialog will be launched by
     * <code>displayDialog</code> method.
     */
    public void showDialog() {
        
        // START - Test data
        // Populate datasource exports for display
        dsExports = new DataSourceExport[2];
        // Fixed sample exports stand in for the helper's list so the panel can be shown on its
        // own.
        dsExports[0] = new DataSourceExport("Travel", "XXXX1", "XXXX2", "XXXX3", "XXXX4", "XXXX5");
        dsExports[1] = new DataSourceExport("Travel1", "YYYY1", "YYYY2", "YYYY3", "YYYY4", "YYYY5");
        // END - Test data
        
        dsView.setDataSourceExports(dsExports);
        
        // Launch dialog
        final JDialog dialog = new JDialog(new JFrame());
        // initComponents creates no OK or Cancel buttons, so this path builds them itself; these
        // three fields are assigned only here.
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        
        okButton.setText("Ok");
        okButton.addActionListener (new ActionListener()  {
            public void actionPerformed(ActionEvent e)  {
                boolean success = writeDataSourceExports();
                if (success)  {
                    // A failed write has already shown an error, and the dialog stays open so the
                    // user can correct the file name.
                    dialog.hide();
                }
            }  
        }  
        );
        buttonPanel.add(okButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener (new ActionListener()  {
            public void actionPerformed(ActionEvent e)  {
                dialog.hide();
            }  
        }  
        );
        buttonPanel.add(cancelButton);
        dialog.getContentPane().add (this, java.awt.BorderLayout.CENTER);
        dialog.getContentPane().add (buttonPanel, java.awt.BorderLayout.SOUTH);
        dialog.setSize(500,300);
        dialog.setResizable(false);
        // pack resizes the dialog to its preferred size, replacing the 500 by 300 set just before.
        dialog.pack();
        dialog.show();
    }
    
    /**
     * Displays the export dialog through the NetBeans dialog displayer.
     */
    public void displayDialog() {
        // Set the export datasources to dsView
        dsView.setDataSourceExports(dsExports);
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent)  {
                
                // The event source is cast and unboxed as an Integer option value; a value that is
                // neither 0 nor 2 matches no case and does nothing.
                int action = (Integer)actionEvent.getSource();
                // 0 is the OK option, 2 the Cancel option
                switch (action){
                    case 0 :
                        boolean success = writeDataSourceExports();
                        if (success)  {
                            dialog.hide();
                        }
                        break;
                        
                    case 2 :
                        dialog.hide();
                        break;
                }
            }
            
        };
        DialogDescriptor dialogDescriptor = new DialogDescriptor(this,NbBundle.getMessage(ExportDataSourcesDialog.class, "EXPORT_DLG_NAME"),true,DialogDescriptor.OK_CANCEL_OPTION,DialogDescriptor.CANCEL_OPTION,DialogDescriptor.BOTTOM_ALIGN,getHelpCtx(),actionListener);
        
        // With no closing options, no button closes the dialog by itself, so the listener decides
        // and a failed write leaves it open.
        dialogDescriptor.setClosingOptions(new Object[] {} );
        // The cast assumes the platform returns a JDialog, which the listener then hides.
        dialog = (JDialog) DialogDisplayer.getDefault().createDialog(dialogDescriptor);
        
        dialog.setSize(500,300);
        dialog.setResizable(false);
        
        dialog.pack();
        dialog.show();
    }    
    
    public org.openide.util.HelpCtx getHelpCtx() {
        // The help ID is passed to the dialog descriptor in displayDialog.
        return new org.openide.util.HelpCtx("projrave_ui_elements_server_nav_export_data_sources_db");
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        // The header with the title goes north, the selection panel centre and the file row south;
        // the constructor adds the datasource view into the selection panel afterwards.
        selectionPanel = new javax.swing.JPanel();
        headerPanel = new javax.swing.JPanel();
        title = new javax.swing.JLabel();
        filePanel = new javax.swing.JPanel();
        fileNameLabel = new javax.swing.JLabel();
        fileNameText = new javax.swing.JTextField();
        browseButton = new javax.swing.JButton();
        
        setLayout(new java.awt.BorderLayout());
        
        selectionPanel.setLayout(new java.awt.BorderLayout());
        
        selectionPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 10, 10, 10)));
        add(selectionPanel, java.awt.BorderLayout.CENTER);
        
        headerPanel.setLayout(new java.awt.BorderLayout());
        
        headerPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 10, 5, 5)));
        title.setText(java.util.ResourceBundle.getBundle("com/sun/rave/dataconnectivity/ui/Bundle").getString("EXPORT_DATASOURCE"));
        headerPanel.add(title, java.awt.BorderLayout.NORTH);
        
        add(headerPanel, java.awt.BorderLayout.NORTH);
        
        // A horizontal gap of 10 pixels separates the label, the text field and the browse button.
        filePanel.setLayout(new java.awt.BorderLayout(10, 1));
        
        filePanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 10, 10, 10)));
        fileNameLabel.setText(java.util.ResourceBundle.getBundle("com/sun/rave/dataconnectivity/ui/Bundle").getString("FILE_NAME_LABEL"));
        filePanel.add(fileNameLabel, java.awt.BorderLayout.WEST);
        
        filePanel.add(fileNameText, java.awt.BorderLayout.CENTER);
        
        browseButton.setText(java.util.ResourceBundle.getBundle("com/sun/rave/dataconnectivity/ui/Bundle").getString("BROWSE_BUTTON_LABEL"));
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });
        filePanel.add(browseButton, java.awt.BorderLayout.EAST);
        
        add(filePanel, java.awt.BorderLayout.SOUTH);
        
    }//GEN-END:initComponents
    
    private void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_browseButtonActionPerformed
        
        JFileChooser filechooser = JFileChooserRave.getJFileChooser(); 
        File filechosendir = null;
        // invoke file chooser dialog
        File selectedFile = null;
        
        // The chooser opens in the typed directory, or in the parent of a typed file that exists;
        // otherwise it falls back to the user's home directory.
        File selFile = new File(fileNameText.getText());
        if ((selFile != null) && (selFile.exists())){
            if (selFile.isDirectory()){
                filechosendir = selFile;
            } else {
                filechosendir = selFile.getParentFile();
            }
        }
        if (filechosendir == null){
            filechosendir = new java.io.File(System.getProperty("user.home"));
        }
        
        // An existing file is also preselected so the user sees the current choice highlighted.
        if (selFile != null && selFile.exists()){
            filechooser.setSelectedFile(selFile);
        }
        filechooser.setCurrentDirectory(filechosendir);
        
        // Uses an open dialog, so the user picks a path and nothing is written here.
        int option = filechooser.showOpenDialog(this);
        // process the results
        if (option == JFileChooser.APPROVE_OPTION){
            selectedFile = filechooser.getSelectedFile();
            
            // Only an approved choice replaces the text, with the absolute path; cancelling leaves
            // the field unchanged.
            String canonicalfilename = selectedFile.getAbsolutePath();
            fileNameText.setText(canonicalfilename);
        }
        
        
    }//GEN-LAST:event_browseButtonActionPerformed
    
    private boolean writeDataSourceExports() {
        // Set the selected state
        int selectedDataSourcesCount = 0;
        // Asks the view to save its values into the shared exports before anything is read from
        // them.
        dsView.saveValues();
        // Get the file name
        String fileName = fileNameText.getText().trim();
        // The text is trimmed first, so a field with only spaces counts as empty and returns false
        // without writing.
        if (fileName.equals(""))  {
            String fileNotSpecified = NbBundle.getMessage(ExportDataSourcesDialog.class, "FILE_NOT_SPECIFIED");
            NotifyDescriptor.Message errorMsg = new NotifyDescriptor.Message(fileNotSpecified, NotifyDescriptor.ERROR_MESSAGE);
            DialogDisplayer.getDefault().notify(errorMsg);
            return false;
        }
        // append the "xml" extension
        if (!fileName.toLowerCase().endsWith("xml"))  {
            fileName += ".xml";
        }
        // write the xml file
        try {
            // Any existing file at this path is overwritten.
            FileOutputStream fos = new FileOutputStream(fileName);
            dsHelper.writeExportDocument(fos, dsExports);
            fos.close();
            // Compute the number of exportable datasources
            for (int i = 0; i < dsExports.length; i++) {
                if (dsExports[i].isExportable()) {
                    selectedDataSourcesCount++;
                }
            }
            String successMessage = selectedDataSourcesCount + " " + NbBundle.getMessage(ExportDataSourcesDialog.class, "EXPORT_SUCCESS_MSG") + " " +fileName;
            NotifyDescriptor.Message successMsg = new NotifyDescriptor.Message(successMessage, NotifyDescriptor.INFORMATION_MESSAGE);
            DialogDisplayer.getDefault().notify(successMsg);
            return true;
        } catch (IOException ioe)  {
            String writeError = NbBundle.getMessage(ExportDataSourcesDialog.class, "WRITE_ERROR");
            NotifyDescriptor.Message errorMsg = new NotifyDescriptor.Message(writeError, NotifyDescriptor.ERROR_MESSAGE);
            DialogDisplayer.getDefault().notify(errorMsg);
            return false;
        }
    }

    // Standalone entry point showing the dialog with test data
    public static void main (String[] args){
        // The platform home and user directory properties are set before the dialog is built,
        // because the panel's bundle and helper lookups run in the constructor.
        System.setProperty("netbeans.home",  "D:\\rave-slim\\nbbuild\\rave");
        System.setProperty("netbeans.user", "D:\\rave-slim\\userdir");
        new ExportDataSourcesDialog().showDialog();
        
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton browseButton;
    private javax.swing.JLabel fileNameLabel;
    private javax.swing.JTextField fileNameText;
    private javax.swing.JPanel filePanel;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JPanel selectionPanel;
    private javax.swing.JLabel title;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton okButton;
    private javax.swing.JButton cancelButton;
    // End of variables declaration//GEN-END:variables

    
}
