/*
 * Builds a Swing settings page with an output-directory row, two warning check boxes, two
 * debugging check boxes and a free-text compiler-options field, all on one GridBagLayout panel
 * placed in the centre of a BorderLayout. The constructor first creates and positions every
 * control with English texts, then replaces those texts with strings from the package resource
 * bundle. The SettingsPanel hooks for loading from and saving to a profile have empty bodies, so
 * the controls keep the defaults initComponents gives them and their values are copied into no
 * model.
 */
package com.sun.rave.project.settings.panels;

import com.sun.rave.project.model.Profile;
import com.sun.rave.project.model.ProjectFolder;
import com.sun.rave.project.settings.SettingsPanel;

import org.openide.util.NbBundle;

public class ProjConfigBuild extends SettingsPanel {
    
    /**
     * Order matters: i18nInit dereferences the controls that initComponents creates, so calling it
     * first would throw a NullPointerException.
     */
    public ProjConfigBuild() {
        initComponents();
        i18nInit();
    }
    
    /**
     * Overwrites the placeholder English texts set in initComponents; the two text fields get no
     * text here, and setText leaves the disabled state of the output-directory label and button
     * unchanged.
     */
    private void i18nInit() {
        jLabel2.setText(getBundleString("LBL_OutputDir")); // NO18N
        jButton2.setText(getBundleString("LBL_Dots")); //NO18N
        jLabel3.setText(getBundleString("LBL_Warnings")); // NO18N
        jCheckBox1.setText(getBundleString("LBL_EnableBuildWarnings")); // NO18N
        jCheckBox2.setText(getBundleString("LBL_EnableDeprecationWarnings")); // NO18N
        jLabel4.setText(getBundleString("LBL_Debugging")); // NO18N
        jCheckBox3.setText(getBundleString("LBL_GenerateDebuggeingInformation")); // NO18N
        jCheckBox4.setText(getBundleString("LBL_DefineDebugConstant")); // NO18N
        jLabel5.setText(getBundleString("LBL_AdditionalCompilerOptions")); // NO18N
    }
    
    public String getName() {
        // ProjCommonBuild is used without an import, so it lives in this same package; NbBundle
        // looks up the bundle by the class's package, so the title comes from the same bundle as
        // the labels fetched through getBundleString.
        return NbBundle.getMessage(ProjCommonBuild.class, "LBL_ConfigBuild");
    }
     
    /**
     * Reads nothing from folder or profile, so the check boxes stay unchecked and both text fields
     * stay empty, as initComponents left them.
     */
    public void initFields(ProjectFolder folder, Profile profile) {
    }
    
    /**
     * Copies no control state into a profile; the check box states and the option texts exist only
     * in the Swing controls.
     */
    public void updateModel() {
    }


    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel2 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jTextField2 = new javax.swing.JTextField();
        jButton2 = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        jCheckBox1 = new javax.swing.JCheckBox();
        jCheckBox2 = new javax.swing.JCheckBox();
        jLabel4 = new javax.swing.JLabel();
        jCheckBox3 = new javax.swing.JCheckBox();
        jCheckBox4 = new javax.swing.JCheckBox();
        jLabel5 = new javax.swing.JLabel();
        jTextField3 = new javax.swing.JTextField();

        // The grid panel is put in the CENTER region, so it receives all the space the enclosing
        // container gives this panel.
        setLayout(new java.awt.BorderLayout());

        jPanel2.setLayout(new java.awt.GridBagLayout());

        jLabel2.setText("Output directory:");
        // The output-directory label, its field jTextField2 and its browse button all start
        // disabled, and nothing in this class enables them.
        jLabel2.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        jPanel2.add(jLabel2, gridBagConstraints1);

        // Thirty columns set the preferred width, and ipadx adds 150 pixels on top of it. Because
        // weightx is 1.0, this column takes any extra horizontal space, which also widens the
        // compiler-options field below, since that field spans this column.
        jTextField2.setColumns(30);
        jTextField2.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.ipadx = 150;
        gridBagConstraints2.weightx = 1.0;
        jPanel2.add(jTextField2, gridBagConstraints2);

        jButton2.setText("...");
        jButton2.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.EAST;
        jPanel2.add(jButton2, gridBagConstraints3);

        jLabel3.setText("Warnings");
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        // gridy jumps from 0 to 2, and the empty row 1 has no height. The visible gap between the
        // output row and this heading therefore comes only from the 20-pixel top inset.
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints4.insets = new java.awt.Insets(20, 0, 0, 0);
        jPanel2.add(jLabel3, gridBagConstraints4);

        jCheckBox1.setText("Enable build warnings");
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 3;
        gridBagConstraints5.gridwidth = 2;
        gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.WEST;
        // The check boxes span the first two columns and are indented 20 pixels under their
        // heading, while the three heading labels use a 20-pixel top inset to separate the groups.
        gridBagConstraints5.insets = new java.awt.Insets(1, 20, 0, 0);
        jPanel2.add(jCheckBox1, gridBagConstraints5);

        jCheckBox2.setText("Enable deprecation warnings");
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 4;
        gridBagConstraints6.gridwidth = 2;
        gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints6.insets = new java.awt.Insets(0, 20, 0, 0);
        jPanel2.add(jCheckBox2, gridBagConstraints6);

        jLabel4.setText("Debugging");
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 5;
        gridBagConstraints7.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints7.insets = new java.awt.Insets(20, 0, 0, 0);
        jPanel2.add(jLabel4, gridBagConstraints7);

        jCheckBox3.setText("Generate debugging information");
        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 6;
        gridBagConstraints8.gridwidth = 2;
        gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints8.insets = new java.awt.Insets(0, 20, 0, 0);
        jPanel2.add(jCheckBox3, gridBagConstraints8);

        jCheckBox4.setText("Define DEBUG constant");
        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 7;
        gridBagConstraints9.gridwidth = 2;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints9.insets = new java.awt.Insets(0, 20, 0, 0);
        jPanel2.add(jCheckBox4, gridBagConstraints9);

        jLabel5.setText("Additional compiler options:");
        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 8;
        gridBagConstraints10.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints10.insets = new java.awt.Insets(20, 0, 0, 0);
        jPanel2.add(jLabel5, gridBagConstraints10);

        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 9;
        // Spanning three columns from column 0 lets this field run under the label, the widened
        // output field and the browse button, matching the full width of row 0.
        gridBagConstraints11.gridwidth = 3;
        gridBagConstraints11.fill = java.awt.GridBagConstraints.HORIZONTAL;
        jPanel2.add(jTextField3, gridBagConstraints11);

        add(jPanel2, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents
    
        /**
    * Returns correctly localized String using this panel's
    * resource bundle
    */
    private static String getBundleString(String s) {
        // NbBundle.getMessage throws MissingResourceException when the key is absent, so every key
        // passed in from i18nInit must exist in this package's bundle.
        return NbBundle.getMessage(ProjConfigBuild.class, s);
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton2;
    /**
     * Check boxes 1 and 2 carry the build and deprecation warning options, and 3 and 4 carry the
     * two debugging options, matching the keys assigned in i18nInit.
     */
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JCheckBox jCheckBox2;
    private javax.swing.JCheckBox jCheckBox3;
    private javax.swing.JCheckBox jCheckBox4;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel2;
    /**
     * jTextField2 holds the output directory and jTextField3 the additional compiler options;
     * neither field is read anywhere in this class.
     */
    private javax.swing.JTextField jTextField2;
    private javax.swing.JTextField jTextField3;
    // End of variables declaration//GEN-END:variables

}
