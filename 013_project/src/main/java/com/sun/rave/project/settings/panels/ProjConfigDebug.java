package com.sun.rave.project.settings.panels;

import com.sun.rave.project.model.Profile;
import com.sun.rave.project.model.ProjectFolder;
import com.sun.rave.project.settings.SettingsPanel;

import javax.swing.SwingConstants;

import org.openide.util.NbBundle;

/**
 * Placeholder page that shows only a centred heading; initFields and updateModel do nothing.
 */
public class ProjConfigDebug extends SettingsPanel {
    
    public ProjConfigDebug() {
        initComponents();
        i18nInit();
    }
    
    private void i18nInit() {
        jLabel1.setText(NbBundle.getMessage(ProjConfigDebug.class, "LBL_DebugOptions"));
    }
    
    public String getName() {
        // The title comes from ProjCommonGeneral's bundle; both are
        // in the same package, so this is the same package bundle.
        return NbBundle.getMessage(ProjCommonGeneral.class, "LBL_ConfigDebug");
    }
    
    public void initFields(ProjectFolder folder, Profile profile) {
    }
    
    public void updateModel() {
    }


    private void initComponents() {//GEN-BEGIN:initComponents
        // The button group is created but no button is added to it.
        buttonGroup1 = new javax.swing.ButtonGroup();
        jLabel1 = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout());

        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("Debug Options");
        add(jLabel1, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel jLabel1;
    // End of variables declaration//GEN-END:variables

}
