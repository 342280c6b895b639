/*
 * Presents a submenu, in both main and popup menus, that holds the menu items of the
 * new-project-append and open-project-append actions. Invoking the action directly only prints a
 * message to standard output. getMenuPresenter reuses the popup presenter, so both menus get the
 * same structure, built fresh on each call.
 */
package com.sun.rave.project.actions;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;

public class AddProjectAction extends CallableSystemAction implements Presenter.Menu, Presenter.Popup {

    public AddProjectAction() {
    }

    public String getName() {
        return NbBundle.getMessage(AddProjectAction.class, "LBL_AddProjectAction");
    }

    public JMenuItem getPopupPresenter() {
        JMenu menu = new JMenu(getName());
        menu.add(((Presenter.Menu)SystemAction.get(NewProjectAppendAction.class)).getMenuPresenter());
        menu.add(((Presenter.Menu)SystemAction.get(OpenProjectAppendAction.class)).getMenuPresenter());
        return menu;
    }

    public JMenuItem getMenuPresenter() {
        return getPopupPresenter();
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    public void performAction() {
        System.out.println("action Performed");
    }
}
