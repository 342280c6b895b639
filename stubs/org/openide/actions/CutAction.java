/*
 * Stand-in for the desktop platform host API (org.openide.actions), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * CutAction: puts the clipboard cut of the activated node on the system clipboard.
 */
package org.openide.actions;

import java.awt.Toolkit;
import org.openide.ErrorManager;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class CutAction extends org.openide.util.actions.NodeAction {
    protected boolean enable(Node[] nodes) {
        if (callback("cut-to-clipboard") != null) { // NOI18N
            return callback("cut-to-clipboard").isEnabled(); // NOI18N
        }
        for (Node n : nodes) {
            if (!n.canCut()) {
                return false;
            }
        }
        return nodes.length > 0;
    }

    protected void performAction(Node[] nodes) {
        if (callback("cut-to-clipboard") != null) { // NOI18N
            callback("cut-to-clipboard").actionPerformed(null); // NOI18N
            return;
        }
        try {
            // Only the first node's cut reaches the clipboard in this stub; the platform's
            // explorer cut puts every selected node there.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(nodes[0].clipboardCut(), null);
        } catch (java.io.IOException e) {
            ErrorManager.getDefault().notify(e);
        }
    }

    protected boolean asynchronous() { return false; }
    public String getName() { return NbBundle.getMessage(CutAction.class, "Cut"); }
    public org.openide.util.HelpCtx getHelpCtx() { return HelpCtx.DEFAULT_HELP; }
}
