/*
 * Wraps a ServerTypeViewPanel in a panel that getInstance hands out as one shared instance, shown
 * either in a modal NetBeans dialog by displayDialog or in a plain non-modal JDialog by
 * showDialog. In both, the Close action first asks the view panel to save its values; only when
 * they are valid is the shared DataSourceConfigInfoList saved and the dialog hidden. setBusyCursor
 * works on the dialog field, which only displayDialog assigns, so displayDialog must have run
 * first. main sets two system properties, reads a datasource config XML file from the user's home
 * folder and shows the non-modal form.
 */
package com.sun.rave.dataconnectivity.ui;

import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfoList;
import com.sun.rave.dataconnectivity.datasource.DataSourceXmlReader;

import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class ServerTypeConfigDialog extends javax.swing.JPanel {
    
    Cursor normalCursor = null;
    // Get the ServerTypeView panel
    ServerTypeViewPanel dsView = new ServerTypeViewPanel();
    // Create the dialog
    JDialog dialog = null;
    
    // singleton instance
    private static ServerTypeConfigDialog defaultInstance = null;
    
    /**
     * Serves as the Close option's label and as the text the modal dialog's listener compares
     * against.
     */
    final String closeString = NbBundle.getMessage(ServerTypeConfigDialog.class, "CLOSE");
    
    /** Creates a new instance of ServerTypeConfigDialog */
    private ServerTypeConfigDialog() {
        // initComponents must come first, because it creates selectionPanel.
        initComponents();
        // All the magic happens in the configurator panel.
        selectionPanel.add(dsView, java.awt.BorderLayout.CENTER);
    }
    
    /**
     * Get singleton instance
     */
    public static ServerTypeConfigDialog getInstance() {
        // Creates the instance on first use; later calls return that same panel.
        if(defaultInstance == null) {
            defaultInstance = new ServerTypeConfigDialog();
        }
        return defaultInstance;
    }
    
    /**
     * Display it in a modal dialog.
     */
    public void displayDialog() {
        ActionListener l = new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Acts only when the event source's text equals the Close label, and hides the
                // dialog only after a successful save.
                if ( evt.getSource().toString().equals(closeString) ) {
                    if (saveDataSourceConfigList()) {
                        dialog.hide();
                    }
                }
            }
        };
        
        DialogDescriptor dd =
                new DialogDescriptor(this,
                NbBundle.getMessage(ServerTypeConfigDialog.class, "DRIVER_CONF_DIALOG_TITLE"),
                true, // Modal
                l);
        
        // Set Options
        Object[] options = new Object[1];
        
        // Remember the name of the component as a localized string
        options[0] = closeString;
        
        // Add the options to the dialog, set to invalid
        dd.setOptions(options);
        dd.setClosingOptions(options);
        dd.setValid(false);
        dd.setHelpCtx(new HelpCtx("projrave_ui_elements_server_nav_config_server_types_db"));
        
        // To disable Close button and X mark to close dialog
        dd.setClosingOptions(new Object[] { });
        
        // Because the closing options were last set to an empty array, pressing Close never
        // dismisses the dialog by itself, and the listener decides when to hide it.
        dialog = ((JDialog)DialogDisplayer.getDefault().createDialog(dd));
        
        dialog.pack();
        
        // Can't resize this dialog
        dialog.setResizable(false);
        
        // Being modal, the dialog blocks here until it is hidden.
        dialog.show();
    }
    
    /**
     * Non-modal dialog
     */
    public void showDialog() {
        // Create the dialog
        final JDialog dialog = new JDialog(new JFrame());
        dialog.setTitle(NbBundle.getMessage(ServerTypeConfigDialog.class, "DRIVER_CONF_DIALOG_TITLE"));
        
        // Need a close button
        JPanel buttonPanel = new JPanel();
        JButton closeButton = new JButton();
        closeButton.setText(closeString);
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Hide only once the values were saved
                if (saveDataSourceConfigList()) {
                    dialog.hide();
                }
            }
        });
        buttonPanel.add(closeButton);
        
        // Moves this shared panel into the new dialog's center, with the Close button below it.
        dialog.getContentPane().add(this, java.awt.BorderLayout.CENTER);
        dialog.getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);
        
        dialog.pack();
        
        // Can't resize this dialog
        dialog.setResizable(false);
        
        dialog.show();
    }
    
    // Turn on busy cursor, turn off all buttons on dialog
    public void setBusyCursor(boolean on) {
        if(on) {
            normalCursor = dialog.getCursor();
            // The empty mouse listener makes the visible glass pane absorb clicks, so the dialog's
            // buttons can't be pressed while busy.
            dialog.getGlassPane().addMouseListener(new MouseAdapter() {});
            dialog.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            dialog.getGlassPane().setVisible(true);
        } else { // turn off
            // Hiding the glass pane lets clicks reach the buttons again.
            dialog.getGlassPane().setVisible(false);
        }
    }
    
    public void selectConfiguration(com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfo dsConfig) {
        dsView.selectConfiguration(dsConfig);
    }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        selectionPanel = new javax.swing.JPanel();
        
        setLayout(new java.awt.BorderLayout());
        
        setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(10, 10, 0, 0)));
        selectionPanel.setLayout(new java.awt.BorderLayout());
        
        add(selectionPanel, java.awt.BorderLayout.CENTER);
        
    }
    
    
    private boolean saveDataSourceConfigList() {
        // When the view reports invalid values, nothing is saved and false keeps the dialog open.
        boolean valid = dsView.saveValues();
        if(valid) {
            DataSourceConfigInfoList.getInstance().save();
        } else {
            return false;
        }
        return true;
    }
    
    private javax.swing.JPanel selectionPanel;
    
  public static void main(String[] args) {
    
    try {
      javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    // The properties are set before the XML file is read, which happens before the form is shown.
    System.setProperty("netbeans.home","D:/rave-src/nbbuild/rave");
    System.setProperty("sunappsrvint.home","D:/Creator-tpu1/SunAppServer8");
    File ds = new File(System.getProperty("user.home"), "datasourceconfig.xml");
    DataSourceXmlReader dsXmlReader = new DataSourceXmlReader();
    dsXmlReader.read(ds.getAbsolutePath());
    new ServerTypeConfigDialog().showDialog();
  }
}
