/*
 * Panel that shows a single JLabel filling a BorderLayout. Its MouseListener handlers build a
 * one-item popup menu whenever an event is the platform's popup trigger.
 */
package com.sun.rave.websvc.designer;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public final class MethodLabel extends JPanel implements MouseListener, ActionListener {

    private String message = null;
    private JPopupMenu popup;
    private JLabel label;

	public MethodLabel(String str) {
	    label = new JLabel(str);
	    this.setLayout(new BorderLayout());
	    // Calling add without a constraint places the label in the BorderLayout centre, so it
	    // fills the whole panel.
	    this.add(label);
	}

        /**
         * Press, release and click are all checked because platforms report the popup trigger on
         * different events.
         */
        public void mouseClicked(MouseEvent evt) {
            if (evt.isPopupTrigger()) {
                createPopup(evt.getPoint());
            }
        }

        public void mouseEntered(MouseEvent evt) {}
        public void mouseExited(MouseEvent evt) {}

        public void mousePressed(MouseEvent evt) {
            if (evt.isPopupTrigger()) {
                createPopup(evt.getPoint());
            }
        }

        public void mouseReleased(MouseEvent evt) {
            if (evt.isPopupTrigger()) {
                createPopup(evt.getPoint());
            }
        }

        /**
         * A fresh menu replaces the popup field on each trigger. It is shown at the event point,
         * which is given in this panel's coordinates.
         */
        private void createPopup(Point point) {
	    popup = new JPopupMenu();
	    JMenuItem mi = popup.add(new JMenuItem("DeleteMethod"));
	    mi.addActionListener(new ActionListener()  {
		public void actionPerformed(ActionEvent evt) {
			// code to delete method goes here
		}

	    });
	    popup.show(this, point.x, point.y);
        }

	public void actionPerformed(ActionEvent evt) {
		// code for method label popup menu actions goes here
	}

}
