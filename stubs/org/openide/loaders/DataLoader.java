/*
 * Stand-in for the desktop platform host API (org.openide.loaders), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.loaders;

public abstract class DataLoader {
    protected DataLoader(String representationClassName) {}
    DataLoader() {}
    protected void initialize() {}
    protected String defaultDisplayName() { return null; }
    protected org.openide.util.actions.SystemAction[] defaultActions() { return null; }
}
