/*
 * Stand-in for the docking window layout library (com.sun.winsys.layout) that 017_windowmgr drives; the
 * library is not in the first commit. Written from its callers only; see README "Stand-ins".
 */
package com.sun.winsys.layout;

import javax.swing.ImageIcon;

/** A window shown as a tab of the central document area. */
public class DocumentWindow extends LayoutWindow {
    DocumentWindow(LayoutManager manager, String name, String title, ImageIcon icon) {
        super(manager, name, title, icon);
    }
}
