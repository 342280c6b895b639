/*
 * Lets the user edit an existing data source's name, driver class, URL, user name, password and
 * selected schemas, then passes the original and an edited copy to
 * DataSourceInfoModel.modifyDataSource. The constructor copies the original into dsInfo and fills
 * the form fields. showDialog wraps the panel in a modal NetBeans dialog whose Modify handler
 * checks the name, copies the fields into dsInfo and commits. The schemas tab, the checkbox
 * renderer and the mouse listener all read and change the schema selection held in dsInfo, and
 * enableButtons recomputes the button state after each change. The Test Connection and Get Schemas
 * handlers use the glass pane of the dialog field, so they work only once showDialog or
 * displayDialog has created it.
 */
package com.sun.rave.dataconnectivity.ui;

import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfo;
import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

/**
 * Show the modify Data Source Dialog.
 */

public final class ModifyDataSourceDialog extends JPanel {

    DataSourceConfigInfo dataSourceInfo = null;
    private static String driverString;

    private static String URLString;
    /**
     * The button labels are loaded at field initialisation and declared above modifyButton and
     * cancelButton, so they already hold text when those buttons are built from them.
     */
    private String modifyString = NbBundle.getMessage(ModifyDataSourceDialog.class, "MODIFY");
    private String cancelString = NbBundle.getMessage(ModifyDataSourceDialog.class, "CANCEL");
    /**
     * Created by showDialog or displayDialog. The worker-thread handlers use its glass pane to
     * block input and show a busy cursor.
     */
    private JDialog dialog;
    /**
     * Built in showDialog. The Modify/Cancel listener reads its options array to tell which button
     * fired.
     */
    private org.openide.DialogDescriptor dlg = null;

    /** The original DataSourceInfo object passed in by the caller. */
    DataSourceInfo origDsInfo = null;
    /** The modified copy of the DataSourceInfo, which is passed together with
     * the original to the DataSourceInfoModel when the user hits modify. */
    DataSourceInfo dsInfo = null;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel buttonPanel;
    /**
     * These instances become the dialog options in showDialog. enableButtons turns modifyButton on
     * or off, so a schema selection that is left empty blocks the commit.
     */
    private JButton modifyButton = new JButton(modifyString);
    private JButton cancelButton = new JButton(cancelString);
    /**
     * Original name, captured once in the constructor, so that keeping the same name passes the
     * duplicate-name check.
     */
    String currentName = null;
    /**
     * Schema names last read from the database metadata; null or empty means no list is loaded.
     * enableButtons relies on this to decide whether the schema buttons and the Modify restriction
     * apply.
     */
    String [] schemaNames = null;
    /**
     * Snapshot of the URL and user name that the current schema selection belongs to. Modify and
     * Get Schemas compare the form values with it to decide whether the schemas must be
     * reinitialised.
     */
    String schemaUrl;
    String schemaUsername;
    private javax.swing.JPanel buttonPanel1;
    private javax.swing.JButton clearButton;
    private javax.swing.JButton connectionButton;
    private javax.swing.JPanel connectionPanel;
    private javax.swing.JPanel connectionTab;
    private javax.swing.JTextField dataSourceName;
    private javax.swing.JLabel dataSourceNameLabel;
    private javax.swing.JTextField databaseURL;
    private javax.swing.JLabel databaseURLLabel;
    private javax.swing.JTextField driverClass;
    private javax.swing.JLabel driverClassLabel;
    private javax.swing.JTabbedPane dsTabbedPane;
    private javax.swing.JPanel fillPanel;
    private javax.swing.JButton getSchemasButton;
    private javax.swing.JLabel inlineErrorLabel;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JScrollPane listScrollPane;
    private javax.swing.JPasswordField password;
    private javax.swing.JLabel passwordLabel;
    private javax.swing.JLabel schemasLabel;
    private javax.swing.JList schemasList;
    private javax.swing.JPanel schemasTab;
    private javax.swing.JButton selectAllButton;
    private javax.swing.JTextField userName;
    private javax.swing.JLabel userNameLabel;
    // End of variables declaration//GEN-END:variables

    /** Creates new form ModifyDataSourceDialog   */
    public ModifyDataSourceDialog(DataSourceInfo origDsInfo) {
        // The components must exist before the fields below are filled and the renderer and
        // listener are attached.
        initComponents();
        this.origDsInfo = origDsInfo;

        // Kept separately because dsInfo's name is overwritten from the text field when Modify is
        // pressed.
        currentName = this.origDsInfo.getName();

        // create the dsInfo object and populate it with the
        // original info.
        this.dsInfo = new DataSourceInfo("temp", null, null, null, null, null);
        dsInfo.setName(this.origDsInfo.getName());
        dsInfo.setSchemas(this.origDsInfo.getSchemas());
        dsInfo.setDriverClassName(this.origDsInfo.getDriverClassName());
        dsInfo.setUrl(this.origDsInfo.getUrl());
        // The change-detection snapshot is taken from the same values that populate the fields, so
        // an untouched form counts as unchanged.
        this.schemaUrl = dsInfo.getUrl();
        dsInfo.setUsername(this.origDsInfo.getUsername());
        this.schemaUsername = dsInfo.getUsername();
        dsInfo.setPassword(this.origDsInfo.getPassword());

        dataSourceName.setText(this.dsInfo.getName());
        driverClass.setText(dsInfo.getDataSource().getDriverClassName());
        databaseURL.setText(dsInfo.getDataSource().getUrl());
        userName.setText(dsInfo.getDataSource().getUsername());
        password.setText(dsInfo.getDataSource().getPassword());
        // Schemas are read only for a connected source; otherwise the list stays empty until Get
        // Schemas is used.
        if (dsInfo.isConnected()) {
            setupSchemas();
        }
        schemasList.setCellRenderer(new CustomListRenderer());
        schemasList.addMouseListener(new CustomMouseListener());
        // Sets the initial button state from whatever setupSchemas loaded. With no schemas, Modify
        // is enabled and the inline error is hidden.
        enableButtons();
    }

    /** Get the schemas if appropriate and fill in the schemasList. */
    void setupSchemas() {
        try {
            // Reads the schema names through the metadata helper. When the copy has no schemas
            // selected yet, every fetched name is selected, so for example a fetch of A and B with
            // nothing chosen ends with both checked.
            schemaNames = dsInfo.getDatabaseMetaDataHelper().getSchemas();
            if (schemaNames != null && (dsInfo.getSchemas() == null ||
                dsInfo.getSchemas().length < 1)) {
                for (int i=0; i<schemaNames.length; i++) {
                    dsInfo.addSchema(schemaNames[i]);
                }
            }
            // A null or empty result still resets the list model, so stale names never stay on
            // screen.
            if (schemaNames != null && schemaNames.length > 0) {
                schemasList.setListData(schemaNames);
            } else {
                schemasList.setListData(new String[0]);
            }
        } catch (SQLException sqle) {
            // schemas are left as they are
        }
    }

    public void showDialog() {
        // One listener serves both options. Only cancelButton is a closing option, so the dialog
        // stays open after Modify unless this code hides it, which is what lets a validation error
        // keep the user in the form.
        ActionListener buttonListener = new ActionListener () {

            public void actionPerformed (ActionEvent e) {
                Object object = e.getSource();
                Object[] ccc = dlg.getOptions ();
                // The indexes follow the order passed to setOptions below: index 0 is Modify and
                // index 1 is Cancel.
                if (object == ccc[1]) { // cancelButton
                    dialog.hide ();
                } else if (object == ccc[0]) { // modifyButton
                    // Any non-zero value aborts the commit. err holds the localized message that
                    // is shown.
                    int invalid = 0;
                    String err = "";
                    // Verify the datasource name
                    String dsName = dataSourceName.getText().trim();
                    // Make sure dsName is not empty
                    if (dsName.equals("")) { // NOI18N
                        err = NbBundle.getMessage(ModifyDataSourceDialog.class, "DS_NAME_BLANK_ERROR"); // NOI18N
                        invalid = 1;
                    } else if (dsName.equals(currentName) || // name unchanged from original
                                DataSourceInfoModel.getInstance().isDataSourceNameUnique(dsName)) {
                        // name is either unchanged or unique - OK
                    } else {
                        err = NbBundle.getMessage(ModifyDataSourceDialog.class, "DUPLICATE_NAME"); // NOI18N
                        invalid = 1;
                    }


                    // On failure an error notice is shown and focus returns to the selected name
                    // text, so the user can retype it straight away; nothing is written to dsInfo.
                    if (invalid != 0) {
                        NotifyDescriptor.Message nd = new NotifyDescriptor.Message(err, NotifyDescriptor.ERROR_MESSAGE);
                        DialogDisplayer.getDefault ().notify (nd);
                        dataSourceName.requestFocus();
                        dataSourceName.selectAll();
                        return;
                    }
                    // Make all the changes to the new DataSourceInfo object.
                    dsInfo.setName(dataSourceName.getText().trim());
                    dsInfo.setDriverClassName(driverClass.getText().trim());
                    dsInfo.setUrl(databaseURL.getText().trim());
                    dsInfo.setUsername(userName.getText().trim());
                    dsInfo.setPassword(password.getText().trim());
                    // Check to see if the url or username have been modified.
                    if (!dsInfo.getUrl().equals(schemaUrl) ||
                    !dsInfo.getUsername().equals(schemaUsername)){
                        dsInfo.setSchemasInitialized(false);
                        try {
                            dsInfo.initSchemas();
                        } catch (Exception ee) {
                            dsInfo.clearSchemas();
                        }
                        // Drops the loaded list so that enableButtons treats the form as having no
                        // schemas.
                        schemaNames=null;
                        enableButtons();
                    }
                    // The model receives the untouched original together with the edited copy; the
                    // dialog closes only after this returns.
                    DataSourceInfoModel.getInstance().modifyDataSource(origDsInfo, dsInfo);

                    dialog.hide();
                }
            }
        };

        // Modal descriptor; the listener above receives every option press.
        dlg = new org.openide.DialogDescriptor (this, NbBundle.getMessage(ModifyDataSourceDialog.class, "MODIFY_DATASOURCE"), true, buttonListener);
        dlg.setOptions (new Object[] { modifyButton, cancelButton });
        dlg.setClosingOptions (new Object[] { cancelButton });
        dlg.setValid (false);
        dlg.setHelpCtx (new org.openide.util.HelpCtx("projrave_ui_elements_server_nav_modify_datasourcedb"));

        // The cast matters because the handlers later use JDialog's glass pane and cursor on this
        // same field.
        dialog = (javax.swing.JDialog) org.openide.DialogDisplayer.getDefault ().createDialog (dlg);
        dialog.pack();
        dialog.setResizable(false);
        dialog.show();
    }

    /**
     * Simpler host without the NetBeans descriptor, used by main. It replaces modifyButton and
     * cancelButton with new unlabeled buttons that both only hide the dialog, so no validation or
     * model update runs on this path.
     */
    public void displayDialog() {
        dialog = new JDialog(new JFrame());

        buttonPanel = new JPanel();
        modifyButton = new JButton();
        cancelButton = new JButton();

        // Command buttons:
        modifyButton.addActionListener (new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.hide();
            }
        });
        buttonPanel.add(modifyButton);
        buttonPanel.add(cancelButton);
        cancelButton.addActionListener (new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.hide();
            }
        });

        // The form goes in the centre and the replacement buttons go below it, so enableButtons
        // now acts on these new buttons.
        dialog.add (this, BorderLayout.CENTER);
        dialog.add (buttonPanel, BorderLayout.SOUTH);

        dialog.pack();
        dialog.setResizable(false);
        dialog.show();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        dsTabbedPane = new javax.swing.JTabbedPane();
        connectionTab = new javax.swing.JPanel();
        connectionPanel = new javax.swing.JPanel();
        dataSourceNameLabel = new javax.swing.JLabel();
        dataSourceName = new javax.swing.JTextField();
        userNameLabel = new javax.swing.JLabel();
        userName = new javax.swing.JTextField();
        passwordLabel = new javax.swing.JLabel();
        password = new javax.swing.JPasswordField();
        databaseURLLabel = new javax.swing.JLabel();
        databaseURL = new javax.swing.JTextField();
        driverClassLabel = new javax.swing.JLabel();
        driverClass = new javax.swing.JTextField();
        connectionButton = new javax.swing.JButton();
        schemasTab = new javax.swing.JPanel();
        schemasLabel = new javax.swing.JLabel();
        listScrollPane = new javax.swing.JScrollPane();
        schemasList = new javax.swing.JList();
        fillPanel = new javax.swing.JPanel();
        getSchemasButton = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        buttonPanel1 = new javax.swing.JPanel();
        selectAllButton = new javax.swing.JButton();
        clearButton = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        inlineErrorLabel = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout());

        // Labels sit in column 0 and their inputs in columns 1 to 2 of connectionPanel, one row
        // per field: name, user, password, URL, driver, then the test button in row 5.
        setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(3, 3, 3, 3)));
        connectionTab.setLayout(new java.awt.BorderLayout());

        connectionTab.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 15, 5, 15)));
        connectionPanel.setLayout(new java.awt.GridBagLayout());

        dataSourceNameLabel.setDisplayedMnemonic('D');
        dataSourceNameLabel.setLabelFor(dataSourceName);
        dataSourceNameLabel.setText(java.util.ResourceBundle.getBundle("com/sun/rave/dataconnectivity/ui/Bundle").getString("DATA_SOURCE_NAME"));
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(2, 2, 2, 2);
        connectionPanel.add(dataSourceNameLabel, gridBagConstraints1);

        dataSourceName.setPreferredSize(new java.awt.Dimension(300, 20));
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 0;
        gridBagConstraints5.gridwidth = 2;
        gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // weightx 1.0 lets the input column take the extra width when the dialog is wider than
        // preferred; the driver class field below has no weight set.
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.insets = new java.awt.Insets(2, 2, 2, 2);
        connectionPanel.add(dataSourceName, gridBagConstraints5);

        userNameLabel.setDisplayedMnemonic('u');
        userNameLabel.setLabelFor(userName);
        userNameLabel.setText(java.util.ResourceBundle.getBundle("com/sun/rave/dataconnectivity/datasource/Bundle").getString("USER_ID"));
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints6.insets = new java.awt.Insets(2, 2, 2, 2);
        connectionPanel.add(userNameLabel, gridBagConstraints6);

        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 1;
        gridBagConstraints7.gridwidth = 2;
        gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.weightx = 1.0;
        gridBagConstraints7.insets = new java.awt.Insets(2, 2, 2, 2);
        connectionPanel.add(userName, gridBagConstraints7);

        passwordLabel.setDisplayedMnemonic('p');
        passwordLabel.setLabelFor(password);
        passwordLabel.setText(java.util.ResourceBundle.getBundle("com/sun/rave/dataconnectivity/datasource/Bundle").getString("PASSWORD"));
        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 2;
        gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints8.insets = new java.awt.Insets(2, 2, 2, 2);
        connectionPanel.add(passwordLabel, gridBagConstraints8);

        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 2;
        gridBagConstraints9.gridwidth = 2;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.weightx = 1.0;
        gridBagConstraints9.insets = new java.awt.Insets(2, 2, 2, 2);
        connectionPanel.add(password, gridBagConstraints9);

        databaseURLLabel.setDisplayedMnemonic('u');
        databaseURLLabel.setLabelFor(databaseURL);
        databaseURLLabel.setText(java.util.ResourceBundle.getBundle("com/sun/rave/dataconnectivity/datasource/Bundle").getString("DATABASE_URL"));
        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 3;
        gridBagConstraints10.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints10.insets = new java.awt.Insets(2, 2, 2, 2);
        connectionPanel.add(databaseURLLabel, gridBagConstraints10);

        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridx = 1;
        gridBagConstraints11.gridy = 3;
        gridBagConstraints11.gridwidth = 2;
        gridBagConstraints11.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.weightx = 1.0;
        gridBagConstraints11.insets = new java.awt.Insets(2, 2, 2, 2);
        connectionPanel.add(databaseURL, gridBagConstraints11);

        driverClassLabel.setDisplayedMnemonic('r');
        driverClassLabel.setLabelFor(driverClass);
        driverClassLabel.setText(java.util.ResourceBundle.getBundle("com/sun/rave/dataconnectivity/datasource/Bundle").getString("DRIVER_CLASS"));
        java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 4;
        gridBagConstraints12.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints12.insets = new java.awt.Insets(2, 2, 2, 2);
        connectionPanel.add(driverClassLabel, gridBagConstraints12);

        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
        gridBagConstraints13.gridx = 1;
        gridBagConstraints13.gridy = 4;
        gridBagConstraints13.gridwidth = 2;
        gridBagConstraints13.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.insets = new java.awt.Insets(2, 2, 2, 2);
        connectionPanel.add(driverClass, gridBagConstraints13);

        connectionButton.setText(java.util.ResourceBundle.getBundle("com/sun/rave/dataconnectivity/ui/Bundle").getString("TEST_CONNECTION"));
        connectionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                connectionButtonActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
        gridBagConstraints14.gridx = 1;
        gridBagConstraints14.gridy = 5;
        gridBagConstraints14.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.insets = new java.awt.Insets(2, 2, 2, 2);
        connectionPanel.add(connectionButton, gridBagConstraints14);

        // Placing the grid at NORTH keeps the rows at their preferred height at the top of the
        // tab.
        connectionTab.add(connectionPanel, java.awt.BorderLayout.NORTH);

        dsTabbedPane.addTab(java.util.ResourceBundle.getBundle("com/sun/rave/dataconnectivity/ui/Bundle").getString("TAB_TITLE_CONNECTION"), connectionTab);

        schemasTab.setLayout(new java.awt.BorderLayout(5, 5));

        schemasTab.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(15, 15, 15, 15)));
        schemasLabel.setText(java.util.ResourceBundle.getBundle("com/sun/rave/dataconnectivity/ui/Bundle").getString("SCHEMAS_LABEL"));
        schemasLabel.setToolTipText("");
        schemasTab.add(schemasLabel, java.awt.BorderLayout.NORTH);

        schemasList.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
        // Single selection matters because CustomMouseListener reads the selected index to find
        // the clicked row.
        schemasList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        listScrollPane.setViewportView(schemasList);

        schemasTab.add(listScrollPane, java.awt.BorderLayout.CENTER);

        fillPanel.setLayout(new java.awt.BorderLayout());

        getSchemasButton.setText(java.util.ResourceBundle.getBundle("com/sun/rave/dataconnectivity/ui/Bundle").getString("GET_SCHEMAS_BTN_LABEL"));
        getSchemasButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                getSchemasButtonActionPerformed(evt);
            }
        });

        fillPanel.add(getSchemasButton, java.awt.BorderLayout.NORTH);

        // Schemas tab layout: label on top, scrolling list in the centre, Get Schemas on the
        // right, Select All and Clear at the bottom.
        schemasTab.add(fillPanel, java.awt.BorderLayout.EAST);

        jPanel1.setLayout(new java.awt.BorderLayout());

        // Columns 0 with 1 row puts the two schema buttons side by side at equal width.
        buttonPanel1.setLayout(new java.awt.GridLayout(1, 0, 5, 5));

        selectAllButton.setText(java.util.ResourceBundle.getBundle("com/sun/rave/dataconnectivity/ui/Bundle").getString("SCHEMA_SELECT_ALL_BTN_LABEL"));
        selectAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectAllButtonActionPerformed(evt);
            }
        });

        buttonPanel1.add(selectAllButton);

        clearButton.setText(java.util.ResourceBundle.getBundle("com/sun/rave/dataconnectivity/ui/Bundle").getString("SCHEMA_CLEAR_BTN_LABEL"));
        clearButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearButtonActionPerformed(evt);
            }
        });

        buttonPanel1.add(clearButton);

        jPanel1.add(buttonPanel1, java.awt.BorderLayout.WEST);

        jPanel1.add(jPanel3, java.awt.BorderLayout.CENTER);

        schemasTab.add(jPanel1, java.awt.BorderLayout.SOUTH);

        dsTabbedPane.addTab(java.util.ResourceBundle.getBundle("com/sun/rave/dataconnectivity/ui/Bundle").getString("TAB_TITLE_SCHEMAS"), schemasTab);

        add(dsTabbedPane, java.awt.BorderLayout.CENTER);

        inlineErrorLabel.setForeground(new java.awt.Color(0, 0, 153));
        // The hint label is always added, but enableButtons controls whether it shows.
        inlineErrorLabel.setText(java.util.ResourceBundle.getBundle("com/sun/rave/dataconnectivity/ui/Bundle").getString("NO_SCHEMA_ERR_MSG"));
        add(inlineErrorLabel, java.awt.BorderLayout.SOUTH);

    }//GEN-END:initComponents

    
    /** Enable/disable the clearButton depending on whether or not the schemaList is
     * empty and to enable/disable the modifyButton baed on whether any schemas are
     * actually selected */
    private void enableButtons() {
        // Three states. With no list loaded, Modify is allowed and the schema buttons are off.
        // With a list and at least one schema selected, everything is on. With a list and nothing
        // selected, Modify is off and the hint shows; for example, list {A, B} after Clear gives
        // this third state.
        if (schemaNames == null || schemaNames.length < 1) {
            // no schemas - disable clear & select, enable modify
            clearButton.setEnabled(false);
            selectAllButton.setEnabled(false);
            modifyButton.setEnabled(true);
            inlineErrorLabel.setVisible(false);
        } else { // schemas exist - enable clear & select
            clearButton.setEnabled(true);
            selectAllButton.setEnabled(true);
            if (dsInfo.getSchemas() == null || dsInfo.getSchemas().length < 1) {
                // schemas exist but none are selected - disable modify
                modifyButton.setEnabled(false);
                inlineErrorLabel.setVisible(true);
            } else {
                modifyButton.setEnabled(true);
                inlineErrorLabel.setVisible(false);
            }
        }
    }

    /** clear all the removeSchema for each schema in the list */
    private void clearButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearButtonActionPerformed
        // Removes each listed name from the selection; names that are selected but not in the
        // current list stay selected.
        if (schemaNames != null) {
            for (int i=0;i<schemaNames.length; i++) {
                dsInfo.removeSchema(schemaNames[i]);
            }
        }
        // The renderer reads its checked state from dsInfo, so a repaint is enough to show the
        // change.
        schemasList.repaint();
        enableButtons();
    }//GEN-LAST:event_clearButtonActionPerformed

    /** add all the schemas to the selected */
    private void selectAllButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectAllButtonActionPerformed
        // Marks every listed name as selected, which always leaves Modify enabled when the list is
        // non-empty.
        if (schemaNames != null) {
            for (int i=0;i<schemaNames.length; i++) {
                dsInfo.addSchema(schemaNames[i]);
            }
        }
        schemasList.repaint();
        enableButtons();
    }//GEN-LAST:event_selectAllButtonActionPerformed

    /** Test the connection on a worker thread and show the connection
     * message when the connection succeeds.
     */
    private void connectionButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_connectionButtonActionPerformed
        Cursor oldCursor;
        Runnable connectionRunnable;

        // The button is disabled, and an empty mouse listener on the visible glass pane absorbs
        // clicks, so the form cannot be used during the test. The wait cursor is shown on the
        // glass pane.
        connectionButton.setEnabled(false);
        // The dialog's own cursor is saved here and later set back on the glass pane once the test
        // finishes.
        oldCursor = dialog.getCursor();
        dialog.getGlassPane().addMouseListener(new MouseAdapter() {});
        dialog.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        dialog.getGlassPane().setVisible(true);

        // The testConnection can possibly take a long time, so needs to be on
        // a worker thread and have a busy cursor visible meanwhile.
        connectionRunnable = new Runnable () {
            public void run() {
                try {
                    // Create a new info object based on the
                    // UI fields to test the connection.
                    DataSourceInfo info = new DataSourceInfo(dataSourceName.getText().trim(),null,null,
                    null,null,null);
                    info.getDataSource().setDriverClassName(driverClass.getText().trim());
                    info.getDataSource().setUrl(databaseURL.getText().trim());
                    info.getDataSource().setUsername(userName.getText().trim());
                    info.getDataSource().setPassword(password.getText().trim());
                    // Check to see if the url or username have been modified.
                    if (!info.getUrl().equals(schemaUrl) ||
                    !info.getUsername().equals(schemaUsername)){
                        info.setSchemasInitialized(false);
                        try {
                            info.initSchemas();
                        } catch (Exception ee) {
                            info.clearSchemas();
                        }
                        schemaNames=null;
                        enableButtons();
                    }
                    // Only a successful connection gets a message here; the handler shows nothing
                    // when isConnected reports false.
                    info.testConnection();
                    if (info.isConnected()) {
                        // Show the connection message.
                        NotifyDescriptor.Message nd = new NotifyDescriptor.Message(info.getConnectionMsg(), NotifyDescriptor.INFORMATION_MESSAGE);
                        DialogDisplayer.getDefault().notify (nd);
                    }
                } finally {
                    dialog.getGlassPane().setVisible(false);
                    dialog.getGlassPane().setCursor(oldCursor);
                    connectionButton.setEnabled(true);
                }
            }
        };
        // The runnable is created, so just fire off the thread
        new Thread(connectionRunnable).start();
    }//GEN-LAST:event_connectionButtonActionPerformed

    /** Refresh the schemas of the data source on a worker thread and
     * populate the schemas list when done.
     */
    private void getSchemasButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_getSchemasButtonActionPerformed
        // Show a busy cursor and start a worker thread for the getSchemas operation.
        Runnable infoExtractorThread;

        // Field values are copied without trimming, unlike Modify and Test Connection, so
        // surrounding spaces reach the data source here.
        dsInfo.getDataSource().setDriverClassName(driverClass.getText());
        dsInfo.getDataSource().setUrl(databaseURL.getText());
        dsInfo.getDataSource().setUsername(userName.getText());
        dsInfo.getDataSource().setPassword(password.getText());
        // When the target changed, the schemas are reinitialised, or cleared on failure, and the
        // snapshot is moved to the new URL and user name. A later Modify then sees no change and
        // keeps the selection made here.
        if (!schemaUrl.equals(dsInfo.getUrl()) ||
        !schemaUsername.equals(dsInfo.getUsername())){
            try {
                dsInfo.setSchemasInitialized(false);
                dsInfo.initSchemas();
            } catch (Exception ee) {
                dsInfo.clearSchemas();
            }
            // Copies of the values, or null when the value is null.
            schemaUrl = (dsInfo.getUrl() == null) ? null : new String(dsInfo.getUrl());
            schemaUsername = (dsInfo.getUsername() == null) ? null : new String(dsInfo.getUsername());
        }
        getSchemasButton.setEnabled(false);
        final Cursor oldCursor = dialog.getCursor();
        dialog.getGlassPane().addMouseListener(new MouseAdapter() {});
        dialog.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        dialog.getGlassPane().setVisible(true);
        infoExtractorThread = new Runnable () {
            public void run() {
                try {
                    // The metadata is refreshed before reading, so the list reflects the database
                    // now and not an earlier cached read.
                    dsInfo.getDatabaseMetaDataHelper().refresh();
                    
                    schemaNames = dsInfo.getDatabaseMetaDataHelper().getSchemas();
                    // Same rule as setupSchemas: an empty selection becomes "all fetched schemas",
                    // while an existing selection is kept.
                    if (schemaNames != null && (dsInfo.getSchemas() == null ||
                    dsInfo.getSchemas().length < 1)) {
                        for (int i=0; i<schemaNames.length; i++) {
                            dsInfo.addSchema(schemaNames[i]);
                        }
                    }
                    if (schemaNames != null && schemaNames.length > 0) {
                        schemasList.setListData(schemaNames);
                    } else {
                        schemasList.setListData(new String[0]);
                    }
                    schemasList.repaint();
                } catch (SQLException sqle) {
                    // The driver's localized message is shown. The return still runs the finally
                    // block, so the cursor and button are restored.
                    NotifyDescriptor.Message nd = new NotifyDescriptor.Message(sqle.getLocalizedMessage(), NotifyDescriptor.ERROR_MESSAGE);
                    DialogDisplayer.getDefault().notify(nd);
                    return;
                } finally {
                    dialog.getGlassPane().setVisible(false);
                    dialog.getGlassPane().setCursor(oldCursor);
                    getSchemasButton.setEnabled(true);
                    // Runs on every outcome, so the button and hint state always match the final
                    // schemaNames.
                    enableButtons();
                }
            }
        };
        // The runnable is created, so just fire off the thread
        new Thread(infoExtractorThread).start();
    }//GEN-LAST:event_getSchemasButtonActionPerformed

    /** Test code */
    public static void main(String[] args) {
        // Builds a sample connection description and shows the form through displayDialog, so no
        // NetBeans dialog descriptor is involved.
        DataSourceInfo dsi = new DataSourceInfo("Travel",
            "com.pointbase.jdbc.jdbcUniversalDriver",
            "jdbc:pointbase:server://localhost:9092/sample","",
            "PBPUBLIC", "PBPUBLIC");
        new ModifyDataSourceDialog(dsi).displayDialog();
    }
    
    /** CustomMouseListener is used to catch mouse clicks (specifically at the
     * left edge of a list cell as when a checkbox is clicked to alter the
     * state of a schema.  Upon completion of updating the dsInfo with the changed
     * schema, this method runs enableButtons to decide the proper button display.
     */
    class CustomMouseListener extends MouseAdapter {
        
        /** Catch mouse clicks. */
        public void mouseClicked(MouseEvent evt) {
            // Uses the selected index rather than the row under the pointer. Because the list
            // allows only one selection, a click has already selected the clicked row.
            JList l = (JList)evt.getSource();
            int index = l.getSelectedIndex();
            if (index >= 0) {
                // Get item that was clicked
                String item = (String)l.getModel().getElementAt(index);
                // If x pos is <20, assume a click on checkbox
                if (evt.getX() < 20) {
                    if (dsInfo.containsSchema(item)) {
                        dsInfo.removeSchema(item);
                    } else {
                        dsInfo.addSchema(item);
                    }
                    l.repaint();
                }
            }
            // Runs on every click, including clicks that only select a row, so the Modify state
            // always follows the selection in dsInfo.
            enableButtons();
        }
    }
    
    /** Custom renderer used in schemasList.  Paints the select box with a label
     * based on the renderer
     */
    class CustomListRenderer extends JCheckBox implements ListCellRenderer {

        /** Create a basic custom list renderer component */
        public CustomListRenderer() {
            super();
            setHorizontalAlignment(CustomListRenderer.LEFT);
            setVerticalAlignment(CustomListRenderer.CENTER);
        }
        
        /** This is the method that's overriden to actually render the list
         * cell
         */
        public Component getListCellRendererComponent(JList list, Object item,
            int index, boolean isSelected, boolean cellHasFocus) {
            
            // Copies the list's own selection colours, so a selected row looks like an ordinary
            // list selection.
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            setText((String)item);
            // The checkbox reflects membership in dsInfo's schema set, not the list's selection.
            // This is why changing dsInfo and calling repaint updates the ticks.
            if (dsInfo.containsSchema((String)item)) {
                setSelected(true);
            } else {
                setSelected(false);
            }
            return this;
        }
    }
}
