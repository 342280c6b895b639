/*
 * Stand-in for the desktop platform host API (org.openide.debugger), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.debugger;

public class DebuggerException extends Exception {
    public DebuggerException(String s) {}
}
