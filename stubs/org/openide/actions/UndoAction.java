/*
 * Stand-in for the desktop platform host API (org.openide.actions), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * UndoAction: undoes the last edit of the activated window (its getUndoRedo()), if it has one to undo.
 */
package org.openide.actions;

import javax.swing.undo.UndoManager;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

public class UndoAction extends org.openide.util.actions.CallableSystemAction {
    public void performAction() {
        UndoManager undo = manager();
        if (undo != null && undo.canUndo()) {
            undo.undo();
        }
    }

    static UndoManager manager() {
        TopComponent.Registry r = TopComponent.getRegistry();
        TopComponent active = r == null ? null : r.getActivated();
        return active == null ? null : active.getUndoRedo();
    }

    protected boolean asynchronous() { return false; }
    public String getName() { return NbBundle.getMessage(UndoAction.class, "Undo"); }
    public org.openide.util.HelpCtx getHelpCtx() { return HelpCtx.DEFAULT_HELP; }
}
