/*
 * Stand-in for the desktop platform host API (org.openide.awt), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.awt;

import java.awt.Component;
import java.awt.event.ActionEvent;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import org.openide.util.actions.SystemAction;

/** A toolbar combo box of actions, listed by name; choosing one runs it. */
public class ToolbarComboBox extends javax.swing.JComboBox {
    private boolean adding;

    public ToolbarComboBox() {
        setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean selected, boolean focus) {
                return super.getListCellRendererComponent(list, name(value), index, selected, focus);
            }
        });
        addActionListener(e -> {
            Object chosen = getSelectedItem();
            if (!adding && chosen instanceof Action) {
                ((Action) chosen).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, name(chosen)));
            }
        });
    }

    private static String name(Object value) {
        if (value instanceof SystemAction) {
            return ((SystemAction) value).getName();
        }
        return String.valueOf(value instanceof Action ? ((Action) value).getValue(Action.NAME) : value);
    }

    /** Adds an action to the list without running it. */
    public void addAction(javax.swing.Action a) {
        adding = true;
        try {
            addItem(a);
        } finally {
            adding = false;
        }
        setMaximumSize(getPreferredSize());
    }
}
