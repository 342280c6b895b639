/*
 * Stand-in for the desktop platform host API (org.openide.explorer), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.explorer;

public class ExplorerPanel extends org.openide.windows.TopComponent implements org.openide.explorer.ExplorerManager.Provider {
    public ExplorerPanel() {}
    public ExplorerPanel(org.openide.explorer.ExplorerManager m) {}
    public org.openide.explorer.ExplorerManager getExplorerManager() { return null; }
    public static void setConfirmDelete(boolean b) {}
}
