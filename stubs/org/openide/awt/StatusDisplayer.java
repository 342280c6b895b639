/*
 * Stand-in for the desktop platform host API (org.openide.awt), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.awt;

import javax.swing.SwingUtilities;
import org.netbeans.core.StatusLine;
import org.openide.util.Lookup;

/** Shows a message in the main window's status line. */
public class StatusDisplayer {
    /** The registered displayer; the first call registers one of its own. */
    public static synchronized StatusDisplayer getDefault() {
        StatusDisplayer displayer = (StatusDisplayer) Lookup.getDefault().lookup(StatusDisplayer.class);
        if (displayer == null) {
            displayer = new StatusDisplayer();
            Lookup.register(displayer);
        }
        return displayer;
    }

    /**
     * Concrete here; the real StatusDisplayer declares it abstract.
     */
    public void setStatusText(final String s) {
        if (SwingUtilities.isEventDispatchThread()) {
            StatusLine.getDefault().setText(s);
        } else {
            SwingUtilities.invokeLater(() -> StatusLine.getDefault().setText(s));
        }
    }
}
