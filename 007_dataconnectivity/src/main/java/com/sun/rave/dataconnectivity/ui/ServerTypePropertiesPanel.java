/*
 * Edits one server type of the shared DataSourceConfigInfoList at a time, for a
 * ServerTypeViewPanel that passes the type in and is repainted after a save.
 * setDataSourceConfigInfo copies the type's values into the fields and makes them editable only
 * for user-defined types. saveDataSourceConfigInfo validates the fields and writes them back. Jar
 * changes go straight to the shown type through ServerTypeConfigUtil, apart from any save.
 */
package com.sun.rave.dataconnectivity.ui;

import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfo;
import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfoList;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

/**
 * The fields of the server type chosen in the driver configuration: its name, driver class, URL
 * template, defaults and driver jars (Add Jar / Remove Jar). Those the product ships are read only.
 */
public class ServerTypePropertiesPanel extends JPanel {
    /**
     * Asked to repaint its list after a save, so a renamed type shows its new name.
     */
    private final ServerTypeViewPanel viewPanel;
    private final JTextField displayName = new JTextField(24);
    private final JTextField driverClass = new JTextField(24);
    private final JTextField urlTemplate = new JTextField(24);
    private final JTextField hostName = new JTextField(24);
    private final JTextField databaseName = new JTextField(24);
    private final JTextField userName = new JTextField(24);
    private final JTextField password = new JTextField(24);
    private final JList jars = new JList();
    private final JButton addJar = new JButton(NbBundle.getMessage(ServerTypePropertiesPanel.class, "ADD_JAR"));
    private final JButton removeJar = new JButton(NbBundle.getMessage(ServerTypePropertiesPanel.class, "REMOVE_JAR"));
    // The server type shown; the view panel selects its row after a save.
    DataSourceConfigInfo config;

    public ServerTypePropertiesPanel(ServerTypeViewPanel viewPanel) {
        super(new GridBagLayout());
        this.viewPanel = viewPanel;
        row(0, "SERVER_TYPE", displayName);
        row(1, "DRIVER_CLASS", driverClass);
        row(2, "URL_TEMPLATE", urlTemplate);
        row(3, "DEFAULT_HOST", hostName);
        row(4, "DEFAULT_DATABASE", databaseName);
        row(5, "USER_ID", userName);
        row(6, "PASSWORD", password);
        JScrollPane jarPane = new JScrollPane(jars);
        jarPane.setPreferredSize(new java.awt.Dimension(200, 70));
        row(7, "DRIVER_JARS", jarPane);
        JPanel buttons = new JPanel();
        buttons.add(addJar);
        buttons.add(removeJar);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 8;
        c.anchor = GridBagConstraints.EAST;
        add(buttons, c);
        addJar.addActionListener(e -> {
            // The jar list is redrawn only when addDriverJars returns true.
            if (config != null && new ServerTypeConfigUtil().addDriverJars(config)) {
                showJars();
            }
        });
        removeJar.addActionListener(e -> {
            Object[] selected = jars.getSelectedValues();
            if (config != null && selected.length > 0) {
                // getSelectedValues returns an Object[], and removeDriverJars takes a String[], so
                // the selection is copied into one.
                new ServerTypeConfigUtil().removeDriverJars(config, java.util.Arrays.copyOf(selected, selected.length, String[].class));
                showJars();
            }
        });
    }

    private void row(int y, String key, JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = y;
        c.insets = new Insets(3, 8, 3, 4);
        c.anchor = GridBagConstraints.NORTHWEST;
        add(new JLabel(NbBundle.getMessage(ServerTypePropertiesPanel.class, key)), c);
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(field, c);
    }

    private void showJars() {
        // Needs config to be set; both button handlers check that before calling this.
        jars.setListData(config.getJarNames().toArray());
    }

    public void setDataSourceConfigInfo(DataSourceConfigInfo config) {
        this.config = config;
        // fields and values are paired by index, so their orders must stay the same.
        JTextField[] fields = {displayName, driverClass, urlTemplate, hostName, databaseName, userName, password};
        String[] values = {config.getDisplayName(), config.getDriverClassName(), config.getUrlTemplate(),
            config.getHostName(), config.getDatabaseName(), config.getUserName(), config.getPassword()};
        for (int i = 0; i < fields.length; i++) {
            fields[i].setText(values[i]);
            // Types that are not user defined stay read only, and their jar buttons are disabled
            // as well.
            fields[i].setEditable(config.isUserDefined());
        }
        addJar.setEnabled(config.isUserDefined());
        removeJar.setEnabled(config.isUserDefined());
        showJars();
    }

    /**
     * Checks the fields (a name not blank and not another's, a driver class) and puts them into the
     * server type; false, with a message, when they do not pass. A server type removed from the list
     * is not saved back.
     */
    public boolean saveDataSourceConfigInfo() {
        DataSourceConfigInfoList list = DataSourceConfigInfoList.getInstance();
        // Returns true and saves nothing when no type is shown, when the type is not user defined,
        // or when the list no longer returns this same object under its name.
        if (config == null || !config.isUserDefined() || list.getDataSourceConfigInfo(config.getDisplayName()) != config) {
            return true;
        }
        String name = displayName.getText().trim();
        DataSourceConfigInfo other = list.getDataSourceConfigInfo(name);
        // Empty fields are reported first. Keeping the current name finds config itself as other
        // and passes, while a name held by a different type gives DUPLICATE_NAME.
        String err = name.length() == 0 || driverClass.getText().trim().length() == 0
                ? NbBundle.getMessage(ServerTypePropertiesPanel.class, "SERVER_TYPE_INCOMPLETE")
                : other != null && other != config ? NbBundle.getMessage(ServerTypePropertiesPanel.class, "DUPLICATE_NAME") : null;
        if (err != null) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(err, NotifyDescriptor.ERROR_MESSAGE));
            return false;
        }
        // The type leaves the list before its name changes and is added back afterwards; the list
        // looks types up by display name, so it then finds this one under the new name.
        list.removeDataSourceConfig(config);
        config.setDisplayName(name);
        config.setDriverClassName(driverClass.getText().trim());
        config.setUrlTemplate(urlTemplate.getText().trim());
        config.setHostName(hostName.getText().trim());
        config.setDatabaseName(databaseName.getText().trim());
        config.setUserName(userName.getText().trim());
        config.setPassword(password.getText().trim());
        list.addDataSourceConfig(config);
        viewPanel.repaintList();
        return true;
    }
}
