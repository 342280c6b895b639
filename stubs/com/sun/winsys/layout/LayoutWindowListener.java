/*
 * Stand-in for the docking window layout library (com.sun.winsys.layout) that 017_windowmgr drives; the
 * library is not in the first commit. Written from its callers only; see README "Stand-ins".
 */
package com.sun.winsys.layout;

import java.util.EventListener;

/**
 * Told about the layout windows of a LayoutManager. "Opened"/"closed" come once per top-level window with
 * all its components; "hiding" comes before a hide and a listener may veto it with setClosable(false);
 * "changed" comes when the selected component changes, with the previous one.
 */
public interface LayoutWindowListener extends EventListener {
    void layoutWindowComponentAdded(LayoutWindowEvent e);
    void layoutWindowComponentRemoved(LayoutWindowEvent e);
    void layoutWindowOpened(LayoutWindowEvent e);
    void layoutWindowClosed(LayoutWindowEvent e);
    void layoutWindowShown(LayoutWindowEvent e);
    void layoutWindowHiding(LayoutWindowEvent e);
    void layoutWindowHidden(LayoutWindowEvent e);
    void layoutWindowActivated(LayoutWindowEvent e);
    void layoutWindowDeactivated(LayoutWindowEvent e);
    void layoutWindowChanged(LayoutWindowEvent e);
    void layoutWindowSaveNeeded(LayoutWindowEvent e);
}
