/*
 * Stand-in for the desktop platform host API (org.openide.awt), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.awt;

public class MouseUtils {
    public static boolean isDoubleClick(java.awt.event.MouseEvent e) { return false; }
}
