/*
 * Stand-in for the docking window layout library (com.sun.winsys.layout) that 017_windowmgr drives; the
 * library is not in the first commit. Written from its callers only; see README "Stand-ins".
 */
package com.sun.winsys.layout;

import java.util.EventObject;
import javax.swing.JComponent;

/** An event about one layout window: its active (selected) component and, for "changed", the previous one. */
public class LayoutWindowEvent extends EventObject {
    private final LayoutWindow window;
    private final JComponent active;
    private final JComponent previous;

    public LayoutWindowEvent(Object source, LayoutWindow window, JComponent active, JComponent previous) {
        super(source);
        this.window = window;
        this.active = active;
        this.previous = previous;
    }

    public LayoutWindow getLayoutWindow() {
        return window;
    }

    public JComponent getActiveComponent() {
        return active;
    }

    public JComponent getPreviousComponent() {
        return previous;
    }
}
