package com.sun.rave.css2;

import com.sun.beans2.live.LiveBean;
import com.sun.rave.designer.WebForm;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JPopupMenu;

import org.openide.actions.PropertiesAction;
import org.openide.nodes.Node;
import org.openide.util.actions.NodeAction;
import org.openide.util.actions.SystemAction;

/** Menus of the design views' beans. */
public class Utilities {
    private Utilities() {
    }

    /**
     * Adds the actions of the nodes (the bean's), acting on those nodes, and Properties to the menu;
     * with separate, a separator first if the menu has items.
     */
    public static void addMenuItems(LiveBean bean, JPopupMenu menu, Node[] nodes, Component comp,
            boolean separate, WebForm webform) {
        if (nodes == null || nodes.length == 0) {
            return;
        }
        if (separate && menu.getComponentCount() > 0) {
            menu.addSeparator();
        }
        Action[] actions = nodes[0].getActions(true);
        for (int i = 0; actions != null && i < actions.length; i++) {
            if (actions[i] instanceof NodeAction && !(actions[i] instanceof PropertiesAction)) {
                menu.add(((NodeAction) actions[i]).createContextAction(nodes));
            }
        }
        menu.add(((NodeAction) SystemAction.get(PropertiesAction.class)).createContextAction(nodes));
    }
}
