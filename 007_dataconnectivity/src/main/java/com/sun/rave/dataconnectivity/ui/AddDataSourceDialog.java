/*
 * Builds a form for a new data source and adds it to the shared DataSourceInfoModel. The
 * constructor lays out labelled rows and fills the driver, URL, user and password from the chosen
 * server type, then does so again each time the choice changes. Test Connection and Add each build
 * a fresh DataSourceInfo from the trimmed fields as they are at that moment, so nothing is kept
 * between a test and an add. showDialog creates the dialog, and its Add handler later hides that
 * dialog.
 */
package com.sun.rave.dataconnectivity.ui;

import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfo;
import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfoList;
import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModel;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * The Add Data Source dialog: a name, a server type (of the JDBC driver configuration) that fills in
 * the driver and a URL, the connection's fields and a connection test; Add puts the data source in
 * the model, with its own schema chosen when the database can be reached.
 */
public class AddDataSourceDialog extends JPanel {
    private final JTextField name = new JTextField(24);
    /**
     * The choices are a copy of the server type names as they stand when the panel is built, so
     * types added later do not appear in this dialog.
     */
    private final JComboBox serverType = new JComboBox(DataSourceConfigInfoList.getInstance().getDataSourceConfigInfoNames().toArray());
    private final JTextField driverClass = new JTextField(24);
    private final JTextField url = new JTextField(24);
    private final JTextField userName = new JTextField(24);
    private final JPasswordField password = new JPasswordField(24);
    private final JTextField validationQuery = new JTextField(24);
    private final JButton addButton = new JButton(NbBundle.getMessage(AddDataSourceDialog.class, "ADD"));
    private final JButton cancelButton = new JButton(NbBundle.getMessage(AddDataSourceDialog.class, "CANCEL"));
    /**
     * Created by showDialog and hidden by the Add handler once the data source is in the model.
     */
    private JDialog dialog;

    public AddDataSourceDialog() {
        super(new GridBagLayout());
        // Proposes a name that the model reports as unused, starting from the bundle's default
        // name.
        name.setText(DataSourceInfoModel.getInstance().getUniqueDataSourceName(
                NbBundle.getMessage(AddDataSourceDialog.class, "NEW_DATASOURCE_NAME")));
        row(0, "DATA_SOURCE_NAME", name);
        row(1, "SERVER_TYPE", serverType);
        row(2, "DRIVER_CLASS", driverClass);
        row(3, "DATABASE_URL", url);
        row(4, "USER_ID", userName);
        row(5, "PASSWORD", password);
        row(6, "VALIDATION_QUERY", validationQuery);
        JButton test = new JButton(NbBundle.getMessage(AddDataSourceDialog.class, "TEST_CONNECTION"));
        test.addActionListener(e -> testConnection());
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 7;
        c.gridx = 1;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(8, 4, 4, 4);
        // The test button sits below the fields in row 7, column 1, aligned to the right.
        add(test, c);
        serverType.addActionListener(e -> fillFromServerType());
        // The listener fires only when the choice changes, so the first fill for the initially
        // selected type is done here.
        fillFromServerType();
    }

    /**
     * Puts the label in the first column and the field in column 1. The field's weightx of 1 gives
     * it all extra width, and it stretches across that width. setLabelFor ties the label to its
     * field.
     */
    private void row(int y, String key, JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = y;
        c.insets = new Insets(4, 8, 4, 4);
        c.anchor = GridBagConstraints.WEST;
        JLabel label = new JLabel(NbBundle.getMessage(AddDataSourceDialog.class, key));
        label.setLabelFor(field);
        add(label, c);
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(field, c);
    }

    /** The chosen server type's driver, its URL template with its default host and database, and its default user. */
    private void fillFromServerType() {
        DataSourceConfigInfo config = DataSourceConfigInfoList.getInstance().getDataSourceConfigInfo((String) serverType.getSelectedItem());
        // A name that the list does not know leaves every field as it was.
        if (config != null) {
            driverClass.setText(config.getDriverClassName());
            String template = config.getUrlTemplate() == null ? "" : config.getUrlTemplate(); // NOI18N
            url.setText(template.replace("<HOST>", String.valueOf(config.getHostName())) // NOI18N
                    .replace("<DB>", String.valueOf(config.getDatabaseName()))); // NOI18N
            userName.setText(config.getUserName());
            password.setText(config.getPassword());
        }
    }

    private DataSourceInfo info() {
        // The validation query comes before the user and the password in the argument order. The
        // password is read from its char array.
        return new DataSourceInfo(name.getText().trim(), driverClass.getText().trim(), url.getText().trim(),
                validationQuery.getText().trim(), userName.getText().trim(), new String(password.getPassword()).trim());
    }

    private void testConnection() {
        DataSourceInfo info = info();
        // The outcome is read back from info: isConnected chooses the error or information message
        // type, and getConnectionMsg supplies the text.
        info.testConnection();
        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(info.getConnectionMsg(),
                info.isConnected() ? NotifyDescriptor.INFORMATION_MESSAGE : NotifyDescriptor.ERROR_MESSAGE));
    }

    /** Shows the dialog; Add checks the name (not blank, not taken) before it adds the data source. */
    public void showDialog() {
        DialogDescriptor dd = new DialogDescriptor(this, NbBundle.getMessage(AddDataSourceDialog.class, "ADD_DATASOURCE"),
                true, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The Cancel button also reaches this listener; it closes the dialog through the
                // closing options, so only Add is handled here.
                if (e.getSource() != addButton) {
                    return;
                }
                String dsName = name.getText().trim();
                // A blank name is checked first, so it is reported as blank rather than as a
                // duplicate.
                String err = dsName.length() == 0 ? NbBundle.getMessage(AddDataSourceDialog.class, "DS_NAME_BLANK_ERROR")
                        : !DataSourceInfoModel.getInstance().isDataSourceNameUnique(dsName)
                        ? NbBundle.getMessage(AddDataSourceDialog.class, "DUPLICATE_NAME") : null;
                if (err != null) {
                    DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(err, NotifyDescriptor.ERROR_MESSAGE));
                    // Add is not a closing option, so the dialog stays open after an error, and
                    // focus returns to the name field for correction.
                    name.requestFocus();
                    return;
                }
                DataSourceInfo info = info();
                try {
                    // If reading the schemas throws, the schemas are cleared and the data source
                    // is still added.
                    info.initSchemas();
                } catch (Exception ex) {
                    info.clearSchemas();
                }
                DataSourceInfoModel.getInstance().addConnection(info);
                // Add does not close the dialog by itself, so the dialog is hidden here after a
                // successful add.
                dialog.setVisible(false);
            }
        });
        dd.setOptions(new Object[] {addButton, cancelButton});
        // Only Cancel closes the dialog without code.
        dd.setClosingOptions(new Object[] {cancelButton});
        dd.setHelpCtx(new HelpCtx("projrave_ui_elements_server_nav_add_datasourcedb")); // NOI18N
        dialog = (JDialog) DialogDisplayer.getDefault().createDialog(dd);
        dialog.pack();
        dialog.setVisible(true);
    }
}
