/*
 * Stand-in for the desktop platform host API (org.openide.util), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.util;

public class Utilities {
    public static final int OS_MAC = 2048;
    public static java.awt.Image loadImage(String resource) { return null; }
    public static java.awt.Image loadImage(String resource, boolean localized) { return null; }
    public static java.awt.Image mergeImages(java.awt.Image a, java.awt.Image b, int x, int y) { return null; }
    public static boolean isWindows() { return false; }
    public static int getOperatingSystem() { return 0; }
    public static java.awt.Cursor createProgressCursor(java.awt.Component c) { return null; }
    public static void actionsToPopup(javax.swing.Action[] actions, javax.swing.JComponent c, javax.swing.JPopupMenu menu) {}
    public static javax.swing.JPopupMenu actionsToPopup(javax.swing.Action[] actions, org.openide.util.Lookup ctx) { return null; }
}
