/*
 * Shows the known server-type configurations as a sorted list of display names beside a properties
 * panel, and keeps the two in step. The names come from the shared DataSourceConfigInfoList
 * singleton. Selecting, adding and removing each save or reload the properties panel first, then
 * rebuild the list from a freshly fetched names set. prevSelectedIndex holds the row whose config
 * the properties panel shows, so the selection listener can skip repeat selections and roll back
 * when a save fails.
 */
package com.sun.rave.dataconnectivity.ui;

import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfo;
import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfoList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;
import java.util.ResourceBundle;
import java.util.SortedSet;

import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

/**
 * The view for server types section of Data Sources Configuration dialog.
 *
 */
public class ServerTypeViewPanel extends javax.swing.JPanel {

    private static int EXPORT = 0;
    private static int IMPORT = 1;
    int type = EXPORT; //are we being invoked for export or import mode ?
    // current list of configurations
    SortedSet dsConfigInfoNames;
    // ServerTypePropertiesPanel for displaying ServerType properties
    ServerTypePropertiesPanel propsPanel;
    /**
     * Row of the config shown in propsPanel; 0 matches the first row selected at start-up, and -1
     * forces the next selection to load its config.
     */
    int prevSelectedIndex = 0;

    /**
     * Creates new form ServerTypeViewPanel
     */
    public ServerTypeViewPanel() {
        dsConfigInfoNames = DataSourceConfigInfoList.getInstance().getDataSourceConfigInfoNames();
        propsPanel = new ServerTypePropertiesPanel(this);
        initComponents();
        datasourceConfigInfoList.setCellRenderer(new CustomListRenderer());
        datasourceConfigInfoList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Added only after initComponents, because selectionPanel is created there; it takes the
        // centre, to the right of the list panel in the west.
        selectionPanel.add(propsPanel, BorderLayout.CENTER);
        listScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Runs last because it needs the list, the remove button and propsPanel all built.
        setDataSourceConfigInfoList();
    }

    /** 
     * Maintains current set of configurations
     */
    public void setDataSourceConfigInfoList() {
        // With a null or empty set the list stays empty, the remove button is disabled and
        // propsPanel is given no config.
        if (dsConfigInfoNames != null && dsConfigInfoNames.size() > 0) {
            String[] names = new String[dsConfigInfoNames.size()];
            // toArray fills the array in the set's sorted order, so list row i is the i-th name of
            // the set.
            names = (String[]) dsConfigInfoNames.toArray(names);
            datasourceConfigInfoList.setListData(names);
            // The listener sees row 0 equal to prevSelectedIndex and returns, so the first config
            // is loaded by hand below.
            datasourceConfigInfoList.setSelectedIndex(0);
            // Load props for the first element
            DataSourceConfigInfo dsconfig = DataSourceConfigInfoList.getInstance().getDataSourceConfigInfo(names[0]);
            propsPanel.setDataSourceConfigInfo(dsconfig);
            // Only user-defined configs can be removed.
            removeDriverButton.setEnabled(dsconfig.isUserDefined());
           } else {
            removeDriverButton.setEnabled(false);
        }
    }
    
    /**
     * Save changes of the currently displayed configuration
     */
    public boolean saveValues() {
        // The result is whatever the properties panel's save returns.
        return propsPanel.saveDataSourceConfigInfo();
    }

    /**
     * Select a particular ServerType configuration
     */
    public void selectConfiguration(DataSourceConfigInfo selInfo) {
        // Selects by display name and scrolls to it; the change then goes through the list
        // selection listener.
        datasourceConfigInfoList.setSelectedValue(selInfo.getDisplayName(), true);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        selectionPanel = new javax.swing.JPanel();
        listPanel = new javax.swing.JPanel();
        dsSelectionButtonPanel = new javax.swing.JPanel();
        fillPanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        addDriverButton = new javax.swing.JButton();
        removeDriverButton = new javax.swing.JButton();
        listScrollPane = new javax.swing.JScrollPane();
        datasourceConfigInfoList = new javax.swing.JList();

        setLayout(new java.awt.BorderLayout(5, 5));

        selectionPanel.setLayout(new java.awt.BorderLayout(3, 0));

        listPanel.setLayout(new java.awt.BorderLayout(0, 3));

        dsSelectionButtonPanel.setLayout(new java.awt.BorderLayout());

        dsSelectionButtonPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(3, 3, 3, 3)));
        dsSelectionButtonPanel.add(fillPanel, java.awt.BorderLayout.CENTER);

        // One row with any number of columns, so the two buttons sit side by side at equal width.
        buttonPanel.setLayout(new java.awt.GridLayout(1, 0, 3, 3));

        addDriverButton.setText(ResourceBundle.getBundle("com/sun/rave/dataconnectivity/ui/Bundle").getString("LBL_ADD_DRIVER"));
        addDriverButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addDriverButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(addDriverButton);

        removeDriverButton.setText(ResourceBundle.getBundle("com/sun/rave/dataconnectivity/ui/Bundle").getString("LBL_REMOVE_DRIVER"));
        removeDriverButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeDriverButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(removeDriverButton);

        dsSelectionButtonPanel.add(buttonPanel, java.awt.BorderLayout.WEST);

        listPanel.add(dsSelectionButtonPanel, java.awt.BorderLayout.SOUTH);

        datasourceConfigInfoList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                datasourceConfigInfoListValueChanged(evt);
            }
        });

        listScrollPane.setViewportView(datasourceConfigInfoList);

        listPanel.add(listScrollPane, java.awt.BorderLayout.CENTER);

        selectionPanel.add(listPanel, java.awt.BorderLayout.WEST);

        add(selectionPanel, java.awt.BorderLayout.WEST);

    }//GEN-END:initComponents

    private void datasourceConfigInfoListValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_datasourceConfigInfoListValueChanged
        // Method called when user makes a new selection
        //
        if (evt.getValueIsAdjusting()) { // ignore on drag
            // Acts once on the final event of a drag, not on every intermediate row.
            return;
        }

        JList lic = (JList) evt.getSource();
        int idx = lic.getSelectedIndex();
        // The equal-index check also stops the setSelectedIndex calls in this class from
        // re-entering and saving again.
        if (idx < 0 || idx == prevSelectedIndex) { // no change in selection
            return;
        }
        // Read before the save, which may rename the shown config and so move the rows.
        String clicked = (String) lic.getModel().getElementAt(idx);
        // The shown config is saved before switching; if the save fails the old row is restored
        // below and nothing is loaded.
        if (propsPanel.saveDataSourceConfigInfo()) {
            // headSet counts the names sorting before the clicked one, which is its row in sorted
            // order; for {A, B, D} with D clicked this gives 2.
            idx = dsConfigInfoNames.headSet(clicked).size(); // the clicked row in the names now listed
            // if validation of the current fields succeeds
            String name = (String) lic.getModel().getElementAt(idx);
            DataSourceConfigInfo dsconfig = DataSourceConfigInfoList.getInstance().getDataSourceConfigInfo(name);
            // Remove is enabled only for user-defined configs.
            if (!dsconfig.isUserDefined()) { // disable REMOVE button
                removeDriverButton.setEnabled(false);
            } else { // enable
                removeDriverButton.setEnabled(true);
            }
            propsPanel.setDataSourceConfigInfo(dsconfig);

            // Set before the list is rebuilt, so the reselection at the end matches and the
            // listener returns early.
            prevSelectedIndex = idx;

            // construct new dsConfigInfoNames each time
            dsConfigInfoNames = DataSourceConfigInfoList.getInstance().getDataSourceConfigInfoNames();
            String[] names = new String[dsConfigInfoNames.size()];
            names = (String[]) dsConfigInfoNames.toArray(names);
            // Replacing the data clears the selection, which fires with index -1 and is ignored;
            // the next line selects the row again.
            datasourceConfigInfoList.setListData(names);
            datasourceConfigInfoList.setSelectedIndex(idx);
        } else {
            // Putting back the previous row fires the listener again, but the index equals
            // prevSelectedIndex, so no second save happens.
            lic.setSelectedIndex(prevSelectedIndex);
        }
    }//GEN-LAST:event_datasourceConfigInfoListValueChanged

    private void removeDriverButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_removeDriverButtonActionPerformed
        // Remove button action handler
        //
        int idx = datasourceConfigInfoList.getSelectedIndex();
        if (idx < 0) { // no selection
            return;
        }
        // confirm delete
        String msg = NbBundle.getMessage(ExportDataSourcesDialog.class,
                "DELETE_JDBC_DRIVER_CONFIRM");
        NotifyDescriptor.Confirmation d = new NotifyDescriptor.Confirmation(msg, NotifyDescriptor.OK_CANCEL_OPTION);
        // notify waits for the user's answer; only OK goes on, and Cancel or closing the dialog
        // leaves everything as it was.
        Object option = DialogDisplayer.getDefault().notify(d);
        if (option == NotifyDescriptor.OK_OPTION) {
            // The name is read at the old index before the config leaves the shared list.
            String name = (String) datasourceConfigInfoList.getModel().getElementAt(idx);
            final DataSourceConfigInfo dsConfigInfo = DataSourceConfigInfoList.getInstance().getDataSourceConfigInfo(name);
            DataSourceConfigInfoList.getInstance().removeDataSourceConfig(dsConfigInfo);
            dsConfigInfoNames = DataSourceConfigInfoList.getInstance().getDataSourceConfigInfoNames();
            if (dsConfigInfoNames.size() > 0) {
                // Update the list of configurations
                String[] names = new String[dsConfigInfoNames.size()];
                names = (String[]) dsConfigInfoNames.toArray(names);
                datasourceConfigInfoList.setListData(names);
                // Keeps the index in range when the last row was removed: with three names and row
                // 2 removed, two remain and idx becomes 1.
                if (idx > (names.length - 1)) {
                    idx = (names.length - 1);
                }
                // propsPanel still holds the removed config: the row selected now is loaded, even
                // when its index is unchanged.
                prevSelectedIndex = -1;
                datasourceConfigInfoList.setSelectedIndex(idx);
            } else {
                // With no configs left, the list is emptied and remove is disabled.
                removeDriverButton.setEnabled(false);
                datasourceConfigInfoList.setListData(new String[0]);
            }
            datasourceConfigInfoList.repaint();
            // delete from file system
            Thread thread = new Thread() {
                public void run() {
                    ServerTypeConfigUtil stUtil = new ServerTypeConfigUtil();
                    List jarnames = dsConfigInfo.getJarNames();
                    String filename = null;
                    for (int i = 0; i < jarnames.size(); i++) {
                        filename = jarnames.get(i).toString();
                        stUtil.deleteJarFile(filename);
                    }
                }
            };
            // The config has already left the shared list; its jar files are deleted one by one by
            // deleteJarFile on a separate thread, so the dialog does not wait for the file system.
            thread.start();
        }
    }//GEN-LAST:event_removeDriverButtonActionPerformed

    public void repaintList() {
        // Called after a save, which may have renamed the shown config: the list takes the saved
        // names and selects the shown config's row, which the listener treats as unchanged.
        dsConfigInfoNames = DataSourceConfigInfoList.getInstance().getDataSourceConfigInfoNames();
        // The model gets the set's names in sorted order.
        datasourceConfigInfoList.setListData(dsConfigInfoNames.toArray());
        // The shown config's row is the count of names sorting before its display name; for {A, B,
        // D} showing D this is 2.
        prevSelectedIndex = dsConfigInfoNames.headSet(propsPanel.config.getDisplayName()).size();
        datasourceConfigInfoList.setSelectedIndex(prevSelectedIndex);
        datasourceConfigInfoList.repaint();
    }

    private void addDriverButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addDriverButtonActionPerformed
        // Add Button action handler
        //
        if (!propsPanel.saveDataSourceConfigInfo()) // did the validation for the current config fail ?
        {
            // The new config is not created while the shown one can't be saved.
            return;
        }
        // Initialize model data
        final DataSourceConfigInfo configInfo = new DataSourceConfigInfo();
        // The display name is built by the shared list from the base "ServerType", so it is not
        // taken by another config.
        configInfo.setDisplayName(DataSourceConfigInfoList.getInstance().getUniqueDataSourceConfigInfoName("ServerType"));
        configInfo.setUserDefined(true);
        ServerTypeConfigUtil dUtil = new ServerTypeConfigUtil();
        // The config joins the shared list only when addDriverJars returns true; otherwise it is
        // dropped and the list is unchanged.
        if (dUtil.addDriverJars(configInfo)) {
            DataSourceConfigInfoList.getInstance().addDataSourceConfig(configInfo);

            // construct new DataSourceConfigInfoNames each time
            dsConfigInfoNames = DataSourceConfigInfoList.getInstance().getDataSourceConfigInfoNames();
            String[] names = new String[dsConfigInfoNames.size()];
            names = (String[]) dsConfigInfoNames.toArray(names);
            datasourceConfigInfoList.setListData(names);
            // The sorted names are searched for the new config's name to find its row, then that
            // row is selected and shown.
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(configInfo.getDisplayName())) {
                    datasourceConfigInfoList.setSelectedIndex(i);
                    propsPanel.setDataSourceConfigInfo(configInfo);
                    break;
                }
            }

            datasourceConfigInfoList.repaint();
            // A config created here is always user-defined, so it can be removed.
            removeDriverButton.setEnabled(true);
        }
    }//GEN-LAST:event_addDriverButtonActionPerformed
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addDriverButton;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JList datasourceConfigInfoList;
    private javax.swing.JPanel dsSelectionButtonPanel;
    private javax.swing.JPanel fillPanel;
    private javax.swing.JPanel listPanel;
    private javax.swing.JScrollPane listScrollPane;
    private javax.swing.JButton removeDriverButton;
    private javax.swing.JPanel selectionPanel;
    // End of variables declaration//GEN-END:variables
    /**
     * Custom list renderer for the server type names
     */
    class CustomListRenderer extends javax.swing.DefaultListCellRenderer {

        public Component getListCellRendererComponent(JList l, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if (isSelected) {
                this.setBackground(l.getSelectionBackground());
                this.setForeground(l.getSelectionForeground());
            } else {
                this.setBackground(l.getBackground());
                this.setForeground(l.getForeground());
            }
            // Every array given to the list holds names only, so each value is a String and is
            // shown as it is.
            String serverDisplayURL = (String) value;
            setText(serverDisplayURL);

            return this;
        }
    }
}
