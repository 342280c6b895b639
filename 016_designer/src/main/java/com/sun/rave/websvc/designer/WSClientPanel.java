/*
 * Shows a web service's test client as a pale green box with an etched border and the given title
 * centred in it.
 */
package com.sun.rave.websvc.designer;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The test client box of a web service.
 */
public class WSClientPanel extends JPanel {

    public WSClientPanel(String title) {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEtchedBorder());
        setBackground(new Color(204, 255, 204));
        add(new JLabel(title, JLabel.CENTER), BorderLayout.CENTER);
    }
}
