/*
 * Stand-in for the desktop platform host API (org.openide.awt), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.awt;

import javax.swing.SwingUtilities;

public class MouseUtils {
    /** A double click of the left button that nobody has consumed. */
    public static boolean isDoubleClick(java.awt.event.MouseEvent e) {
        return SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2 && !e.isConsumed();
    }
}
