/*
 * Watches presses and releases on a component and, at the popup trigger, has the menu enable its
 * items before showing it at the pointer.
 */
package com.sun.rave.toolbox;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Shows a toolbox popup menu on the platform's popup trigger. */
class PopupMenuListener extends MouseAdapter {
    private final CustomPopupMenu menu;

    PopupMenuListener(CustomPopupMenu menu) {
        this.menu = menu;
    }

    public void mousePressed(MouseEvent e) {
        show(e);
    }

    public void mouseReleased(MouseEvent e) {
        show(e);
    }

    /**
     * Both press and release call this because platforms differ in which of the two is the
     * trigger.
     */
    private void show(MouseEvent e) {
        if (e.isPopupTrigger()) {
            menu.enableMenuItems();
            menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
