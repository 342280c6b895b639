/*
 * Stand-in for the desktop platform host API (org.openide.actions), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * RedoAction: redoes the last undone edit of the activated window (its getUndoRedo()), if there is one.
 */
package org.openide.actions;

import javax.swing.undo.UndoManager;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class RedoAction extends org.openide.util.actions.CallableSystemAction {
    /**
     * No isEnabled here, so Redo stays enabled with nothing to redo; the platform's tracks
     * canRedo() of the active window.
     */
    public void performAction() {
        UndoManager undo = UndoAction.manager();
        if (undo != null && undo.canRedo()) {
            undo.redo();
        }
    }

    protected boolean asynchronous() { return false; }
    public String getName() { return NbBundle.getMessage(RedoAction.class, "Redo"); }
    public org.openide.util.HelpCtx getHelpCtx() { return HelpCtx.DEFAULT_HELP; }
}
