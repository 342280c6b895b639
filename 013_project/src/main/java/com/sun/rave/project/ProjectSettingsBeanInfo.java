/*
 * Describes ProjectSettings to the JavaBeans introspector. Only the default project path is
 * exposed, with a localized label and hint, and icons are supplied by size. If building the
 * descriptor fails, the error goes to ErrorManager and null is returned, which tells the
 * introspector to fall back to its own reflection.
 */
package com.sun.rave.project;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.openide.ErrorManager;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;

public class ProjectSettingsBeanInfo extends SimpleBeanInfo {

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // This constructor looks for getDefaultProjectPath and setDefaultProjectPath on
            // ProjectSettings and throws IntrospectionException if either is missing.
            PropertyDescriptor defaultProjectPath = new PropertyDescriptor(ProjectSettings.PROP_DEFAULT_PROJECT_PATH,
                    ProjectSettings.class);
            defaultProjectPath.setDisplayName(NbBundle.getMessage(ProjectSettingsBeanInfo.class,
                    "PROP_DEFAULT_PROJECT_PATH")); // NOI18N
            defaultProjectPath.setShortDescription(NbBundle.getMessage(ProjectSettingsBeanInfo.class,
                    "HINT_DEFAULT_PROJECT_PATH")); // NOI18N

            return new PropertyDescriptor[] { defaultProjectPath };
        }
        catch (IntrospectionException err) {
            ErrorManager.getDefault().notify(err);
            return null;
        }
    }

    public Image getIcon(int type) {
        // Both 16x16 kinds get the PNG; any other requested type, including the 32x32 kinds, gets
        // the 32-pixel GIF.
        if (type == BeanInfo.ICON_COLOR_16x16 || type == BeanInfo.ICON_MONO_16x16) {
            return Utilities
                    .loadImage("com/sun/rave/project/resources/rave.png", true); // NOI18N
        } else {
            return Utilities.loadImage("com/sun/rave/project/resources/rave32.gif", true); // NOI18N
        }
    }
}
