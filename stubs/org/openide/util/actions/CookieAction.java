/*
 * Stand-in for the desktop platform host API (org.openide.util.actions), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * CookieAction: a NodeAction enabled when the activated nodes fit mode() and have a cookie of one of cookieClasses().
 * The project's subclasses use MODE_EXACTLY_ONE: exactly one activated node, and it has the cookie.
 */
package org.openide.util.actions;

import org.openide.nodes.Node;

public abstract class CookieAction extends org.openide.util.actions.NodeAction {
    /** Exactly one of the nodes has the cookie. */
    public static final int MODE_ONE = 1;
    /** Some of the nodes, not all, have the cookie. */
    public static final int MODE_SOME = 2;
    /** All of the nodes (at least one) have the cookie. */
    public static final int MODE_ALL = 4;
    /** One node only, and it has the cookie. */
    public static final int MODE_EXACTLY_ONE = 8;
    public static final int MODE_ANY = 7;
    protected abstract int mode();
    protected abstract Class[] cookieClasses();

    /**
     * Checked only when asked; unlike the real class, no listener follows cookie changes on the
     * nodes.
     */
    protected boolean enable(org.openide.nodes.Node[] nodes) {
        if (nodes == null) {
            return false;
        }
        int with = 0;
        for (Node n : nodes) {
            for (Class c : cookieClasses()) {
                if (n.getCookie(c) != null) {
                    with++;
                    break;
                }
            }
        }
        int mode = mode();
        return (mode & MODE_EXACTLY_ONE) != 0 && nodes.length == 1 && with == 1
                || (mode & MODE_ONE) != 0 && with == 1
                || (mode & MODE_SOME) != 0 && with > 0 && with < nodes.length
                || (mode & MODE_ALL) != 0 && nodes.length > 0 && with == nodes.length;
    }
}
