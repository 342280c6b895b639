package com.sun.rave.project.ui;

import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.model.WebAppProject;
import com.sun.rave.project.settings.panels.ProjConfigLocale;

/**
 * Property editor class for Default Resource Encoding.
 *
 */
public class DefaultEncodingPropertyEditor extends BaseL10NPopertyEditor {

    /**
     * The editor acts on whichever project is current at the time of each call, not on one fixed
     * project.
     */
    private ProjectManager PM = ProjectManager.getInstance();

/**
 * Returns the default resource encoding
 *
 * @return  a <code>String</code> that holds Default Resource Encoding.
 */
    public Object getValue() {
        Object retVal = null;
        // The first call builds the customizer from the current project and returns the stored
        // encoding. Later calls return the customizer's value; setValue drops the customizer, so the
        // next call reads the project again.
        if (customizer != null)
            return customizer.getProjectDefaultEncoding();
        else {
            customizer = new ProjConfigLocale();
            WebAppProject wap = (WebAppProject) PM.getCurrentProject();
            String str = wap.getProjectDefaultEncoding();
            customizer.initFields (wap, wap.getActiveProfile());
            return str;
        }
    }

/**
 * Sets the default resource encoding
 *
 * @param  localeCombo <code>String</code>, holds user choice of Default Resource Encoding
 */
    public void setValue(Object localeCombo) {
        WebAppProject wap = (WebAppProject) PM.getCurrentProject();
        if (localeCombo == null) {
            // When the value is null, the customizer's encoding is used. A customizer created here
            // has not had initFields called on it.
            if (customizer == null)
                customizer = new ProjConfigLocale();
            localeCombo = customizer.getProjectDefaultEncoding();
        }
        wap.setProjectDefaultEncoding((String)localeCombo);
        customizer = null;
    }

} // End of class DefaultEncodingPropertyEditor
