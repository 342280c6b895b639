/*
 * Stand-in for the desktop platform host API (org.openide.text), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * The editor's text transfers: the selection is copied, cut or dragged as a string, a string is pasted or dropped at
 * the caret. A target that keeps a copy of the text it was given (a toolbox palette making a code clip) sets dontRemove,
 * so a moved text stays in the editor.
 */
package org.openide.text;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

public class TextTransferHandler extends TransferHandler {
    public static boolean dontRemove;

    public int getSourceActions(JComponent c) {
        return COPY_OR_MOVE;
    }

    protected Transferable createTransferable(JComponent c) {
        String selected = ((JTextComponent) c).getSelectedText();
        return selected == null ? null : new StringSelection(selected);
    }

    protected void exportDone(JComponent source, Transferable data, int action) {
        if (action == MOVE && !dontRemove) {
            ((JTextComponent) source).replaceSelection("");
        }
        dontRemove = false;
    }

    public boolean canImport(JComponent c, DataFlavor[] flavors) {
        return ((JTextComponent) c).isEditable() && java.util.Arrays.asList(flavors).contains(DataFlavor.stringFlavor);
    }

    public boolean importData(JComponent c, Transferable t) {
        try {
            ((JTextComponent) c).replaceSelection((String) t.getTransferData(DataFlavor.stringFlavor));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
