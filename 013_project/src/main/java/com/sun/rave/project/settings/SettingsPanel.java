/*
 * Base for each settings page: initFields loads values from a project and profile, updateModel
 * writes them back, and every page prefers 450 by 300.
 */
package com.sun.rave.project.settings;

import com.sun.rave.project.model.Profile;
import com.sun.rave.project.model.ProjectFolder;

import java.awt.Dimension;

import javax.swing.JPanel;

public abstract class SettingsPanel extends JPanel {
    
    public abstract void updateModel();
    public abstract void initFields(ProjectFolder project, Profile profile);

    public Dimension getPreferredSize() {
        return new Dimension(450, 300);
    }
}
