/*
 * Stand-in for the desktop platform host API (org.openide.modules), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * ModuleInstall: the life-cycle hooks of a module. The launcher makes each installer, registers it in the default
 * Lookup and calls restored(); LifecycleManager.exit() asks closing() of each. The hooks do nothing by default.
 */
package org.openide.modules;

/**
 * No validate() or close() hooks here, unlike the platform class.
 */
public abstract class ModuleInstall {
    public void restored() {}
    public void installed() {}
    public void uninstalled() {}
    public void updated(int release, String version) {}
    /** Whether the module lets the program end; it does by default. */
    public boolean closing() { return true; }
}
