/*
 * Stand-in for the desktop platform host API (org.openide.nodes), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * CookieSet: the cookies of a node; getCookie(c) is the first one of type c. Changes are told to ChangeListeners.
 */
package org.openide.nodes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CookieSet {
    private final List<Node.Cookie> cookies = new CopyOnWriteArrayList<>();
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    public CookieSet() {}

    public void add(org.openide.nodes.Node.Cookie c) {
        cookies.add(c);
        fire();
    }

    public void remove(org.openide.nodes.Node.Cookie c) {
        if (cookies.remove(c)) {
            fire();
        }
    }

    public org.openide.nodes.Node.Cookie getCookie(Class c) {
        for (Node.Cookie cookie : cookies) {
            if (c.isInstance(cookie)) {
                return cookie;
            }
        }
        return null;
    }

    public void addChangeListener(ChangeListener l) { listeners.add(l); }
    public void removeChangeListener(ChangeListener l) { listeners.remove(l); }

    private void fire() {
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : listeners) {
            l.stateChanged(e);
        }
    }
}
