package com.sun.rave.project.ui;

import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.model.WebAppProject;
import com.sun.rave.project.settings.panels.ProjConfigLocale;

/**
 * Property editor class for Default Locale.
 *
 */
public class DefaultLocalePropertyEditor extends BaseL10NPopertyEditor {

    /**
     * The editor acts on whichever project is current at the time of each call, not on one fixed
     * project.
     */
    private ProjectManager PM = ProjectManager.getInstance();

/**
 * Returns the default locale
 *
 * @return  a <code>String</code> that holds Default Locale.
 */
    public Object getValue() {
        Object retVal = null;
        // The first call builds the customizer from the current project and returns the stored
        // locale. Later calls return the customizer's value; setValue drops the customizer, so the
        // next call reads the project again.
        if (customizer != null)
            return customizer.getProjectDefaultLocale();
        else {
            customizer = new ProjConfigLocale();
            WebAppProject wap = (WebAppProject) PM.getCurrentProject();
            String str = wap.getProjectDefaultLocale();
            customizer.initFields (wap, wap.getActiveProfile());
            return str;
        }
    }

/**
 * Sets the default locale
 *
 * @param  localeCombo <code>String</code>, holds user choice of Default Locale
 */
    public void setValue(Object localeCombo) {
        WebAppProject wap = (WebAppProject) PM.getCurrentProject();
        if (localeCombo == null) {
            // When the value is null, the customizer's locale is used. A customizer created here
            // has not had initFields called on it.
            if (customizer == null)
                customizer = new ProjConfigLocale();
            localeCombo = customizer.getProjectDefaultLocale();
        }
        wap.setProjectDefaultLocale((String)localeCombo);
        customizer = null;
    }

} // End of class DefaultLocalePropertyEditor
