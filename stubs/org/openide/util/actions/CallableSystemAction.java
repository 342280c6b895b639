/*
 * Stand-in for the desktop platform host API (org.openide.util.actions), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.util.actions;

public abstract class CallableSystemAction extends org.openide.util.actions.SystemAction implements org.openide.util.actions.Presenter.Menu, org.openide.util.actions.Presenter.Popup, org.openide.util.actions.Presenter.Toolbar {
    public abstract void performAction();
    protected boolean asynchronous() { return false; }
    public javax.swing.JMenuItem getMenuPresenter() { return null; }
    public javax.swing.JMenuItem getPopupPresenter() { return null; }
    public java.awt.Component getToolbarPresenter() { return null; }
}
