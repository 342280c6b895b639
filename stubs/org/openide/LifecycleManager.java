/*
 * Stand-in for the desktop platform host API (org.openide), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide;

public class LifecycleManager {
    public static LifecycleManager getDefault() { return null; }
    public void exit() {}
}
