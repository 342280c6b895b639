package com.sun.rave.websvc.designer;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Draws one image at its top left corner, such as the arrow linking two boxes.
 */
public class ImagePanel extends JPanel {

    private Image image;

    public ImagePanel(Image image) {
        this.image = image;
        // Not opaque, so the surface shows around and through the image.
        setOpaque(false);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Passing this as observer repaints the panel as the image finishes loading.
        g.drawImage(image, 0, 0, this);
    }
}
