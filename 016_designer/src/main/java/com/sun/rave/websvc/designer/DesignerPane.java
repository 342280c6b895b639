/*
 * White panel with absolute layout that holds the web service box and optional companion panels.
 * The constructor places one WSPanel at fixed bounds. A right-click popup offers canvas commands,
 * and each command is routed to its own DesignerPaneAction bound to this pane. clearCanvas removes
 * every child and drops the WSPanel and WSDLPanel references, so registerWebService needs
 * addWSPanel to have run since the last clear.
 */
package com.sun.rave.websvc.designer;

import com.sun.rave.websvc.actions.DesignerPaneAction;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class DesignerPane extends JPanel implements MouseListener  {

    private JPopupMenu popup;
    private WSPanel wsPane = null;
    private WSDLPanel wsdlPane = null;
    /**
     * Package-visible bounds for the web service panel. generateWSDLPanel computes its own
     * position by offsetting from these values.
     */
    static final int WS_PANEL_X = 225;
    static final int WS_PANEL_Y = 150;
    static final int WS_PANEL_WIDTH = 350;
    static final int WS_PANEL_HEIGHT = 250;
    private static final int WSDL_PANEL_DELTA = 25;
    
    public DesignerPane() {
	setLayout(null);
	setBackground(Color.white);
        addMouseListener(this);
	addWSPanel();
    }

    /**
     * The popup trigger is tested on press, release and click because platforms differ in which of
     * these events reports it.
     */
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

    public void mouseClicked(MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            createPopup(evt.getPoint());
        }
    }

    public void mouseMoved(MouseEvent evt) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    /**
     * A new JPopupMenu is built on every trigger and replaces the previous one in the popup field.
     * Every item, including the five Advanced entries, gets a separate DesignerPaneAction on this
     * pane.
     */
    protected void createPopup(Point point) {
        String [] advancedTasks = {"not", "sure", "at", "this", "point"};
        popup = new JPopupMenu();
        JMenuItem mi = popup.add(new JMenuItem("Add Web Service"));
        mi.addActionListener(new DesignerPaneAction(this));
        mi = popup.add(new JMenuItem("Refresh"));
        mi.addActionListener(new DesignerPaneAction(this));
        mi = popup.add(new JMenuItem("Clear Canvas"));
        mi.addActionListener(new DesignerPaneAction(this));
	JMenu subMenu = new JMenu("Advanced");
        for (int i = 0; i < advancedTasks.length; i++) {
            mi = new JMenuItem(advancedTasks[i]);
            subMenu.add(mi);
            mi.addActionListener(new DesignerPaneAction(this));
        }
	popup.add(subMenu);
        popup.show(this, point.x, point.y);
    }

    public void clearCanvas() {
	removeAll();
	wsPane = null;
	wsdlPane = null;
    }

    public void addWSPanel() {
	// Each call creates a new WSPanel and overwrites wsPane. Any earlier panel stays on screen but
	// is no longer referenced.
	wsPane = new WSPanel(true);
	wsPane.setBounds(WS_PANEL_X, WS_PANEL_Y, WS_PANEL_WIDTH, WS_PANEL_HEIGHT);
	this.add(wsPane);
    }

    /**
     * Puts a 100 by 50 client box at x 40 to 140, then an 88-pixel arrow image from x 140 to 228.
     * The arrow just reaches the web service panel, which starts at x 225.
     */
    public void addTestClientPane() {
	WSClientPanel test = new WSClientPanel("W/S client");
	test.setBounds(40, 200, 100, 50);
	this.add(test);
	URL icon = getClass().getResource("resources/barrow.gif");
	ImagePanel edge = new ImagePanel(new ImageIcon(icon).getImage());
	edge.setBounds(140, 215, 88,20);
	this.add(edge);
    }

    public void generateWSDLPanel() {
	wsdlPane = new WSDLPanel("WSDL (XML)");
	// Shifts the WSDL panel 25 right and 25 up, so it sits at 250, 125 with the same 350 by 250
	// size and overlaps the web service panel.
	wsdlPane.setBounds(WS_PANEL_X+WSDL_PANEL_DELTA, WS_PANEL_Y-WSDL_PANEL_DELTA, 
		WS_PANEL_WIDTH, WS_PANEL_HEIGHT);
	this.add(wsdlPane);
    }

    /** Mark web service as having been registered **/
    public void registerWebService() {
	wsPane.setRegistered(true);
    }

    /** Goto the Java web service source code **/
    public void gotoWSSource() {
	// code to goto Java W/S source should go here
    }

    /**
     * Returns null until generateWSDLPanel has run, and null again after clearCanvas.
     */
    public WSDLPanel getWSDLPanel() {return wsdlPane;} 
}
