/*
 * Stand-in for the desktop platform host API (org.openide.actions), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.actions;

public abstract class MenuToolbarCallableAction extends org.openide.util.actions.CallableSystemAction {
    protected String getMenuIconName() { return null; }
    protected String getToolbarIconName() { return null; }
}
