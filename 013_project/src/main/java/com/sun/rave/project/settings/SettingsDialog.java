/*
 * Lays out the settings editor: a profile combo on top, a category tree on the left and a card
 * stack of settings panels on the right. A SettingsNode tree drives all three. setRootContext
 * registers each node's panel as a card named after the node, and selecting a tree node shows that
 * card. initPanels loads every panel from the current project and profile, and updateModel writes
 * every panel back. Changing the combo first saves the panels into the old profile, then reloads
 * them from the newly chosen one.
 */
package com.sun.rave.project.settings;

import com.sun.rave.project.ProjectUtil;
import com.sun.rave.project.model.Profile;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.ProjectFolder;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.BeanTreeView;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;

public class SettingsDialog extends JPanel implements ActionListener {
    
    private JPanel           profileContainer;
    private JPanel           explorerContainer;
    private JPanel           settingsContainer;
    private ExplorerComponent explorer = null;
    private ExplorerManager  explorerManager = null;
    private JComboBox        profileCombo;
    /**
     * Both are set by initPanels and stay null until it runs; updateModel and profile switching
     * depend on them.
     */
    private ProjectFolder      currentModel = null;
    private Profile          currentProfile = null;
    private SettingsNode          rootNode = null;
    private CategoryViewer   categoryView = null;
    private JPanel           jPanel5;
    private JButton          jButton5;
    private JLabel           jLabel1;
    private JPanel           jPanel7;
    private JPanel           jPanel8;
    
    private boolean          profileEdited = false;
    /**
     * Kept as a single instance so that initPanels can detach and reattach the same listener.
     */
    private ComboActionListener comboActionListener = new ComboActionListener();
    
    /** Creates a new instance of SettingsDialog */
    public SettingsDialog(SettingsNode rootNode) {
        // Components must exist before i18nInit relabels them and before the explorer is added to
        // explorerContainer.
        initComponents();
        i18nInit();
        explorer = new ExplorerComponent();
        explorerManager = explorer.getExplorerManager();
        explorerContainer.add(explorer);
        categoryView = new CategoryViewer();
        // The tree view is placed inside the ExplorerComponent so it can find that component's
        // ExplorerManager as an ancestor provider.
        explorer.add(categoryView);
        setRootContext(rootNode);
    }
    
    private void i18nInit() {
        jLabel1.setText(getBundleString("LBL_Profile"));
        jButton5.setText(getBundleString("LBL_AssignProfiles"));
    }

    public void setRootContext(SettingsNode n) {
        ProjectUtil.println("setRootContext");
        explorerManager.setRootContext(n);
        // Cards are registered before any selection can happen, so selectionChanged can show them
        // by node name.
        addPanel(n);
        rootNode = n;
        expandHierarchy(rootNode);
    }
    
    public void initPanels(ProjectFolder projectFolder, Profile profile) {
        // The cast requires the folder to be a Project, since only Project supplies the profile
        // list.
        Project project = (Project)projectFolder;
        currentModel = projectFolder;
        currentProfile = profile;
        // Detaching first stops removeAllItems, addItem and setSelectedItem from firing
        // profileChanged, which calls this method again.
        profileCombo.removeActionListener(comboActionListener);
        profileCombo.removeAllItems();
        Profile[] profs = project.getProfiles();
        for (int i = 0; i < profs.length; i++) {
            profileCombo.addItem(profs[i].getName());
        }
        profileCombo.setSelectedItem(currentProfile.getName());
        profileCombo.addActionListener(comboActionListener);
        // Runs after the combo is rebuilt, so every panel in the tree, not only the visible one,
        // is loaded from the chosen profile.
        initPanel(currentModel, currentProfile, rootNode);
    }

    /**
     * Visits the tree in pre-order, parent before children; nodes without a panel are passed over,
     * but their subtrees are still visited.
     */
    private void initPanel(ProjectFolder folder, Profile profile, SettingsNode node) {
        SettingsPanel setPanel = node.getPanel();
        if (setPanel != null)
            setPanel.initFields(folder, profile);
        Node[] childNodes = node.getChildren().getNodes();
        for (int i = 0; i < childNodes.length; i++) {
            SettingsNode child = (SettingsNode)childNodes[i];
            initPanel(folder, profile, child);
        }
    }
    
    private void profileChanged(ActionEvent e) {
        if (profileEdited) {
            // TBD
        }
        // currentProfile still holds the previous profile here, so pending edits are saved into it
        // before the switch.
        updateModel();
        // The combo holds profile names, so the selected name is mapped back to a Profile through
        // the model.
        currentProfile = currentModel.getProfileByName((String)profileCombo.getSelectedItem());
        initPanels(currentModel, currentProfile);
    }

    public void updateModel() {
        updateModelForPanel(rootNode);
    }
    
    /**
     * Uses the same pre-order walk as initPanel, so every panel writes its values to the model,
     * starting at the root.
     */
    private void updateModelForPanel(SettingsNode node) {
        SettingsPanel setPanel = node.getPanel();
        if (setPanel != null)
            setPanel.updateModel();
        Node[] childNodes = node.getChildren().getNodes();
        for (int i = 0; i < childNodes.length; i++) {
            SettingsNode child = (SettingsNode)childNodes[i];
            updateModelForPanel(child);
        }
    }
    
    public ProjectFolder getModel() {
        return currentModel;
    }
    
    /**
     * Expands only the root's direct children; the root itself is hidden by CategoryViewer, and
     * deeper levels stay collapsed.
     */
    private void expandHierarchy(Node node) {
        Node[] children = node.getChildren().getNodes();
        for (int i = 0; i < children.length; i++) {
            categoryView.expandNode(children[i]);
        }        
    }
    
    public void actionPerformed(ActionEvent e) {
    }
    
    /**
     * The card key is the node name, and selectionChanged must use exactly the same name to show
     * the panel.
     */
    private void addPanel(SettingsNode node) {
        SettingsPanel panel = node.getPanel();
        if (panel != null)
            settingsContainer.add(panel, node.getName());
        Node[] childNodes = node.getChildren().getNodes();
        for (int i = 0; i < childNodes.length; i++) {
            SettingsNode child = (SettingsNode)childNodes[i];
            addPanel(child);
        }
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        profileContainer = new JPanel();
        jPanel7 = new JPanel();
        jLabel1 = new JLabel();
        profileCombo = new JComboBox();
        jPanel8 = new JPanel();
        jButton5 = new JButton();
        jPanel5 = new JPanel();
        explorerContainer = new JPanel();
        settingsContainer = new JPanel();

        setLayout(new BorderLayout());

        profileContainer.setLayout(new BorderLayout());

        profileContainer.setBorder(new EtchedBorder());
        // This placeholder text is replaced by i18nInit with the bundle string.
        jLabel1.setText("Profile");
        jPanel7.add(jLabel1);

        jPanel7.add(profileCombo);

        profileContainer.add(jPanel7, BorderLayout.WEST);

        jButton5.setText("Assign Profiles...");
        jPanel8.add(jButton5);

        profileContainer.add(jPanel8, BorderLayout.EAST);

        add(profileContainer, BorderLayout.NORTH);

        jPanel5.setLayout(new GridBagLayout());

        jPanel5.setBorder(new EtchedBorder());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        // Extra horizontal space splits one quarter to the tree and three quarters to the panels;
        // only the tree column gets weighty, so it fills the height.
        gridBagConstraints.weightx = 0.25;
        gridBagConstraints.weighty = 1.0;
        jPanel5.add(explorerContainer, gridBagConstraints);

        // CardLayout shows one settings panel at a time, chosen by name.
        settingsContainer.setLayout(new CardLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 10;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.75;
        jPanel5.add(settingsContainer, gridBagConstraints);

        add(jPanel5, BorderLayout.CENTER);

    }//GEN-END:initComponents
    
    private static String getBundleString(String s) {
        // Looks up the key in the resource bundle for this class's package.
        return NbBundle.getMessage(com.sun.rave.project.settings.SettingsDialog.class, s);
    }
    
    private class CategoryViewer extends BeanTreeView {

        public CategoryViewer() {
            // Hiding the root lists its children as top-level categories.
            setRootVisible(false);
        }

        public Dimension getPreferredSize() {
            return new Dimension(150, 300);
        }
        
        /**
         * Only the first selected node counts; if it has no panel, the card shown before stays
         * visible.
         */
        protected void selectionChanged(Node[] nodes, ExplorerManager exp) throws PropertyVetoException {
            if (nodes.length > 0) {
                SettingsNode node = (SettingsNode)nodes[0];
                if (node.getPanel() != null)
                    ((CardLayout)settingsContainer.getLayout()).show(settingsContainer, node.getName());
            }
        }        
    }
    
    /**
     * Provides the ExplorerManager that the enclosed tree view uses and that setRootContext fills.
     */
    private class ExplorerComponent extends JPanel implements ExplorerManager.Provider {
        ExplorerManager expMgr = new ExplorerManager();
        
        public ExplorerComponent() {
            setBorder(new EtchedBorder());
        }

        public ExplorerManager getExplorerManager() {
            return expMgr;
        }
    }

    private class ComboActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            profileChanged(e);
        }
    }
}
