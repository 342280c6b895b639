/*
 * Stand-in for the desktop platform host API (org.openide.windows), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.windows;

public abstract class WindowManager {
    public static WindowManager getDefault() { return null; }
    public abstract java.awt.Frame getMainWindow();
    public abstract org.openide.windows.Workspace getCurrentWorkspace();
    public abstract org.openide.windows.Workspace[] getWorkspaces();
    public abstract org.openide.windows.Workspace createWorkspace(String name, String displayName);
    public abstract org.openide.windows.Mode findMode(org.openide.windows.TopComponent tc);
    public abstract org.openide.windows.Mode findMode(String name);
    public abstract void showBusyCursor(boolean busy);
    public abstract boolean load(java.io.File folder);
    public abstract void save(java.io.File folder);
}
