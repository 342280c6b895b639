/*
 * Settings panel for common build options that only shows a centered localized label. initFields
 * and updateModel have empty bodies, so it neither reads nor writes project or profile data.
 * getName supplies the localized title shown for the panel.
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
 * Project Common Build Options
 **/
public class ProjCommonBuild extends SettingsPanel {
    private JLabel dialogLabel;

    public ProjCommonBuild() {
        initComponents();
        // Replaces the text set in initComponents with the bundle text, so initComponents must run
        // first to create the label.
        dialogLabel.setText(NbBundle.getMessage(ProjCommonBuild.class,
                "LBL_ProjCommmonBuild"));
    }

    public void initFields(ProjectFolder projectFolder, Profile profile) {
    }

    public void updateModel() {

    }

    public String getName() {
        String retval = NbBundle.getMessage(ProjCommonBuild.class,
                "LBL_CommonBuild");
        return retval;

    }

    private void initComponents() // GEN-BEGIN:initComponents
    {
        dialogLabel = new JLabel();

        // The single label fills the panel's center region.
        setLayout(new BorderLayout());

        dialogLabel.setHorizontalAlignment(SwingConstants.CENTER);
        dialogLabel.setText("Common Build Options");
        add(dialogLabel, BorderLayout.CENTER);

    } // GEN-END:initComponents

}
