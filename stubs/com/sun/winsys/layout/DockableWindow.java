/*
 * Stand-in for the docking window layout library (com.sun.winsys.layout) that 017_windowmgr drives; the
 * library is not in the first commit. Written from its callers only; see README "Stand-ins".
 */
package com.sun.winsys.layout;

import java.awt.Rectangle;
import javax.swing.ImageIcon;
import javax.swing.JDialog;

/**
 * A tool window: docked as a tab of the left, right, top or bottom area of the layout pane, or floated in
 * a dialog of its own (placed at the bounds given).
 */
public class DockableWindow extends LayoutWindow {
    private Rectangle bounds;
    private String dockState = "docked";
    private String dockSide = "left";
    JDialog dialog;

    DockableWindow(LayoutManager manager, String name, String title, ImageIcon icon) {
        super(manager, name, title, icon);
    }

    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    /** "docked" or "floated"; read when the window is next shown. */
    public void setInitialDockState(String state) {
        this.dockState = state;
    }

    /** "left", "right", "top" or "bottom". */
    public void setInitialDockSide(String side) {
        this.dockSide = side;
    }

    public String getDockSide() {
        return dockSide;
    }

    boolean isFloated() {
        return "floated".equals(dockState);
    }
}
