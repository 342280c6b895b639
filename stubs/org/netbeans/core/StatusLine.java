/*
 * Stand-in for the desktop platform host API (org.netbeans.core), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.core;

import javax.swing.BorderFactory;

/** The status line at the bottom of the main window; StatusDisplayer writes into it. */
public class StatusLine extends javax.swing.JLabel {
    private static StatusLine defaultLine;

    private StatusLine() {
        super(" ");
        setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
    }

    public static synchronized StatusLine getDefault() {
        if (defaultLine == null) {
            defaultLine = new StatusLine();
        }
        return defaultLine;
    }

    /** An empty text keeps the line's height. */
    public void setText(String text) {
        super.setText(text == null || text.length() == 0 ? " " : text);
    }
}
