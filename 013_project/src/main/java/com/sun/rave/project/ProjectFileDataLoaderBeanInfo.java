/*
 * Supplies bean metadata for ProjectFileDataLoader. The introspected info of its superclass is
 * offered as additional bean info, and a single image serves every icon request.
 */
package com.sun.rave.project;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;

import org.openide.ErrorManager;
import org.openide.util.Utilities;

/** Bean describe class for ProjectFileDataLoader.
 */
public class ProjectFileDataLoaderBeanInfo extends SimpleBeanInfo {

    public BeanInfo[] getAdditionalBeanInfo () {
        try {
            return new BeanInfo[] {
                Introspector.getBeanInfo(ProjectFileDataLoader.class.getSuperclass ())
            };
        }
        catch (IntrospectionException ex) {
            // When introspection fails, the error is reported and null is returned, so no
            // additional bean info is given.
            ErrorManager.getDefault ().notify (ex);
            return null;
        }
    }

    public Image getIcon(int type) {
        // Both branches load the same image, so 16x16 and 32x32 requests get an identical icon.
        return (type == BeanInfo.ICON_COLOR_16x16) || (type == BeanInfo.ICON_MONO_16x16) 
            ? Utilities.loadImage( "com/sun/rave/project/resources/rave.png", true ) // NOI18N
            : Utilities.loadImage( "com/sun/rave/project/resources/rave.png", true ); // NOI18N
    }
}
