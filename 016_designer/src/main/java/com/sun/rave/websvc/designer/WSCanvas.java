/*
 * AWT canvas that draws one draggable cyan rectangle, the WSGraphics box, with method names listed
 * inside it. It also offers a right-click menu. A mouse press records the offset between the box
 * corner and the pointer. Drags and releases then move the box by that offset through
 * updateLocation, unless the press began outside the box, which pressOut remembers until release.
 * All drawing happens in update, whose first run places the box near the centre and captures the
 * canvas size as the bounds that checkRect uses.
 */
package com.sun.rave.websvc.designer;

import com.sun.rave.websvc.actions.WSDesignerCanvasAction;

import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class WSCanvas extends Canvas implements MouseListener, MouseMotionListener  {

    private static final int RECT_WIDTH = 200;
    private static final int RECT_HEIGHT = 100;
    /**
     * Starts at 0,0, and the first update moves it near the centre.
     */
    private WSGraphics wsRect = new WSGraphics(0, 0, RECT_WIDTH, RECT_HEIGHT);
    BufferedImage bi;
    Graphics2D big;
    /**
     * Offset from the pointer to the box corner, set on each press so dragging keeps the grab
     * point fixed. For example, a box at x 100 pressed at 130 gives last_x -30, and a drag to 200
     * puts the box at 170.
     */
    int last_x, last_y;
    boolean firstTime = true;
    TexturePaint fillPolka, strokePolka;
    /**
     * Canvas bounds captured on the first update. While this is null, checkRect returns false
     * without clamping.
     */
    Rectangle area;
    /**
     * Set by a press outside the box and cleared on the next release. While it is set, drags and
     * the release leave the box where it is.
     */
    boolean pressOut = false;
    private JPopupMenu popup;
    /**
     * Raw list of names. update casts each element to String when drawing.
     */
    private final java.util.ArrayList methodNames = new java.util.ArrayList();
    
    public WSCanvas() {
	setBackground(Color.white);
	addMouseMotionListener(this);
        addMouseListener(this);
    }

    /* Builds polka-dot textures for a fancier web service drawing */
    public void drawFancyWS() {
	// Builds two 5 by 5 tiles: blue with a green dot for the fill, and the reverse for the stroke.
	// Filling 7 by 7 simply covers the whole 5 by 5 image.
	bi = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB);
	big = bi.createGraphics();
	big.setColor(Color.blue);
	big.fillRect(0, 0, 7, 7);
	big.setColor(Color.green);
	big.fillOval(0, 0, 3, 3);
	Rectangle rec = new Rectangle(0, 0, 5, 5);
	fillPolka = new TexturePaint(bi, rec);
	big.dispose();
	// Create a buffered image for the stroke
	bi = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB);
	big = bi.createGraphics();
	big.setColor(Color.green);
	big.fillRect(0, 0, 7, 7);
	big.setColor(Color.blue);
	big.fillOval(0, 0, 3, 3);
	rec = new Rectangle(0, 0, 5, 5);
	strokePolka = new TexturePaint(bi, rec);
	// Discard big once the textures have been created.
	big.dispose();
    }

    public void mousePressed(MouseEvent evt) {
	boolean isInside = false;
	// The offset is taken before the hit test so that any later drag from inside the box keeps the
	// same grab point.
	last_x = wsRect.x - evt.getX();
	last_y = wsRect.y - evt.getY();
	// This updateLocation call does not move the box, because last_x plus the pointer x gives back
	// wsRect.x. It only runs the bounds check and a repaint.
	if (wsRect.contains(evt.getX(), evt.getY())) {
		updateLocation(evt);
		isInside = true;
	}
	else pressOut = true;
	if (evt.isPopupTrigger()) createPopup(evt.getPoint(), isInside);
    }

    public void mouseDragged(MouseEvent evt) {
	if (!pressOut)
	        updateLocation(evt);
    }

    public void mouseReleased(MouseEvent evt) {
	boolean isInside = false;
	if (wsRect.contains(evt.getX(), evt.getY())) {
		if (!pressOut) updateLocation(evt);
		isInside = true;
	}
	// Cleared on every release so the next press starts fresh.
	pressOut = false;
	if (evt.isPopupTrigger()) createPopup(evt.getPoint(), isInside);
    }

    public void mouseMoved(MouseEvent evt) {}

    public void mouseClicked(MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            // Passes false, so a popup raised by a click shows the full canvas menu even when the
            // pointer is over the box.
            createPopup(evt.getPoint(), false);
        }
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    /**
     * When the point is inside the box, the menu has no items but is still shown. Outside the box,
     * each canvas command gets its own WSDesignerCanvasAction.
     */
    protected void createPopup(Point point, boolean isInside) {
        String [] advancedTasks = {"not", "sure", "at", "this", "point"};
        popup = new JPopupMenu();
	if (!isInside) {
	        JMenuItem mi = popup.add(new JMenuItem("Add Web Service"));
	        mi.addActionListener(new WSDesignerCanvasAction(this));
	        mi = popup.add(new JMenuItem("Refresh"));
	        mi.addActionListener(new WSDesignerCanvasAction(this));
	        mi = popup.add(new JMenuItem("Clear Canvas"));
	        mi.addActionListener(new WSDesignerCanvasAction(this));
		JMenu subMenu = new JMenu("Advanced");
	        for (int i = 0; i < advancedTasks.length; i++) {
	            mi = new JMenuItem(advancedTasks[i]);
	            subMenu.add(mi);
	            mi.addActionListener(new WSDesignerCanvasAction(this));
	        }
		popup.add(subMenu);
	}
        popup.show(this, point.x, point.y);
    }

    public void updateLocation(MouseEvent e) {
    	// Moves the box and then lets checkRect clamp it. repaint runs whether or not clamping
    	// happened.
    	wsRect.setLocation(last_x+e.getX(), last_y + e.getY());
	if (checkRect()) {}
    	repaint();
    }

    /**
     * Delegates to update, where all drawing happens. Repaints go through update, so the
     * background is never cleared by the default update (Canvas.update).
     */
    public void paint(Graphics g) {
	update(g);
    }

    public void update(Graphics g) {
    	Graphics2D g2 = (Graphics2D) g;
	Dimension dim = getSize();
	int w = (int)dim.getWidth(), h = (int)dim.getHeight();
	// The 8-pixel stroke is centred on the outline, so the cyan fill drawn afterwards covers the
	// inner half of the black border.
	g2.setStroke(new BasicStroke(8.0f));
	if (firstTime) {
		area = new Rectangle(dim);
		// Places the box corner 50 left of and 25 above the centre. On a 600 by 400 canvas that is
		// 250, 175.
		wsRect.setLocation((int)w/2-50, (int)h/2-25);
		firstTime = false;
	}
 	g2.setPaint(Color.white);
	// The whole canvas is cleared here because paint also routes through update.
	g2.fillRect(0, 0, w, h);
	g2.setPaint(Color.black);
	g2.draw(wsRect);
	g2.setPaint(Color.cyan);
	g2.fill(wsRect);
	g2.setPaint(Color.black);
	for (int i = 0; i < methodNames.size(); i++) {
	    // Names start 20 pixels in from the box corner and are spaced 15 pixels apart. The fifth
	    // name sits at y+80, and from the seventh (y+110) the names fall below the 100-pixel box.
	    g2.drawString((String) methodNames.get(i), wsRect.x+20, wsRect.y+20+15*i);
	}
    }

    public void clearCanvas() {
    	// Paints white directly with the current Graphics. It neither clears methodNames nor moves
    	// the box, so the next repaint draws both again.
    	Graphics2D g2 = (Graphics2D) getGraphics();
	Dimension dim = getSize();
	int w = (int)dim.getWidth(), h = (int)dim.getHeight();
	g2.setPaint(Color.white);
	g2.fillRect(0, 0, w, h);
    }

    /**
     * Returns true when the whole 200 by 100 box fits inside area. Otherwise it clamps each axis
     * and returns false.
     */
    boolean checkRect() {
        if (area==null) return false;
	if (area.contains(wsRect.x, wsRect.y, RECT_WIDTH, RECT_HEIGHT)) return true;

	// Rectangle is outside area
	int new_x = wsRect.x,  new_y = wsRect.y;
	// For example, with an area 500 wide, a rectangle at x=400 is moved to 301. This check runs
	// before the negative check, so a rectangle left of the area ends at -1 even when it also
	// runs past the right edge.
	if ((wsRect.x+RECT_WIDTH) > (area.getWidth())) new_x = (int)area.getWidth()-RECT_WIDTH+1;
	if (wsRect.x < 0 ) new_x = -1;
	// The vertical rule matches the horizontal one: with an area 400 high, y 350 becomes 301.
	if ((wsRect.y+RECT_HEIGHT) > (area.getHeight()) ) new_y = (int)area.getHeight()-RECT_HEIGHT+1;
	if (wsRect.y < 0) new_y = -1;
	wsRect.setLocation(new_x, new_y);
	return false;
    }

    public WSGraphics getWSGraphics() {return wsRect;}

    /**
     * The name is kept and drawn inside the rectangle by update, one line per method.
     */
    public void addMethod(String name) {
	methodNames.add(name);
	repaint();
    }

    public void deleteMethod() {
    }
}
