/*
 * Stand-in for the desktop platform host API (org.openide.util.actions), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.util.actions;

public abstract class SystemAction extends javax.swing.AbstractAction {
    public static SystemAction get(Class c) { return null; }
    public static SystemAction findObject(Class c, boolean create) { return null; }
    public abstract String getName();
    public abstract org.openide.util.HelpCtx getHelpCtx();
    protected String iconResource() { return null; }
    public void setIcon(javax.swing.Icon icon) {}
    public javax.swing.Icon getIcon() { return null; }
    public void actionPerformed(java.awt.event.ActionEvent e) {}
}
