/*
 * Stand-in for the desktop platform host API (org.openide), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide;

public class DialogDisplayer {
    public static DialogDisplayer getDefault() { return null; }
    public Object notify(org.openide.NotifyDescriptor d) { return null; }
    public java.awt.Dialog createDialog(org.openide.DialogDescriptor d) { return null; }
}
