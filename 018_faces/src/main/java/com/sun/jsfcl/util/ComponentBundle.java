/*
 * Loads the Bundle resource bundle of a class's package, for the default locale and through that
 * class's loader, and looks keys up in it.
 */
package com.sun.jsfcl.util;

import java.util.ResourceBundle;

/**
 * The texts of a component's design-time classes: the <code>Bundle.properties</code> of the
 * class's package.
 */
public class ComponentBundle {

    private ResourceBundle bundle;

    private ComponentBundle(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    public static ComponentBundle getBundle(Class c) {
        String name = c.getName();
        int dot = name.lastIndexOf('.');
        // E.g. javax.faces.component.UIOutputBeanInfo has its last dot at 21, giving
        // javax.faces.component.Bundle; a class with no package gives plain Bundle.
        String bundleName = (dot < 0 ? "" : name.substring(0, dot + 1)) + "Bundle";
        return new ComponentBundle(ResourceBundle.getBundle(bundleName, java.util.Locale.getDefault(), c.getClassLoader()));
    }

    public String getMessage(String key) {
        return bundle.getString(key);
    }
}
