/*
 * Stand-in for the desktop platform host API (org.openide), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * DialogDescriptor: a NotifyDescriptor for a custom inner component, with modality, a button listener, the options
 * that close the dialog and a help id. DialogDisplayer.createDialog turns it into a JDialog.
 */
package org.openide;

import java.awt.event.ActionListener;
import org.openide.util.HelpCtx;

public class DialogDescriptor extends org.openide.NotifyDescriptor {
    public static final int DEFAULT_ALIGN = 0;
    public static final int BOTTOM_ALIGN = 0;
    public static final int RIGHT_ALIGN = 1;

    private boolean modal = true;
    ActionListener buttonListener;
    private Object[] closingOptions;
    private HelpCtx helpCtx;

    public DialogDescriptor(Object innerPane, String title) { this(innerPane, title, true, null); }
    public DialogDescriptor(Object innerPane, String title, boolean modal, java.awt.event.ActionListener bl) {
        this(innerPane, title, modal, OK_CANCEL_OPTION, OK_OPTION, bl);
    }
    public DialogDescriptor(Object innerPane, String title, boolean modal, int optionType, Object initialValue, java.awt.event.ActionListener bl) {
        this(innerPane, title, modal, optionType, initialValue, DEFAULT_ALIGN, null, bl);
    }
    public DialogDescriptor(Object innerPane, String title, boolean modal, Object[] options, Object initialValue, int optionsAlign, org.openide.util.HelpCtx helpCtx, java.awt.event.ActionListener bl) {
        this(innerPane, title, modal, DEFAULT_OPTION, initialValue, optionsAlign, helpCtx, bl);
        setOptions(options);
    }
    public DialogDescriptor(Object innerPane, String title, boolean modal, int optionType, Object initialValue, int optionsAlign, org.openide.util.HelpCtx helpCtx, java.awt.event.ActionListener bl) {
        // optionsAlign is dropped in this stub; the real DialogDescriptor keeps it, readable
        // through getOptionsAlign, for placing the buttons.
        super(innerPane, title, optionType, PLAIN_MESSAGE, null, initialValue);
        this.modal = modal;
        this.helpCtx = helpCtx;
        this.buttonListener = bl;
    }

    public boolean isModal() { return modal; }
    public void setModal(boolean m) { modal = m; }
    public ActionListener getButtonListener() { return buttonListener; }

    /** The options that close the dialog when pressed; null (the default) means all. */
    public void setClosingOptions(Object[] o) { closingOptions = o; }
    public Object[] getClosingOptions() { return closingOptions; }
    public void setHelpCtx(org.openide.util.HelpCtx h) { helpCtx = h; }
    public HelpCtx getHelpCtx() { return helpCtx; }
}
