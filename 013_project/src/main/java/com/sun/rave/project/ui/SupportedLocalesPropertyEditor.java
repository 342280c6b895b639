package com.sun.rave.project.ui;

import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.model.WebAppProject;
import com.sun.rave.project.settings.panels.ProjConfigLocale;

public class SupportedLocalesPropertyEditor extends BaseL10NPopertyEditor {

    private ProjectManager PM = ProjectManager.getInstance();

    public Object getValue() {

        Object obj = null;
        if (customizer != null) {
            // Once the customizer exists, its current field value is reported instead of the
            // stored project value; setValue drops the customizer, so the next call reads the
            // project again.
            obj = customizer.getProjectSupportedLocales();

        } else {
            // On first use, the customizer is created and loaded from the current project, and the
            // stored value is returned.
            customizer = new ProjConfigLocale();
            WebAppProject wap = (WebAppProject)PM.getCurrentProject();
            obj = wap.getSupportedLocales();
            customizer.initFields(wap, wap.getActiveProfile());
        }
        return obj;
    }

    public void setValue(Object value) {
        WebAppProject wap = (WebAppProject)PM.getCurrentProject();
        wap.setSupportedLocales((String)value);
        customizer = null;
    }

}
