/*
 * Stand-in for the desktop platform host API (org.openide.util.actions), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.util.actions;

public interface Presenter {
    public static interface Menu extends org.openide.util.actions.Presenter {
        javax.swing.JMenuItem getMenuPresenter();
    }
    public static interface Popup extends org.openide.util.actions.Presenter {
        javax.swing.JMenuItem getPopupPresenter();
    }
    public static interface Toolbar extends org.openide.util.actions.Presenter {
        java.awt.Component getToolbarPresenter();
    }
}
