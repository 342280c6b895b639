package com.sun.rave.toolbox.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * An action of the toolbox's popup menus: it holds its name, icons and command, and hands its events to the menus
 * that registered it, which tell the actions apart by their commands.
 */
public abstract class CustomAbstractAction extends AbstractAction {
    /**
     * No removal, and duplicates are kept; a listener added twice gets each event twice.
     */
    private final List<ActionListener> listeners = new ArrayList<ActionListener>();

    public void addActionListener(ActionListener listener) {
        listeners.add(listener);
    }

    public String getActionCommand() {
        // Null when no command was set.
        return (String) getValue(ACTION_COMMAND_KEY);
    }

    /** An icon of the toolbox's resources folder. */
    public Icon getIcon(String file) {
        URL url = CustomAbstractAction.class.getResource("/com/sun/rave/toolbox/resources/" + file); // NOI18N
        // A missing resource gives null rather than a broken icon.
        return url == null ? null : new ImageIcon(url);
    }

    public void actionPerformed(ActionEvent e) {
        // A copy is iterated, so a listener may register another during dispatch without a
        // ConcurrentModificationException.
        for (ActionListener listener : new ArrayList<ActionListener>(listeners)) {
            listener.actionPerformed(e);
        }
    }
}
