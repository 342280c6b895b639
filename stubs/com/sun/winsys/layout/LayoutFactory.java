/*
 * Stand-in for the docking window layout library (com.sun.winsys.layout) that 017_windowmgr drives; the
 * library is not in the first commit. Written from its callers only; see README "Stand-ins".
 */
package com.sun.winsys.layout;

/** Hands out the one layout manager of this JVM. */
public class LayoutFactory {
    private static LayoutManager layoutManager;

    public static synchronized LayoutManager getLayoutManager() {
        if (layoutManager == null) {
            layoutManager = new LayoutManager();
        }
        return layoutManager;
    }
}
