package com.sun.rave.toolbox;

import com.sun.rave.toolbox.actions.CustomAbstractAction;

import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

/** A popup menu of the toolbox: its actions' events come to actionPerformed; its items are enabled before it shows. */
public abstract class CustomPopupMenu extends JPopupMenu implements ActionListener {

    /**
     * One action may feed several menus; every registered menu gets each of its events.
     */
    public void registerAction(CustomAbstractAction action) {
        action.addActionListener(this);
    }

    /** Enables the items as the state allows, just before the menu shows. */
    public abstract void enableMenuItems();
}
