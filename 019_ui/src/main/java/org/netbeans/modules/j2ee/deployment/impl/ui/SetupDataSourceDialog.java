/*
 * Shows a panel for choosing whether data sources are created automatically or configured by hand,
 * with an editable JNDI name for each data source. The constructors run initComponents to build
 * the fixed layout and then initComponentsMore. That method collects data source names from a node
 * tree, looks up each name's JNDI name in the resource plan, and renders the rows from tableCells
 * into resourceTablePanel. Edits in the text fields flow back into tableCells through
 * TableDocumentListener, and the radio buttons enable or disable those fields. On OK with manual
 * configuration, showDialog reconciles tableCells with the plan and writes it through the server
 * instance when something changed.
 */
package org.netbeans.modules.j2ee.deployment.impl.ui;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.netbeans.modules.j2ee.deployment.impl.ServerInstance;
import org.netbeans.modules.j2ee.deployment.impl.ServerTarget;
import org.netbeans.modules.j2ee.deployment.rave.gen.Resource;
import org.netbeans.modules.j2ee.deployment.rave.gen.ResourcePlan;
import org.netbeans.modules.j2ee.deployment.rave.gen.TargetConfig;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.cookies.InstanceCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataObject;
import org.openide.loaders.InstanceDataObject;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 *
 * Dialog panel for choosing how data sources are set up on the server.
 *
 *
 */
public class SetupDataSourceDialog extends javax.swing.JPanel {

    /** Resource plan. */
    private ResourcePlan resourcePlan;

    /** Target instance. */
    private ServerTarget target;

    /** Passed instance. */
    private ServerInstance instance;

    /** Dialog. */
    private Dialog dialog;

    /** Dialog discriptor. */
    private DialogDescriptor dialogDescriptor;

    /** Resource table cells values. */
    private String[][] tableCells;

    /** List of text fields. */
    private List tableTextFields = new ArrayList();

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup configButtonGroup;
    private javax.swing.JRadioButton creatorConfigButton;
    /**
     * Non-editable, non-focusable text area used as a label that wraps; textAreaSizeHack sets its
     * row count from the panel width.
     */
    private javax.swing.JTextArea creatorConfigLbl;
    /**
     * Uses a GridBagLayout: row 0 holds the column titles and row i+1 holds tableCells row i.
     */
    private javax.swing.JPanel resourceTablePanel;
    private javax.swing.JScrollPane resourceTableScrollPane;
    private javax.swing.JButton saveDriverAdapter;
    private javax.swing.JRadioButton userConfigButton;
    private javax.swing.JTextArea userConfigLbl;
    // End of variables declaration//GEN-END:variables


    /** Default constructor. */
    public SetupDataSourceDialog() {
        initComponents();
        initComponentsMore(null, null, null);
    }

    /**
     * Constructs a <code>SetupDataSourceDialog</code>.
     * @param resourcePlan Resource plan.
     * @param instance Server instance.
     */
    public SetupDataSourceDialog(final ResourcePlan resourcePlan,
                                 final ServerInstance instance) {
        // initComponents must run first because initComponentsMore selects the radio buttons and
        // fills resourceTablePanel, which initComponents creates.
        initComponents();
        initComponentsMore(resourcePlan, instance, null);
    }


    /**
     * The target picks which TargetConfig supplies and receives JNDI names, unless the start
     * server is also the target server.
     */
    public SetupDataSourceDialog(final ResourcePlan resourcePlan,
                                 final ServerInstance instance,
                                 final ServerTarget target) {
        initComponents();
        initComponentsMore(resourcePlan, instance, target);
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        configButtonGroup = new javax.swing.ButtonGroup();
        creatorConfigButton = new javax.swing.JRadioButton();
        creatorConfigLbl = new javax.swing.JTextArea();
        saveDriverAdapter = new javax.swing.JButton();
        userConfigButton = new javax.swing.JRadioButton();
        userConfigLbl = new javax.swing.JTextArea();
        resourceTableScrollPane = new javax.swing.JScrollPane();
        resourceTablePanel = new javax.swing.JPanel();

        // Every component goes in column 0, in rows 0 to 5 from top to bottom.
        setLayout(new java.awt.GridBagLayout());

        // The listener passes resize events on to panelResizeHandler.
        addComponentListener(new ResizeListener(this));

        // Both radio buttons share one ButtonGroup, so selecting one deselects the other and each
        // change listener fires.
        configButtonGroup.add(creatorConfigButton);
        creatorConfigButton.setText(NbBundle.getBundle(SetupDataSourceDialog.class).getString("LBL_CreatorConfiguredDS"));
        // ChangeListener fires on every button model change, such as rollover or press, not only
        // on selection; the handler only re-reads the selection, so repeated calls re-apply the
        // same enabled state.
        creatorConfigButton.addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(javax.swing.event.ChangeEvent evt) {
                    creatorConfigStateChangeHandler(evt);
                }
            });

        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(12, 12, 0, 12);
        add(creatorConfigButton, gridBagConstraints1);

        // The background and font are copied from the radio button so the text area looks like a
        // label; 40 columns give the panel a preferred width, which textAreaSizeHack(true) later
        // reads.
        creatorConfigLbl.setBackground(creatorConfigButton.getBackground());
        creatorConfigLbl.setColumns(40);
        creatorConfigLbl.setEditable(false);
        creatorConfigLbl.setFont(creatorConfigButton.getFont());
        creatorConfigLbl.setLineWrap(true);
        creatorConfigLbl.setText(NbBundle.getBundle(SetupDataSourceDialog.class).getString("LBL_CreatorConfiguredDS1"));
        creatorConfigLbl.setWrapStyleWord(true);
        creatorConfigLbl.setFocusable(false);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        // REMAINDER lets the text span the row, and the left inset of 33 indents it under the
        // radio button's text.
        gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 33, 0, 12);
        add(creatorConfigLbl, gridBagConstraints1);

        saveDriverAdapter.setText(NbBundle.getBundle(SetupDataSourceDialog.class).getString("LBL_SaveDriverAdapter"));
        saveDriverAdapter.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    saveDriverAdapterHandler(evt);
                }
            });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(6, 33, 6, 12);
        add(saveDriverAdapter, gridBagConstraints1);

        configButtonGroup.add(userConfigButton);
        userConfigButton.setText(NbBundle.getBundle(SetupDataSourceDialog.class).getString("LBL_UserConfiguredDS"));
        userConfigButton.addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(javax.swing.event.ChangeEvent evt) {
                    userConfigStateChangeHandler(evt);
                }
            });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 12, 0, 12);
        add(userConfigButton, gridBagConstraints1);

        userConfigLbl.setBackground(creatorConfigButton.getBackground());
        userConfigLbl.setEditable(false);
        userConfigLbl.setFont(creatorConfigButton.getFont());
        userConfigLbl.setLineWrap(true);
        userConfigLbl.setText(NbBundle.getBundle(SetupDataSourceDialog.class).getString("LBL_UserConfiguredDS1"));
        userConfigLbl.setWrapStyleWord(true);
        userConfigLbl.setFocusable(false);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(0, 33, 0, 12);
        add(userConfigLbl, gridBagConstraints1);

        // The table scrolls only vertically; the panel inside the viewport is never given a
        // horizontal scroll bar.
        resourceTableScrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        resourceTablePanel.setLayout(new java.awt.GridBagLayout());

        resourceTableScrollPane.setViewportView(resourceTablePanel);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(12, 33, 12, 12);
        add(resourceTableScrollPane, gridBagConstraints1);

    }//GEN-END:initComponents

    /**
     * Called by ResizeListener on each resize, so it measures the actual size instead of the
     * preferred size.
     */
    final void panelResizeHandler(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_panelResizeHandler
        textAreaSizeHack(false);
    }//GEN-LAST:event_panelResizeHandler

    private void userConfigStateChangeHandler(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_userConfigStateChangeHandler
        configStateChangeHandler(evt);
    }//GEN-LAST:event_userConfigStateChangeHandler

    private void creatorConfigStateChangeHandler(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_creatorConfigStateChangeHandler
        configStateChangeHandler(evt);
    }//GEN-LAST:event_creatorConfigStateChangeHandler

    /**
     * Shared by both radio buttons: each text field in tableTextFields is enabled only while
     * manual configuration is selected.
     */
    private void configStateChangeHandler(javax.swing.event.ChangeEvent evt) {
        final boolean isUserConfig = userConfigButton.isSelected();
        for (Iterator it = tableTextFields.iterator(); it.hasNext();) {
            final JTextField tf = (JTextField) it.next();
            tf.setEnabled(isUserConfig);
        }
    }

    /**
     * Initializes the rest of the components and the resource table.
     * @param resourcePlan Resource plan.
     * @param instance Server instance.
     * @param target Server target.
     */
    private void initComponentsMore(final ResourcePlan resourcePlan,
                                    final ServerInstance instance,
                                    final ServerTarget target) {
        // Stored for showDialog, which reads the same plan, instance and target again when it
        // commits the edits.
        this.resourcePlan = resourcePlan;
        this.instance = instance;
        this.target = target;

        // Let's get table data.
        final List reqList = new ArrayList();

        // The initial choice mirrors the instance's createDS flag, and showDialog writes the final
        // choice back to that flag.
        if (instance.getCreateDS()) {
            creatorConfigButton.setSelected(true);
        } else {
            userConfigButton.setSelected(true);
        }
        // Each mnemonic is the first character of its bundle message.
        userConfigButton.setMnemonic(NbBundle.getMessage(SetupDataSourceDialog.class, "MNE_UserConfiguredDS").charAt(0));
        creatorConfigButton.setMnemonic(NbBundle.getMessage(SetupDataSourceDialog.class, "MNE_CreatorConfiguredDS").charAt(0));

        List dsList = new ArrayList();
        // Data source names come from the children of a node found through a fixed resource path
        // in the Repository. From each child, the first property set named "datasource" and its
        // first property named "Name" are read and prefixed with "jdbc/"; for example, a Name of
        // "Travel" becomes "jdbc/Travel".
        Repository rep = (Repository) Lookup.getDefault().lookup(Repository.class);
        FileObject dir = rep.findResource("/ServerNavigator/com-sun-rave-dataconnectivity-explorer-DataSourceRootNode.instance");
        try {
            DataObject dob = DataObject.find(dir);

            InstanceDataObject ido = (InstanceDataObject) dob.getCookie(InstanceCookie.class);
            Node n = ido.getNodeDelegate();
            Children chi = n.getChildren();
            Node[] children = chi.getNodes();

            for (int i = 0; i < children.length; i++) {
                Node.PropertySet[] psa = children[i].getPropertySets();
                for (int j = 0; j < psa.length; j++) {
                    if (psa[j].getName().equals("datasource")) {

                        Node.Property[] p = psa[j].getProperties();
                        for (int k = 0; k < p.length; k++) {
                            if (p[k].getName().equals("Name")) {
                                dsList.add("jdbc/" + p[k].getValue());
                                break;
                            }
                        }
                        break;
                    }
                }
            }

        } catch (Exception e) {
            // Any failure here, such as a missing resource or a failed cast, is only printed;
            // dsList keeps the names already collected, and may be empty, which gives a table with
            // no rows.
            e.printStackTrace();
        }

        final TargetConfig[] targetConfigs
                = this.resourcePlan.getTargetConfig();
        String targetName = null;
        final String defaultTargetName = "__default__";

        // If the start server is also the target server (queried with null), or no target was
        // given, the "__default__" config is used; otherwise the target's own name is used.
        if (instance.getStartServer().isAlsoTargetServer(null)) {
            targetName = defaultTargetName;
        } else if (this.target != null) {
            targetName = target.getName();
        } else {
            targetName = defaultTargetName;
        }
        Resource[] resources = null;
        Resource[] defaultResources = null;
        // A single pass sorts the configs: one whose name matches targetName supplies resources,
        // and one named "__default__" supplies defaultResources. When targetName is "__default__"
        // the first branch takes it, so defaultResources stays null. If several configs share a
        // name, the last one wins.
        for (int i = 0; i < targetConfigs.length; i++) {
            if (targetName.equals(targetConfigs[i].getTargetName())) {
                resources = targetConfigs[i].getResource();
            } else if (defaultTargetName.equals(targetConfigs[i].getTargetName())) {
                defaultResources = targetConfigs[i].getResource();
            }
        }
        // Empty arrays replace null so the lookups below need no null checks.
        if (resources == null) {
            resources = new Resource[0];
        }
        if (defaultResources == null) {
            defaultResources = new Resource[0];
        }

        // For each data source, the JNDI name comes from the target config first and from the
        // default config second, and is null if neither has it. For example, "jdbc/Travel" found
        // only in the default config shows the default config's JNDI name.
        for (Iterator it = dsList.iterator(); it.hasNext();) {
            final String resourceName = (String) it.next();
            String jndiName = null;
            for (int i = 0; i < resources.length; i++) {
                if (resourceName.equals(resources[i].getResourceName())) {
                    jndiName = resources[i].getJndiName();
                    break;
                }
            }
            if (jndiName == null) {
                for (int j = 0; j < defaultResources.length; j++) {
                    if (resourceName.equals(defaultResources[j].getResourceName())) {
                        jndiName = defaultResources[j].getJndiName();
                        break;
                    }
                }
            }
            reqList.add(new TableElement(resourceName, jndiName));
        }

        // Column 0 holds the resource name and column 1 the JNDI name; the editable column is
        // written back here by TableDocumentListener.
        tableCells = new String[reqList.size()][2];

        int i = 0;
        for (Iterator it = reqList.iterator(); it.hasNext(); i++) {
            final TableElement te = (TableElement) it.next();
            tableCells[i][0] = te.getResourceName();
            tableCells[i][1] = te.getJndiName();
        }

        // The two titles fix the column count in fillTable, which makes the last column editable.
        String[] titles = {
            NbBundle.getBundle(ResourceCompleter.class)
            .getString("LBL_ResourceTableTitle2"),
            NbBundle.getBundle(ResourceCompleter.class)
            .getString("LBL_ResourceTableTitle3")
        };

        fillTable(resourceTablePanel, titles);

        // The panel is not shown yet, so the text areas are wrapped against its preferred width.
        textAreaSizeHack(true);

    }

    /**
     * Computes the rows of both text areas for a width of 45 pixels less than the panel's
     * preferred size (before display) or its actual size (on resize), using
     * JTextAreaUtil.calculateRows; for example, a width of 445 wraps text at 400.
     */
    private void textAreaSizeHack(final boolean prefSize) {
        final FontMetrics fm
                = creatorConfigLbl.getFontMetrics(creatorConfigLbl.getFont());
        final int prefWidth;
        if (prefSize) {
            prefWidth = (int) getPreferredSize().getWidth();
        } else {
            prefWidth = (int) getSize().getWidth();
        }

        final int wMax = prefWidth - 45;
        creatorConfigLbl.setRows(JTextAreaUtil.calculateRows(
                creatorConfigLbl.getText(), fm, wMax));

        userConfigLbl.setRows(JTextAreaUtil.calculateRows(
                userConfigLbl.getText(), fm, wMax));

        // The preferred height is the rows set above, so the wrapped text shows in full.
        final java.awt.Insets in = userConfigLbl.getInsets();
        // Only userConfigLbl gets an explicit preferred size: rows times line height plus the top
        // and bottom insets, for example 3 rows at 16 pixels with no insets give a height of 48.
        final Dimension d = new Dimension(wMax,
                userConfigLbl.getRows() * fm.getHeight() + in.top + in.bottom);
        userConfigLbl.setPreferredSize(d);
        userConfigLbl.validate();
    }

    /**
     * Shows modal dialog.
     * @return <code>true</code> if dialog was confirmed, <code>false</code> otherwise.
     */
    public boolean showDialog() {
        final String title
                = NbBundle.getMessage(ResourceCompleter.class, "LBL_SetupDataSource");
        // The descriptor wraps this panel with the localized title and a help context.
        dialogDescriptor = new DialogDescriptor(this, title);
        dialogDescriptor.setHelpCtx(
                new HelpCtx("projrave_ui_elements_server_nav_data_source_setup_db"));

        dialog = DialogDisplayer.getDefault().createDialog(dialogDescriptor);
        // DialogDescriptor dialogs are modal by default, so the code after this line runs once the
        // dialog has closed.
        dialog.setVisible(true);

        // Only OK commits anything; any other close clears the descriptor and returns false.
        if (dialogDescriptor.getValue() == NotifyDescriptor.OK_OPTION) {
            // The choice is saved on the instance; with automatic creation the plan is left
            // untouched and nothing is written.
            final boolean createDS = creatorConfigButton.isSelected();
            instance.setCreateDS(createDS);
            if (createDS) {
                return true;
            }
            boolean needWrite = false;
            final TargetConfig[] targetConfigs
                    = resourcePlan.getTargetConfig();
            String targetName = null;
            final String defaultTargetName = "__default__";

            // Uses the same target-name rule as initComponentsMore, so the edits return to the
            // config the table was read from.
            if (instance.getStartServer().isAlsoTargetServer(null)) {
                targetName = defaultTargetName;
            } else if (this.target != null) {
                targetName = this.target.getName();
            } else {
                targetName = defaultTargetName;
            }

            Resource[] resources = null;
            Resource[] defaultResources = null;
            TargetConfig targetConfig = null;
            TargetConfig defaultTargetConfig = null;
            // The config objects are kept as well as their resources, so entries can be removed
            // from or added to them.
            for (int i = 0; i < targetConfigs.length; i++) {
                if (targetName.equals(targetConfigs[i].getTargetName())) {
                    targetConfig = targetConfigs[i];
                    resources = targetConfig.getResource();
                } else if (defaultTargetName.equals(targetConfigs[i].getTargetName())) {
                    defaultTargetConfig = targetConfigs[i];
                    defaultResources = targetConfigs[i].getResource();
                }
            }

            // If the target has no config yet, a new one is created and registered in the plan,
            // and that alone forces a write.
            if (targetConfig == null) {
                targetConfig = new TargetConfig();
                resources = new Resource[0];
                targetConfig.setTargetName(targetName);
                resourcePlan.addTargetConfig(targetConfig);
                needWrite = true;
            }
            if (defaultResources == null) {
                defaultResources = new Resource[0];
            }

            // Mutable copies used as worklists: each entry matched by a table row is taken out,
            // and the entries left after the loop are removed from the plan.
            final List resourcesList
                    = new ArrayList(Arrays.asList(resources));
            final List defaultResourcesList
                    = new ArrayList(Arrays.asList(defaultResources));

            // Each row falls into one of three cases. If the default config has the same resource
            // with an equal non-null JNDI name, the default covers the row and any target override
            // is removed. Otherwise, a matching target entry is updated to the row's name, or
            // cleared if the row's name is null. If neither applies, a new target resource is
            // added. An emptied field holds "", not null, so it takes the update branch.
            for (int i = 0; i < tableCells.length; i++) {
                final String resourceName = tableCells[i][0];
                final String jndiName = tableCells[i][1];
                boolean done = false;
                for (Iterator dit = defaultResourcesList.iterator();
                        dit.hasNext();) {
                    final Resource dr = (Resource) dit.next();
                    if (resourceName.equals(dr.getResourceName())) {
                        if (jndiName != null && jndiName.equals(dr.getJndiName())) {
                            done = true;
                            for (Iterator rit = resourcesList.iterator();
                                    rit.hasNext();) {
                                final Resource rr = (Resource) rit.next();
                                if (resourceName.equals(rr.getResourceName())) {
                                    rit.remove();
                                    targetConfig.removeResource(rr);
                                    needWrite = true;
                                    break;
                                }
                            }
                        }
                        // A default entry with the row's name leaves the worklist whether or not
                        // its JNDI name matched, so it stays in the plan.
                        dit.remove();
                        break;
                    }
                }
                if (!done) {
                    // This loop has no break, so every target entry with the row's name is updated
                    // and taken off the worklist.
                    for (Iterator rit = resourcesList.iterator();
                            rit.hasNext();) {
                        final Resource rr = (Resource) rit.next();
                        if (resourceName.equals(rr.getResourceName())) {
                            rit.remove();
                            done = true;
                            if (jndiName == null) {
                                if (rr.getJndiName() != null) {
                                    rr.setJndiName(null);
                                    needWrite = true;
                                }
                            } else if (!jndiName.equals(rr.getJndiName())) {
                                rr.setJndiName(jndiName);
                                needWrite = true;
                            }
                        }
                    }

                }
                // This also covers a default entry with the same name but a different JNDI name
                // when the target has no entry of its own.
                if (!done) {
                    targetConfig.addResource(new Resource(resourceName, jndiName));
                    needWrite = true;
                }
            }
            // Default entries not matched by any row are removed from the default config. The list
            // is non-empty only when defaultTargetConfig was found, because the list came from
            // that config's resources.
            for (Iterator it = defaultResourcesList.iterator();
                    it.hasNext();) {
                final Resource r = (Resource) it.next();
                defaultTargetConfig.removeResource(r);
                needWrite = true;
            }
            // Target entries not matched by any row are removed from the target config.
            for (Iterator it = resourcesList.iterator();
                    it.hasNext();) {
                final Resource r = (Resource) it.next();
                targetConfig.removeResource(r);
                needWrite = true;
            }
            // The plan is written only if something changed; a write failure is printed and the
            // method still returns true.
            if (needWrite) {
                try {
                    instance.writeResourcePlan();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return true;
        }

        dialogDescriptor = null;
        return false;

    }

    /**
     * Fills out the table with values.
     * @param parent Table body.
     * @param titles Table titles.
     */
    private void fillTable(final JPanel parent, final String[] titles) {
        // Every column but the last shows a label; the last column holds a text field bound to
        // tableCells.
        final int columns = titles.length;
        // A black line with 2 by 10 pixels of padding, shared by every title and cell.
        final Border border =
                new CompoundBorder(new LineBorder(new Color(0, 0, 0)),
                                   new EmptyBorder(2, 10, 2, 10));
        // The accessible description of each text field fills this template with the value of the
        // column just before it, the resource name.
        final String a11yTemplate = NbBundle.getMessage(SetupDataSourceDialog.class,
                                                        "A11Y_JndiNameTemplate");

        for (int i = 0; i < columns; i++) {
            final JLabel title = new JLabel();
            title.setText(titles[i]);
            title.setBorder(border);

            final GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = i;
            gbc.gridy = 0;
            gbc.fill = GridBagConstraints.HORIZONTAL;

            gbc.anchor = GridBagConstraints.NORTHWEST;
            parent.add(title, gbc);
        }

        // Row i of tableCells is placed at grid row i+1, below the titles.
        for (int i = 0; i < tableCells.length; i++) {
            for (int j = 0; j < columns - 1; j++) {
                final JLabel element = new JLabel();
                element.setText(tableCells[i][j]);
                element.setBorder(border);

                final GridBagConstraints gbc = new GridBagConstraints();
                gbc.gridx = j;
                gbc.gridy = i + 1;
                gbc.fill = GridBagConstraints.BOTH;

                gbc.anchor = GridBagConstraints.NORTHWEST;
                parent.add(element, gbc);
            }

            final JTextField editElement = new JTextField();
            editElement.setText(tableCells[i][(columns - 1)]);
            editElement.getAccessibleContext().setAccessibleDescription(
                    MessageFormat.format(
                    a11yTemplate,
                    new String[] {tableCells[i][(columns - 2)]}));
            editElement.setBorder(border);
            // The listener captures the row index and the editable column, so typing in this field
            // updates that cell of tableCells.
            editElement.getDocument().addDocumentListener(
                    new TableDocumentListener(i, columns - 1));

            final GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = columns - 1;
            gbc.gridy = i + 1;
            gbc.fill = GridBagConstraints.BOTH;

            gbc.anchor = GridBagConstraints.NORTHWEST;
            parent.add(editElement, gbc);
            // Kept so that configStateChangeHandler can enable or disable the field.
            tableTextFields.add(editElement);
        }
    }

    private void saveDriverAdapterHandler(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveDriverAdapterHandler
        // The button's whole action is delegated to DriverAdapterSaver.save.
        DriverAdapterSaver.save();
    }//GEN-LAST:event_saveDriverAdapterHandler

    /**
     * For internal use.
     */
    private class TableElement {
        /** Resource name. */
        private String resourceName;

        /** JNDI name for resource. */
        private String jndiName;

        /**
         * Pairs a data source name with its JNDI name, which is null when no config has one,
         * before the pair is copied into tableCells.
         */
        public TableElement(final String resourceName, final String jndiName) {
            this.resourceName = resourceName;
            this.jndiName = jndiName;
        }

        public String getResourceName() {
            return resourceName;
        }

        public String getJndiName() {
            return jndiName;
        }
    }

    /**
     * Copies edits of a text field back into the table data.
     */
    private class TableDocumentListener implements DocumentListener {
        /**
         * Fixed at creation, so each listener writes to one cell of tableCells.
         */
        private int row;
        private int column;

        public TableDocumentListener(final int row, final int column) {
            this.row = row;
            this.column = column;
        }

        public void insertUpdate(final DocumentEvent e) {
            updateTable(e.getDocument());
        }

        public void removeUpdate(final DocumentEvent e) {
            updateTable(e.getDocument());
        }

        /**
         * Attribute changes also re-read the text; each event overwrites the cell with the whole
         * current content.
         */
        public void changedUpdate(final DocumentEvent e) {
            updateTable(e.getDocument());
        }

        private void updateTable(final Document doc) {
            try {
                // Reads from offset 0 to the document length, so an emptied field stores an empty
                // string rather than null.
                tableCells[row][column] = doc.getText(0, doc.getLength());
            } catch (final BadLocationException e) {
                // Ignored.
            }
        }
    }

    /** Rewraps the dialog's texts when the dialog is resized. */
    private static class ResizeListener extends ComponentAdapter {
        /**
         * The static class reaches the panel only through this reference.
         */
        private final SetupDataSourceDialog dialog;

        ResizeListener(SetupDataSourceDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Every resize re-wraps the text areas to the new width through panelResizeHandler.
         */
        public void componentResized(ComponentEvent evt) {
            dialog.panelResizeHandler(evt);
        }
    }

}
