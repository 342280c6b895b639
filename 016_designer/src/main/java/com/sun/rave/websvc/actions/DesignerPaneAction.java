package com.sun.rave.websvc.actions;

import com.sun.rave.websvc.designer.DesignerPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs an item of the design surface's popup, chosen by the item's text. The Advanced items do
 * nothing yet.
 */
public class DesignerPaneAction implements ActionListener {

    private DesignerPane pane;

    public DesignerPaneAction(DesignerPane pane) {
        this.pane = pane;
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // Items are matched by their displayed text, so changing a label without changing it here
        // makes the item do nothing.
        if ("Add Web Service".equals(command)) {
            pane.addWSPanel();
        } else if ("Clear Canvas".equals(command)) {
            pane.clearCanvas();
        }
        // Refresh and every other item lay out and repaint the surface
        pane.revalidate();
        pane.repaint();
    }
}
