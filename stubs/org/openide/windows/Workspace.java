/*
 * Stand-in for the desktop platform host API (org.openide.windows), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.windows;

public interface Workspace {
    String getName();
    String getDisplayName();
    org.openide.windows.Mode createMode(String name, String displayName, java.net.URL icon);
    org.openide.windows.Mode findMode(String name);
    org.openide.windows.Mode findMode(org.openide.windows.TopComponent tc);
    java.util.Set getModes();
}
