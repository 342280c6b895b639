/*
 * A panel that lets the user pick server data sources to add to a project. The constructor gathers
 * the project's dynamic and hardcoded data source names with the prefix java:comp/env/jdbc/
 * stripped. It then fills the list with each name from DataSourceInfoModel and preselects the
 * first name not already in the project. CustomListRenderer greys out the names the project
 * already has, and the Add handler in showDialog skips those same names, adding the prefix back
 * before registering the rest as hardcoded data sources. showDialog hosts the panel in a NetBeans
 * modal dialog; displayDialog and main show it in a plain JDialog that adds nothing.
 */
package com.sun.rave.dataconnectivity.ui;

import com.sun.rave.dataconnectivity.model.DataSourceInfoModel;
import com.sun.rave.project.model.Project;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class AddProjectDataSourceDialog extends javax.swing.JPanel {


    /**
     * These same string objects become the dialog options and closing options in showDialog, which
     * the handler tells apart by position.
     */
    private String addString = NbBundle.getMessage(AddDataSourceDialog.class, "ADD");
    private String cancelString = NbBundle.getMessage(AddDataSourceDialog.class, "CANCEL");

    private JPanel buttonPanel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JDialog dialog;
    private DialogDescriptor dlg = null;
    private javax.swing.JButton okButton;

    //Data objects cached for this dialog
    Set projectDataSources = new HashSet();
    /**
     * Replaced by the model's set in the constructor, so the initial empty set is discarded.
     */
    Set serverNavigatorDataSources = new HashSet();
    /**
     * Trimmed names in the model's iteration order; this becomes the JList data when it is not
     * empty.
     */
    Vector datasourceNameList  = new Vector() ;
    Project currentProject = null;
    /**
     * Shown as the only list row when the model has no data sources; the renderer disables this
     * row and the Add handler skips it.
     */
    public final String EMPTY_MSG = NbBundle.getMessage(AddProjectDataSourceDialog.class, "NO_DATASOURCE_AVAILABLE");

    private JTextArea datasourceHeader;
    private JList datasourceList;
    private JLabel datasourceListLabel;
    private JPanel datasourcePanel;
    private JScrollPane listScrollPane;

    public AddProjectDataSourceDialog(Project currentProject) {
        this.currentProject = currentProject;
        // Must run first, because the later steps set the renderer and data on datasourceList,
        // which initComponents creates.
        initComponents();

        //collect the project specific dataSources
        //get the dynamic datasources
        String[] dynamicDataSources = com.sun.rave.dataconnectivity.datasource.DataSourceTracker.getDynamicDataSources(this.currentProject);
        for (int i = 0; i < dynamicDataSources.length; i++) {
            // Stripping the prefix makes project entries comparable with the bare names from the
            // model; for example, "java:comp/env/jdbc/Travel" becomes "Travel".
            projectDataSources.add(dynamicDataSources[i].replaceFirst("java:comp/env/jdbc/", "").trim());
        }

        //then the hardcoded datasource
        String[] datasource = com.sun.rave.dataconnectivity.datasource.DataSourceTracker.getHardcodedDataSources(this.currentProject);
        for (int i = 0; i < datasource.length; i++) {
            projectDataSources.add(datasource[i].replaceFirst("java:comp/env/jdbc/", "").trim());
        }

        //get all the dataSources from the DataSourceInfoModel
        serverNavigatorDataSources = DataSourceInfoModel.getInstance().getDataSourceNames();
        for (Iterator iter = serverNavigatorDataSources.iterator(); iter.hasNext();) {
            String dsName = ((String) iter.next()).trim();
             datasourceNameList.add(dsName);
        }

        //set a cell renderer in the list for this custom model, It will disable the rows based on some parameters
        CustomListRenderer customRenderer = new CustomListRenderer();
        datasourceList.setCellRenderer(customRenderer);

        if (!datasourceNameList.isEmpty()) {
            datasourceList.setListData(datasourceNameList);
            // Preselects the first name not yet in the project; if every name is already present,
            // nothing is selected.
            for (int i = 0; i < datasourceNameList.size(); i++) {
                if (!projectDataSources.contains((String) datasourceNameList.get(i))) {
                    datasourceList.setSelectedIndex(i);
                    break;
                }
            }
        } else {
            // With no names, the placeholder message becomes the single list row so the list is
            // not blank.
            String[] list = new String[1];
            list[0] = EMPTY_MSG;
            datasourceList.setListData(list);
        }
    }


    /**
     * Builds a new descriptor and dialog on each call. dlg is assigned before the dialog is shown,
     * so the handler's dlg.getOptions() sees the options set below.
     */
    public void showDialog() {

        //add the listener for the OK and cancel buttons
        ActionListener okListener = new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {

                //save all the data source when the OK button is clicked
                Object source = evt.getSource();
                Object[] options = dlg.getOptions();
                // options[1] is Cancel and options[0] is Add, matching the order of the array
                // passed to setOptions below.
                if (source == options[1]) {
                    dialog.hide();
                } else if (source == options[0]) {
                    //just add the datasource
                    Object[] list = datasourceList.getSelectedValues();
                    // All selected rows are processed. The JList still lets disabled rows be
                    // selected, so names already in the project and the placeholder are filtered
                    // out here.
                    for (int i = 0; i < list.length; i++) {
                        //check if the datasource already in the projectDataSource list
                        String name = (String) list[i];
                        if( !projectDataSources.contains(name) && !name.trim().equals(EMPTY_MSG) ){
                            // Adds back the prefix stripped in the constructor, so the tracker
                            // receives the full JNDI name.
                            String dsIdentity = "java:comp/env/jdbc/" + (String) list[i];
                            com.sun.rave.dataconnectivity.datasource.DataSourceTracker.addHardcodedDataSource(currentProject, dsIdentity);
                        }
                    }
                    //close the dialog
                    dialog.hide();
                }
            }
        };

        dlg = new DialogDescriptor(this, NbBundle.getMessage(AddProjectDataSourceDialog.class, "DATASOURCE_CONFIGURATION"), true, okListener);
        dlg.setOptions(new Object[]{addString, cancelString});
        // Only Cancel closes the dialog automatically; the Add path hides the dialog itself after
        // registering the names.
        dlg.setClosingOptions(new Object[]{cancelString});
        dlg.setValid(false);
        dlg.setHelpCtx(new HelpCtx("projrave_ui_elements_project_add_datasourcedb"));

        //create the dialog
        dialog = (JDialog) DialogDisplayer.getDefault().createDialog(dlg);
        dialog.setResizable(false);
        dialog.pack();
        dialog.show();
    }


    /** Shows this panel in a standalone dialog with Ok and Cancel buttons.
     */
    public void displayDialog() {
        // Builds its own Ok and Cancel buttons, both of which only hide the dialog, so nothing is
        // added to the project on this path.
        dialog = new JDialog(new JFrame());

        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();


        okButton.setText("Ok");
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dialog.hide();
            }
        });
        buttonPanel.add(okButton);

        cancelButton.setText("Cancel");
        buttonPanel.add(cancelButton);

        //add the listener for the cancel button
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dialog.hide();
            }
        });

        dialog.add(this, BorderLayout.CENTER);
        dialog.add(buttonPanel, BorderLayout.SOUTH);
        dialog.setResizable(false);
        dialog.pack();
        dialog.show();
    }

    /**
     * Creates the widgets that the constructor later fills; the header text and list label come
     * from the ui Bundle resource.
     */
    private void initComponents() {
        datasourceHeader = new JTextArea();
        datasourcePanel = new JPanel();
        listScrollPane = new JScrollPane();
        datasourceList = new JList();
        datasourceListLabel = new JLabel();

        //overall layout
        setLayout(new BorderLayout(10, 15));
        setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

        //header section
        datasourceHeader.setBackground(UIManager.getDefaults().getColor("Panel.background"));
        datasourceHeader.setColumns(35);
        datasourceHeader.setEditable(false);
        datasourceHeader.setFont(new Font("Dialog", Font.PLAIN, 12));
        datasourceHeader.setLineWrap(true);
        datasourceHeader.setText(ResourceBundle.getBundle("com/sun/rave/dataconnectivity/ui/Bundle").getString("ADD_PROJECT_DATASOURCE_INFO"));
        datasourceHeader.setWrapStyleWord(true);
        add(datasourceHeader, BorderLayout.NORTH);

        //dataSource selection JList section
        datasourcePanel.setLayout(new BorderLayout(0, 5));

        listScrollPane.setPreferredSize(new Dimension(250, 200));
        listScrollPane.setViewportView(datasourceList);
        datasourcePanel.add(listScrollPane, BorderLayout.CENTER);

        datasourceListLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        datasourceListLabel.setLabelFor(datasourceList);
        datasourceListLabel.setText(ResourceBundle.getBundle("com/sun/rave/dataconnectivity/ui/Bundle").getString("PROJECT_DATASOURCE_LIST_LABEL"));
        datasourcePanel.add(datasourceListLabel, BorderLayout.NORTH);
        add(datasourcePanel, BorderLayout.CENTER);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
            // Runs with a null project, so the tracker lookups in the constructor receive null.
            new AddProjectDataSourceDialog(null).displayDialog();
    }

    /**
     * This is a small class, defined as an extension to the DefaultListCellRenderer,
     * that disables rows that correspond to dataSources already in the project dataSource list
     */
    class CustomListRenderer extends DefaultListCellRenderer {

        /**
         * Disables rows whose name is already in projectDataSources or equals EMPTY_MSG. Disabled
         * rows ignore isSelected and keep the normal list colours, so selecting them shows no
         * highlight.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            String dataSourceName = (String) value;
            setText(dataSourceName);
            boolean disable = false;

            if (projectDataSources.contains(dataSourceName ) ||
               dataSourceName.trim().equals(EMPTY_MSG)) {

                disable = true;
            }

            if (disable) {
                setEnabled(false);
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            } else {
                if (isSelected) {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                } else {
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());
                }
                // The same renderer instance paints every row, so the enabled state and colours
                // are reset for each row; otherwise a disabled row's state would carry over to the
                // next row.
                setEnabled(true);
            }
            return this;
        }
    }
}
