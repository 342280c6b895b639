/*
 * Stand-in for the desktop platform host API (org.openide.windows), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.windows;

public interface Mode {
    String getName();
    String getDisplayName();
    java.awt.Image getIcon();
    void setIcon(java.awt.Image i);
    void setFrameType(String t);
    String getFrameType();
    void setConstraints(String c);
    boolean dockInto(org.openide.windows.TopComponent tc);
    boolean canDock(org.openide.windows.TopComponent tc);
    void setBounds(java.awt.Rectangle r);
    java.awt.Rectangle getBounds();
    org.openide.windows.Workspace getWorkspace();
    org.openide.windows.TopComponent[] getTopComponents();
    void addPropertyChangeListener(java.beans.PropertyChangeListener l);
    void removePropertyChangeListener(java.beans.PropertyChangeListener l);
}
