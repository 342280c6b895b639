/*
 * Stand-in for the desktop platform host API (org.openide.debugger), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * DebuggerException: thrown by DebuggerCookie.debug when debugging cannot start.
 */
package org.openide.debugger;

public class DebuggerException extends Exception {
    public DebuggerException(String s) { super(s); }
}
