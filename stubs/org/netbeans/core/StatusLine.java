/*
 * Stand-in for the desktop platform host API (org.netbeans.core), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.core;

public class StatusLine extends javax.swing.JLabel {
    public static StatusLine getDefault() { return null; }
}
