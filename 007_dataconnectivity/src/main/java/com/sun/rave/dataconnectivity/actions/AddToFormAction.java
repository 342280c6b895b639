package com.sun.rave.dataconnectivity.actions;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.Transferable;
import java.util.Iterator;
import javax.swing.JComponent;
import javax.swing.TransferHandler;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.cookies.PaletteItemSetCookie;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Adds a row set for the selected table, view or procedure to the page shown in the editor area: the
 * node's copy (its row set palette item) is handed to that page's transfer handler, as a drop from the
 * palette would be.
 */
public class AddToFormAction extends NodeAction {

    protected boolean enable(Node[] activatedNodes) {
        // Enabled only for exactly one node that has a palette item set.
        return activatedNodes.length == 1 && activatedNodes[0].getCookie(PaletteItemSetCookie.class) != null;
    }

    protected void performAction(Node[] activatedNodes) {
        Transferable t;
        try {
            // A copy error leaves t null; the loop then does not run, and the no-page message
            // shows.
            t = activatedNodes[0].clipboardCopy();
        } catch (java.io.IOException e) {
            t = null;
        }
        Mode editor = WindowManager.getDefault().findMode("editor"); // NOI18N
        for (Iterator it = TopComponent.getRegistry().getOpened().iterator(); t != null && it.hasNext();) {
            TopComponent tc = (TopComponent) it.next();
            // Only showing windows docked in the editor mode count; without an editor mode none
            // match.
            if (tc.isShowing() && editor != null && editor == WindowManager.getDefault().findMode(tc)
                    && importInto(tc, t)) {
                // Stops at the first window that takes the row set, so one action adds it to one
                // page.
                return;
            }
        }
        // Reached when the copy failed, no page shows, or no handler accepted.
        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                NbBundle.getMessage(AddToFormAction.class, "NO_PAGE_OPEN"), NotifyDescriptor.INFORMATION_MESSAGE));
    }

    /** Hands t to the first component in c whose transfer handler takes it. */
    private static boolean importInto(Component c, Transferable t) {
        if (c instanceof JComponent) {
            JComponent jc = (JComponent) c;
            TransferHandler handler = jc.getTransferHandler();
            // Once a handler says it can import, its importData result is final: the children are
            // not tried even if the import fails.
            if (handler != null && handler.canImport(new TransferHandler.TransferSupport(jc, t))) {
                return handler.importData(new TransferHandler.TransferSupport(jc, t));
            }
        }
        if (c instanceof Container) {
            // Depth-first, in component order.
            for (Component child : ((Container) c).getComponents()) {
                if (importInto(child, t)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getName() {
        return NbBundle.getMessage(AddToFormAction.class, "ADD_TO_FORM");
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    protected boolean asynchronous() {
        return false;
    }
}
