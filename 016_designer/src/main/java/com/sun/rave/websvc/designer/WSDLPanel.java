package com.sun.rave.websvc.designer;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The WSDL box of a web service, titled along its top edge. Its colour tells whether the WSDL
 * needs to be generated again.
 */
public class WSDLPanel extends JPanel {

    private static final Color CURRENT_COLOR = new Color(255, 255, 204);
    private static final Color NEEDS_REFRESH_COLOR = Color.orange;

    public WSDLPanel(String title) {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEtchedBorder());
        add(new JLabel(title, JLabel.CENTER), BorderLayout.NORTH);
        // A new box starts in the colour meaning its WSDL is current.
        setNeedsRefreshColor(false);
    }

    public void setNeedsRefreshColor(boolean needsRefresh) {
        setBackground(needsRefresh ? NEEDS_REFRESH_COLOR : CURRENT_COLOR);
        // Repaints so a colour change shows at once.
        repaint();
    }
}
