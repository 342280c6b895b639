/*
 * Stand-in for the desktop platform host API (org.openide.util), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * NbBundle: reads the Bundle.properties in the package of the given class, through that class's loader.
 */
package org.openide.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class NbBundle {
    /** A missing key throws MissingResourceException, as callers expect complete bundles. */
    public static String getMessage(Class c, String key) { return getBundle(c).getString(key); }
    public static String getMessage(Class c, String key, Object a1) { return getMessage(c, key, new Object[] {a1}); }
    public static String getMessage(Class c, String key, Object a1, Object a2) { return getMessage(c, key, new Object[] {a1, a2}); }
    public static String getMessage(Class c, String key, Object a1, Object a2, Object a3) { return getMessage(c, key, new Object[] {a1, a2, a3}); }
    public static String getMessage(Class c, String key, Object[] args) {
        return MessageFormat.format(getMessage(c, key), args);
    }

    /** The bundle {@code <package of c>.Bundle} (nested classes use their outer class's package). */
    public static ResourceBundle getBundle(Class c) {
        String name = c.getName();
        int dot = name.lastIndexOf('.');
        String base = (dot < 0 ? "" : name.substring(0, dot + 1)) + "Bundle";
        ClassLoader loader = c.getClassLoader() != null ? c.getClassLoader() : ClassLoader.getSystemClassLoader();
        // A plain ResourceBundle lookup here; unlike NbBundle, no branding variant of the bundle
        // is tried.
        return ResourceBundle.getBundle(base, Locale.getDefault(), loader);
    }
}
