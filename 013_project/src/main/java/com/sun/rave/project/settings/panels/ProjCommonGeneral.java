/*
 * Settings panel for common general settings that only shows a centered localized label.
 * initFields and updateModel have empty bodies, so it neither reads nor writes project or profile
 * data. getName supplies the localized title shown for the panel.
 */
package com.sun.rave.project.settings.panels;

import com.sun.rave.project.model.Profile;
import com.sun.rave.project.model.ProjectFolder;
import com.sun.rave.project.settings.SettingsPanel;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.openide.util.NbBundle;

/**
 * Project Common General Settings
 */
public class ProjCommonGeneral extends SettingsPanel {
    private JLabel dialogLabel;

    public ProjCommonGeneral() {
        initComponents();
        // Overrides the text set in initComponents; the label must exist before this call.
        dialogLabel.setText(NbBundle.getMessage(ProjCommonGeneral.class,
                "LBL_ProjCommonGeneral"));
    }

    public String getName() {
        String retval = NbBundle.getMessage(ProjCommonGeneral.class,
                "LBL_CommonGeneral");
        return retval;
    }

    public void initFields(ProjectFolder projectFolder, Profile profile) {
    }

    public void updateModel() {
    }

    private void initComponents() // GEN-BEGIN:initComponents
    {
        dialogLabel = new JLabel();

        // The single label fills the panel's center region.
        setLayout(new BorderLayout());

        dialogLabel.setHorizontalAlignment(SwingConstants.CENTER);
        dialogLabel.setText("Dialog Title");
        add(dialogLabel, BorderLayout.CENTER);

    } // GEN-END:initComponents

}
