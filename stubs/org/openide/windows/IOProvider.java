/*
 * Stand-in for the desktop platform host API (org.openide.windows), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.windows;

public abstract class IOProvider {
    public static IOProvider getDefault() { return null; }
    public abstract org.openide.windows.InputOutput getIO(String name, boolean newIO);
}
