/*
 * Stand-in for the desktop platform host API (org.openide.modules), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.modules;

public abstract class ModuleInstall {
    public void restored() {}
    public void installed() {}
    public void uninstalled() {}
    public void updated(int release, String version) {}
    public boolean closing() { return false; }
}
