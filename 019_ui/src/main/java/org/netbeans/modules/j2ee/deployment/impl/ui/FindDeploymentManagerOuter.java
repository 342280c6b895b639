/*
 * Builds a panel for a dialog in which the user picks one of the inner panels supplied by
 * registered server plugins, shows the chosen panel in a holder area, and on OK asks it for
 * instance properties. The constructor first lays out the fixed widgets, then fills the plugin
 * dropdown and sizes the wrapped text areas. showDialog shows the dialog again and again until the
 * chosen panel returns properties or the user leaves another way, and records which data source
 * radio button was selected. The OK button's state flows from the current plugin panel through
 * enableOk to the dialog descriptor, which exists only while showDialog runs.
 */
package org.netbeans.modules.j2ee.deployment.impl.ui;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import org.netbeans.modules.j2ee.deployment.impl.Server;
import org.netbeans.modules.j2ee.deployment.impl.ServerRegistry;
import org.netbeans.modules.j2ee.deployment.plugins.api.FindServerInnerPanel;
import org.netbeans.modules.j2ee.deployment.plugins.api.InstanceProperties;
import org.netbeans.modules.j2ee.deployment.plugins.api.OptionalDeploymentManagerFactory;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Outer Panel for the "Find Deployment Manager" wizard.  The outer panel
 * display a title/intro and lets the user pick plugin that supports finding
 * DMs locally.  The inner (plugin) panel can display anything, a directory
 * picker, or a wizard, or how ever the plugin wants to collect
 * InstanceProperties from the user.
 *
 */
public class FindDeploymentManagerOuter extends javax.swing.JPanel 
        implements org.netbeans.modules.j2ee.deployment.plugins.api.FindServerInnerPanel.OkEnabler {
    
    /**
     * The order matters: initComponents creates every widget that initComponentsMore uses. Adding
     * the first plugin panel to the empty combo box makes it the selection, which fires the item
     * listener registered here and installs that panel.
     */
    public FindDeploymentManagerOuter() {
        this.initComponents();
        //Real INIT
        this.initComponentsMore();
    } // end FindDeploymentManagerOuter constructor
    
    /**
     * Lays out ten rows, gridy 0 to 9, in one GridBagLayout on this panel. Row 3 is an empty
     * holder that receives the chosen plugin panel later.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        dsConfigRadioGroup = new ButtonGroup();
        introLbl = new JTextArea();
        pluginSelectorLbl = new JLabel();
        pluginSelectorDropDown = new JComboBox();
        explanationLbl = new JTextArea();
        pluginSuppliedJPanel = new JPanel();
        configDSLbl = new JLabel();
        creatorConfigButton = new JRadioButton();
        creatorConfigLbl = new JTextArea();
        saveDriverAdapter = new JButton();
        userConfigButton = new JRadioButton();
        userConfigLbl = new JTextArea();

        setLayout(new GridBagLayout());

        // On each resize, the text areas are wrapped again to the panel's actual width instead of
        // its preferred width.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                panelResizeHandler(evt);
            }
        });

        // The read-only, unfocusable text area takes the label's background and font, so it reads
        // as a wrapping label. The same setup is repeated for the other three text areas.
        introLbl.setBackground(pluginSelectorLbl.getBackground());
        introLbl.setColumns(40);
        introLbl.setEditable(false);
        introLbl.setFont(pluginSelectorLbl.getFont());
        introLbl.setLineWrap(true);
        introLbl.setText(NbBundle.getBundle(FindDeploymentManagerOuter.class).getString("LBL_FindDeploymentManagerIntro"));
        introLbl.setWrapStyleWord(true);
        introLbl.setAutoscrolls(false);
        introLbl.setFocusable(false);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(12, 12, 12, 12);
        add(introLbl, gridBagConstraints);

        pluginSelectorLbl.setLabelFor(pluginSelectorDropDown);
        pluginSelectorLbl.setText(NbBundle.getBundle(FindDeploymentManagerOuter.class).getString("LBL_FindDeploymentManagerSelector"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 12, 4, 12);
        add(pluginSelectorLbl, gridBagConstraints);

        // Fixes the dropdown's preferred size at 200 by 24 pixels, whatever the width of the
        // plugin names.
        pluginSelectorDropDown.setPreferredSize(new Dimension(200, 24));
        pluginSelectorDropDown.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                selectorStateChangedHandler(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 12);
        add(pluginSelectorDropDown, gridBagConstraints);
        pluginSelectorDropDown.getAccessibleContext().setAccessibleParent(pluginSelectorDropDown);

        explanationLbl.setBackground(pluginSelectorLbl.getBackground());
        explanationLbl.setColumns(40);
        explanationLbl.setEditable(false);
        explanationLbl.setFont(pluginSelectorLbl.getFont());
        explanationLbl.setLineWrap(true);
        explanationLbl.setText(NbBundle.getBundle(FindDeploymentManagerOuter.class).getString("LBL_ExplanationPluginProperties"));
        explanationLbl.setWrapStyleWord(true);
        explanationLbl.setAutoscrolls(false);
        explanationLbl.setFocusable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(12, 12, 12, 12);
        add(explanationLbl, gridBagConstraints);

        // The holder has its own GridBagLayout. initComponentsMore adds separators at (1,0) and
        // (0,1), and selectorStateChangedHandler places the plugin panel at (0,0).
        pluginSuppliedJPanel.setLayout(new GridBagLayout());
        pluginSuppliedJPanel.setFocusable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(pluginSuppliedJPanel, gridBagConstraints);

        configDSLbl.setText(NbBundle.getBundle(FindDeploymentManagerOuter.class).getString("LBL_ConfigDS"));
        configDSLbl.setFocusable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(12, 12, 12, 12);
        add(configDSLbl, gridBagConstraints);

        // Both radio buttons share one group, so only one can be selected. The user-configured
        // choice starts selected, and showDialog reads only creatorConfigButton.
        dsConfigRadioGroup.add(creatorConfigButton);
        creatorConfigButton.setText(NbBundle.getBundle(FindDeploymentManagerOuter.class).getString("LBL_CreatorConfiguredDS"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 12, 0, 12);
        add(creatorConfigButton, gridBagConstraints);

        creatorConfigLbl.setBackground(pluginSelectorLbl.getBackground());
        creatorConfigLbl.setColumns(35);
        creatorConfigLbl.setEditable(false);
        creatorConfigLbl.setFont(pluginSelectorLbl.getFont());
        creatorConfigLbl.setLineWrap(true);
        creatorConfigLbl.setText(NbBundle.getBundle(FindDeploymentManagerOuter.class).getString("LBL_CreatorConfiguredDS1"));
        creatorConfigLbl.setWrapStyleWord(true);
        creatorConfigLbl.setAutoscrolls(false);
        creatorConfigLbl.setFocusable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // A left inset of 33, against 12 for the radio button, indents the description under its
        // button. textAreaSizeHack subtracts the 21-pixel difference when it wraps these labels.
        gridBagConstraints.insets = new Insets(0, 33, 0, 12);
        add(creatorConfigLbl, gridBagConstraints);

        saveDriverAdapter.setText(NbBundle.getBundle(FindDeploymentManagerOuter.class).getString("LBL_SaveDriverAdapter"));
        // The click is handed to DriverAdapterSaver.save. The result of the dialog does not depend
        // on it.
        saveDriverAdapter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveDriverAdapterHandler(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 33, 6, 12);
        add(saveDriverAdapter, gridBagConstraints);

        dsConfigRadioGroup.add(userConfigButton);
        userConfigButton.setSelected(true);
        userConfigButton.setText(NbBundle.getBundle(FindDeploymentManagerOuter.class).getString("LBL_UserConfiguredDS"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 12, 0, 12);
        add(userConfigButton, gridBagConstraints);

        userConfigLbl.setBackground(pluginSelectorLbl.getBackground());
        userConfigLbl.setColumns(35);
        userConfigLbl.setEditable(false);
        userConfigLbl.setFont(pluginSelectorLbl.getFont());
        userConfigLbl.setLineWrap(true);
        userConfigLbl.setText(NbBundle.getBundle(FindDeploymentManagerOuter.class).getString("LBL_UserConfiguredDS1"));
        userConfigLbl.setWrapStyleWord(true);
        userConfigLbl.setAutoscrolls(false);
        userConfigLbl.setFocusable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 33, 12, 12);
        add(userConfigLbl, gridBagConstraints);
    }//GEN-END:initComponents
    
    /**
     * Passes false so the wrap width comes from the current size, not the preferred size.
     */
    final void panelResizeHandler(ComponentEvent evt) { //GEN-FIRST:event_panelResizeHandler
        textAreaSizeHack(false);
    }//GEN-LAST:event_panelResizeHandler
    
    private void saveDriverAdapterHandler(ActionEvent evt) {//GEN-FIRST:event_saveDriverAdapterHandler
        DriverAdapterSaver.save();
    }//GEN-LAST:event_saveDriverAdapterHandler
    
    /**
     * Each mnemonic is the first character of its bundle message. The plugin panels are then
     * collected and the text is wrapped once the layout is complete.
     */
    private void initComponentsMore() {
        // Set the mnemonics
        pluginSelectorLbl.setDisplayedMnemonic(NbBundle.getMessage(FindDeploymentManagerOuter.class,"MNE_FindDeploymentManagerSelector").charAt(0));
        userConfigButton.setMnemonic(NbBundle.getMessage(FindDeploymentManagerOuter.class,"MNE_UserConfiguredDS").charAt(0));
        creatorConfigButton.setMnemonic(NbBundle.getMessage(FindDeploymentManagerOuter.class,"MNE_CreatorConfiguredDS").charAt(0));
        // Fill the plugin panel with all the plugin wizard panels.
        Collection servers = ServerRegistry.getInstance().getServers();
        Iterator it = servers.iterator();
        List allPanels = new ArrayList();
        // Servers with no optional factory, or whose factory returns a null panel array, add
        // nothing. The panels keep the registry's iteration order.
        while(it.hasNext()){
            Server server = (Server)it.next();
            OptionalDeploymentManagerFactory factory = server.getOptionalFactory();
            if(factory==null){
                continue;
            }
            FindServerInnerPanel[] panels = factory.getFindServerInnerPanels();
            if(panels == null){
                continue;
            }
            for(int i=0;i<panels.length;i++){
                allPanels.add(panels[i]);
            }
        }
        innerDialogs = (FindServerInnerPanel[]) allPanels.toArray(new FindServerInnerPanel[allPanels.size()]);
        JSeparator hSep;
        JSeparator vSep;
        for (int i = 0; i < innerDialogs.length; i++) {
            // The panel objects themselves are the combo items, so the combo box shows each item's
            // string form. The selection listener casts the selected item straight back to
            // FindServerInnerPanel.
            pluginSelectorDropDown.addItem(innerDialogs[i]);
        }
        hSep = new JSeparator();
        vSep = new JSeparator();
        GridBagConstraints gbc = new GridBagConstraints();
        // put a line under the plugin chooser dropdown
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // With weightx and weighty of .1, the horizontal separator at (1,0) and the vertical one
        // at (0,1) take the spare space. This keeps the plugin panel packed into the top-left
        // cell.
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = .1;
        pluginSuppliedJPanel.add(hSep, gbc);
        // put a line on the right of the plugin chooser dropdown
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridheight = GridBagConstraints.REMAINDER;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weighty = .1;
        pluginSuppliedJPanel.add(vSep, gbc);
        // All the sizes are set, so let's wrap the text down....
        textAreaSizeHack(true);
    }
    
    /**
     * Sets the row count of each wrapped text area from its text, the intro area's font metrics
     * and a pixel width, using JTextAreaUtil.calculateRows. All four areas share the selector
     * label's font, so one FontMetrics serves them all.
     */
    private void textAreaSizeHack(boolean prefSize) {
        FontMetrics fm = introLbl.getFontMetrics(introLbl.getFont());
        int wMax;
        if (prefSize) {
            // The preferred width is used during construction, before the panel has been laid out
            // and given a real size.
            wMax = (int) getPreferredSize().getWidth();
        } else {
            wMax = (int) getSize().getWidth();
        }
        // Removes the 12-pixel left and right insets of the full-width text areas. For example, a
        // width of 500 leaves 476.
        wMax -= 24; // minus insets
        introLbl.setRows(JTextAreaUtil.calculateRows(introLbl.getText(), fm, wMax));
        explanationLbl.setRows(JTextAreaUtil.calculateRows(explanationLbl.getText(), fm, wMax));
        // Removes the extra 21 pixels of indent, the 33 minus 12 left inset, for the two radio
        // descriptions. In the example, 476 becomes 455.
        wMax -= 21;
        creatorConfigLbl.setRows(JTextAreaUtil.calculateRows(creatorConfigLbl.getText(), fm, wMax));
        userConfigLbl.setRows(JTextAreaUtil.calculateRows(userConfigLbl.getText(), fm, wMax));
        // Pin the preferred width of userConfigLbl to the computed wrap width and its height to its rows
        Insets in = userConfigLbl.getInsets();
        Dimension d =  new Dimension(wMax, userConfigLbl.getRows() * fm.getHeight() + in.top + in.bottom);
        userConfigLbl.setPreferredSize(d);
        userConfigLbl.validate();
    }
    
    /** Showing the dialog which is selected */
    public boolean showDialog() {
        // The title and help ID apply to the whole dialog. A new descriptor and dialog are created
        // on every call.
        String title = NbBundle.getMessage(FindDeploymentManagerOuter.class,"LBL_Add_Server_Instance");
        String helpId = "projrave_ui_elements_server_nav_add_server_instance_db";
        boolean ret = false;
        dialogDescriptor = new DialogDescriptor(this, title);
        dialogDescriptor.setHelpCtx(new HelpCtx(helpId));
        dialog = DialogDisplayer.getDefault().createDialog(dialogDescriptor);
        InstanceProperties iProps = null;
        // Reshow the dialog until the plugin accepts the input or the user cancels
        while(true) {
            enableOk(false);
            dialog.setVisible(true);
            // OK with a plugin panel selected asks that panel for properties. A null result shows
            // the dialog again. Cancel, or OK with no panel, ends the loop and returns false.
            if (dialogDescriptor.getValue() == NotifyDescriptor.OK_OPTION &&
                pluginPanel != null) {
                iProps = pluginPanel.doOk();
                if (iProps != null) {
                    // Stores the creator radio choice as the string "true" or "false" in the
                    // plugin's returned properties.
                    String createDS = Boolean.toString(creatorConfigButton.isSelected());
                    iProps.setProperty("raveCreateDS", createDS);  // NOI18N
                    ret = true;
                    break;
                }
            }
            else
                break;
        }//while
        // Clearing the descriptor makes any later enableOk call from a plugin panel a no-op, until
        // the next showDialog.
        dialogDescriptor = null;
        return ret;
    }//end showDialog
    
    /**
     * Called by the current plugin panel to switch the OK button on or off.
     */
    public void enableOk(boolean b) {
        // The descriptor only exists while the dialog is being shown
        if (dialogDescriptor != null) {
            dialogDescriptor.setValid(b);
        }
    }
    
    /**
     * Only SELECTED events act, so the DESELECTED event of the old item is ignored. Selecting the
     * current panel again does nothing.
     */
    private void selectorStateChangedHandler(ItemEvent evt) { // GEN-FIRST:selectorStateChangedhandler
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            Object pluginObj = evt.getItem();
            if (pluginObj.equals(pluginPanel))
                return;
            // The old panel has its enabler cleared and is removed before the new one is attached.
            // Only one panel then sits at (0,0), and only the visible panel can change the OK
            // state.
            if (pluginPanel != null) {
                pluginPanel.setOkEnabler(null);
                pluginSuppliedJPanel.remove(pluginPanel);
            }
            pluginPanel = (FindServerInnerPanel)pluginObj;
            pluginPanel.setOkEnabler(this);
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.gridx = 0;
            gbc.gridy = 0;
            pluginSuppliedJPanel.add(pluginPanel, gbc);
            // validate and repaint show the swapped panel at once, without waiting for another
            // layout pass.
            validate();
            pluginSuppliedJPanel.repaint();
        }
    }//GEN-LAST:selectorStateChangedhandler
    
    //=======================================
    // private READ instance variables
    //=======================================
    private FindServerInnerPanel[] innerDialogs;
    
    //=======================================
    // private WRITE instance variables
    //=======================================
    private FindServerInnerPanel pluginPanel;
    /**
     * Non-null only during showDialog. enableOk checks it before forwarding validity.
     */
    private DialogDescriptor dialogDescriptor;
    /**
     * Created again by each showDialog call and kept afterward.
     */
    private Dialog dialog;
    
    //=======================================
    // Swing GUI variables
    //=======================================
    private JTextArea creatorConfigLbl;
    /**
     * Its selection state is what showDialog writes into the returned properties.
     */
    private JRadioButton creatorConfigButton;
    private JLabel configDSLbl;
    private JComboBox pluginSelectorDropDown;
    private JButton saveDriverAdapter;
    /**
     * Holds the selected plugin panel and the two separators added in initComponentsMore.
     */
    private JPanel pluginSuppliedJPanel;
    /**
     * The only text area whose preferred size textAreaSizeHack sets directly.
     */
    private JTextArea userConfigLbl;
    private JRadioButton userConfigButton;
    /**
     * Groups the creator and user radio buttons so that selecting one clears the other.
     */
    private ButtonGroup dsConfigRadioGroup;
    private JTextArea explanationLbl;
    private JTextArea introLbl;
    private JLabel pluginSelectorLbl;
    
}//end FindDeploymentManagerOuter
