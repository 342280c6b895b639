/*
 * Stand-in for the desktop platform host API (org.openide), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide;

public class DialogDescriptor extends org.openide.NotifyDescriptor {
    public static final int DEFAULT_ALIGN = 0;
    public static final int BOTTOM_ALIGN = 0;
    public static final int RIGHT_ALIGN = 1;
    public DialogDescriptor(Object innerPane, String title) {}
    public DialogDescriptor(Object innerPane, String title, boolean modal, java.awt.event.ActionListener bl) {}
    public DialogDescriptor(Object innerPane, String title, boolean modal, int optionType, Object initialValue, java.awt.event.ActionListener bl) {}
    public DialogDescriptor(Object innerPane, String title, boolean modal, Object[] options, Object initialValue, int optionsAlign, org.openide.util.HelpCtx helpCtx, java.awt.event.ActionListener bl) {}
    public DialogDescriptor(Object innerPane, String title, boolean modal, int optionType, Object initialValue, int optionsAlign, org.openide.util.HelpCtx helpCtx, java.awt.event.ActionListener bl) {}
    public void setClosingOptions(Object[] o) {}
    public void setHelpCtx(org.openide.util.HelpCtx h) {}
}
