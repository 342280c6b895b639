/*
 * Stand-in for the desktop platform host API (org.openide), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide;

public class ErrorManager {
    public static final int UNKNOWN = 0;
    public static final int INFORMATIONAL = 1;
    public static final int WARNING = 16;
    public static final int USER = 256;
    public static final int EXCEPTION = 4096;
    public static final int ERROR = 65536;
    public static ErrorManager getDefault() { return null; }
    public Throwable notify(int severity, Throwable t) { return null; }
    public Throwable notify(Throwable t) { return null; }
    public void log(int severity, String s) {}
    public void log(String s) {}
}
