/*
 * Stand-in for the desktop platform host API (org.openide.actions), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * PasteAction: pastes the system clipboard into the activated node through the first of its paste types.
 */
package org.openide.actions;

import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.util.Collections;
import java.util.List;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class PasteAction extends org.openide.util.actions.NodeAction {
    private static List pasteTypes(Node n) {
        try {
            Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
            return t == null ? Collections.EMPTY_LIST : n.getPasteTypes(t);
        } catch (RuntimeException e) { // no clipboard (headless)
            return Collections.EMPTY_LIST;
        }
    }

    protected boolean enable(Node[] nodes) {
        if (callback("paste-from-clipboard") != null) { // NOI18N
            return callback("paste-from-clipboard").isEnabled(); // NOI18N
        }
        return nodes.length == 1 && !pasteTypes(nodes[0]).isEmpty();
    }

    protected void performAction(Node[] nodes) {
        if (callback("paste-from-clipboard") != null) { // NOI18N
            callback("paste-from-clipboard").actionPerformed(null); // NOI18N
            return;
        }
        // Only the first paste type runs; the platform's Paste offers each paste type in a submenu
        // when there are several.
        List types = pasteTypes(nodes[0]);
        if (!types.isEmpty()) {
            ((Runnable) types.get(0)).run();
        }
    }

    protected boolean asynchronous() { return false; }
    public String getName() { return NbBundle.getMessage(PasteAction.class, "Paste"); }
    public org.openide.util.HelpCtx getHelpCtx() { return HelpCtx.DEFAULT_HELP; }
}
