/*
 * Stand-in for the desktop platform host API (org.openide.awt), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.awt;

public class JFileChooserRave {
    public static javax.swing.JFileChooser getJFileChooser() { return null; }
    public static javax.swing.JFileChooser getJFileChooser(String dir) { return null; }
}
