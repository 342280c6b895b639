/*
 * Stand-in for the desktop platform host API (org.openide.awt), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.awt;

/** A popup menu; the plain Swing one does all its callers need. */
public class JPopupMenuPlus extends javax.swing.JPopupMenu {
    public JPopupMenuPlus() {}
}
