/*
 * Stand-in for the desktop platform host API (org.openide.nodes), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.nodes;

public class CookieSet {
    public CookieSet() {}
    public void add(org.openide.nodes.Node.Cookie c) {}
    public void remove(org.openide.nodes.Node.Cookie c) {}
    public org.openide.nodes.Node.Cookie getCookie(Class c) { return null; }
}
