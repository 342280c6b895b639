package com.sun.rave.websvc.actions;

import com.sun.rave.websvc.designer.WSCanvas;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs an item of the canvas popup, chosen by the item's text.
 */
public class WSDesignerCanvasAction implements ActionListener {

    private WSCanvas canvas;

    public WSDesignerCanvasAction(WSCanvas canvas) {
        this.canvas = canvas;
    }

    public void actionPerformed(ActionEvent e) {
        if ("Clear Canvas".equals(e.getActionCommand())) {
            canvas.clearCanvas();
        } else {
            // Every other item only repaints the canvas.
            canvas.repaint();
        }
    }
}
