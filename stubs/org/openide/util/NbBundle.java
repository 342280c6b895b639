/*
 * Stand-in for the desktop platform host API (org.openide.util), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.util;

public class NbBundle {
    public static String getMessage(Class c, String key) { return null; }
    public static String getMessage(Class c, String key, Object a1) { return null; }
    public static String getMessage(Class c, String key, Object a1, Object a2) { return null; }
    public static String getMessage(Class c, String key, Object a1, Object a2, Object a3) { return null; }
    public static String getMessage(Class c, String key, Object[] args) { return null; }
    public static java.util.ResourceBundle getBundle(Class c) { return null; }
}
