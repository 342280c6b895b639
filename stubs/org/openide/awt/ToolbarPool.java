/*
 * Stand-in for the desktop platform host API (org.openide.awt), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.awt;

public class ToolbarPool extends javax.swing.JComponent {
    public static ToolbarPool getDefault() { return null; }
    public void waitFinished() {}
    public void setConfiguration(String name) {}
}
