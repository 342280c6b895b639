/*
 * Stand-in for the desktop platform host API (org.openide.util.actions), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * CallableSystemAction: a SystemAction that runs performAction(), on a RequestProcessor thread when asynchronous(),
 * else on the event thread; it presents itself as a menu item, popup item or toolbar button.
 */
package org.openide.util.actions;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import org.openide.util.RequestProcessor;

public abstract class CallableSystemAction extends org.openide.util.actions.SystemAction implements org.openide.util.actions.Presenter.Menu, org.openide.util.actions.Presenter.Popup, org.openide.util.actions.Presenter.Toolbar {
    public abstract void performAction();

    /** Whether performAction runs off the event thread (the default). */
    protected boolean asynchronous() { return true; }

    public void actionPerformed(java.awt.event.ActionEvent e) {
        if (isEnabled()) {
            invoke(this::performAction);
        }
    }

    void invoke(Runnable r) {
        if (asynchronous()) {
            RequestProcessor.getDefault().post(r);
        } else if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    public javax.swing.JMenuItem getMenuPresenter() { return new JMenuItem(this); }
    public javax.swing.JMenuItem getPopupPresenter() { return new JMenuItem(this); }

    public java.awt.Component getToolbarPresenter() {
        JButton b = new JButton(this);
        b.setHideActionText(b.getIcon() != null);
        b.setToolTipText(getName());
        b.setFocusable(false);
        return b;
    }
}
