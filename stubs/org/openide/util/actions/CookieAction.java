/*
 * Stand-in for the desktop platform host API (org.openide.util.actions), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.util.actions;

public abstract class CookieAction extends org.openide.util.actions.NodeAction {
    public static final int MODE_ONE = 1;
    public static final int MODE_SOME = 2;
    public static final int MODE_ALL = 4;
    public static final int MODE_EXACTLY_ONE = 8;
    public static final int MODE_ANY = 7;
    protected abstract int mode();
    protected abstract Class[] cookieClasses();
    protected boolean enable(org.openide.nodes.Node[] nodes) { return false; }
}
