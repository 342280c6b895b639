/*
 * Draws a page's layout and turns mouse and key input into edits of the page. The layout (pageBox)
 * is built lazily and cached until pageChanged drops it. Painting and preferred size both go
 * through getPageBox. A drag runs in three steps that share the fields pressed, current, handle,
 * handleBox and dragging. mousePressed sets them up, mouseDragged updates current and the
 * threshold, and mouseReleased calls resize or move before resetting them all. paintComponent
 * reads the same fields to draw the dashed preview. The settings listener is attached in addNotify
 * and detached in removeNotify.
 */
package com.sun.rave.designer;

import com.sun.beans2.live.LiveBean;
import com.sun.rave.css2.CssBox;
import com.sun.rave.css2.FacesSupport;
import com.sun.rave.css2.PageBox;
import com.sun.rave.insync.markup.css.CssValueConstants;
import com.sun.rave.insync.markup.css.XhtmlCssEngine;
import com.sun.rave.text.Document;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

import org.w3c.dom.Element;

/**
 * The surface of a design view: the page's boxes, the grid (in a grid layout page while it is
 * shown) and the selected components with their resize handles. A click selects the component
 * under the mouse (with Ctrl: adds it), dragging moves the selection and dragging a handle resizes
 * it (through GridHandler), Delete deletes, Ctrl+X/C/V cut, copy and paste, and palette items and
 * beans dropped here are created where they are dropped (DndHandler).
 */
public class DesignerPane extends JComponent {
    /**
     * Side of a handle square in pixels; each handle is centred on its point, extending 3 px
     * either way.
     */
    private static final int HANDLE = 6;

    private final WebForm webform;
    private final DndHandler dndHandler;
    /** Repaints the pane when the grid settings change; registered only while the pane is shown. */
    private final PropertyChangeListener settingsListener = e -> repaint();
    /**
     * Cached layout; null before the first getPageBox call and again after pageChanged.
     */
    private PageBox pageBox;

    /** Where the mouse was pressed, the handle pressed (-1: none; 0..7 clockwise from top left). */
    private Point pressed;
    private int handle = -1;
    /**
     * The box whose handle was pressed. Null means the press was not on a handle, so a drag moves
     * the selection instead of resizing.
     */
    private CssBox handleBox;
    /**
     * Set once the pointer travels more than 3 px from pressed. It stays set until release, even
     * if the pointer returns near the start.
     */
    private boolean dragging;
    private Point current;

    public DesignerPane(WebForm webform) {
        this.webform = webform;
        dndHandler = new DndHandler(webform);
        // The same handler receives drops and also serves the standard cut, copy and paste actions
        // bound below.
        setTransferHandler(dndHandler);
        // Focus is needed for the key bindings in the default input map to fire; mousePressed
        // requests it.
        setFocusable(true);
        setOpaque(true);
        MouseAdapter mouse = new Mouse();
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete"); // NOI18N
        getActionMap().put("delete", new AbstractAction() { // NOI18N
            public void actionPerformed(ActionEvent e) {
                DesignerPane.this.webform.getSelection().deleteSelection();
            }
        });
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK), "cut"); // NOI18N
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), "copy"); // NOI18N
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK), "paste"); // NOI18N
        // These standard actions act through the focused component's TransferHandler, which here
        // is dndHandler.
        getActionMap().put("cut", TransferHandler.getCutAction()); // NOI18N
        getActionMap().put("copy", TransferHandler.getCopyAction()); // NOI18N
        getActionMap().put("paste", TransferHandler.getPasteAction()); // NOI18N
    }

    /** The page is drawn at the pane's origin, so pane and page coordinates are the same. */
    public static int getAdjustX() {
        return 0;
    }

    public static int getAdjustY() {
        return 0;
    }

    public Document getDocument() {
        return webform.getDocument();
    }

    public void addNotify() {
        super.addNotify();
        // Paired with removeNotify, so the shared settings instance references the pane only while
        // it is displayed.
        DesignerSettings.getInstance().addPropertyChangeListener(settingsListener);
    }

    public void removeNotify() {
        DesignerSettings.getInstance().removePropertyChangeListener(settingsListener);
        super.removeNotify();
    }

    public DndHandler getDndHandler() {
        return dndHandler;
    }

    /** The page laid out to the pane's width, null when the page has no body. */
    public PageBox getPageBox() {
        if (pageBox == null) {
            Element body = getDocument().getBody();
            // A busted model yields no layout. pageBox stays null, so every later call tries to
            // build it again.
            if (body != null && !webform.getModel().isBusted()) {
                pageBox = new PageBox(this, getDocument(), body);
                // Lays out to at least 800 px. A pane still 0 wide before its first sizing is laid
                // out at 800.
                pageBox.layout(Math.max(getWidth(), 800));
            }
        }
        return pageBox;
    }

    /** Whether the page is laid out on a grid (its components placed where they are dropped). */
    public boolean isGridMode() {
        Element body = getDocument().getBody();
        // Anything other than the flow value counts as grid, including the default; a page without
        // a body is never in grid mode.
        return body != null
                && com.sun.rave.css2.Css.getComputedStyle(body, XhtmlCssEngine.RAVE_LAYOUT_INDEX) != CssValueConstants.FLOW_VALUE;
    }

    void pageChanged() {
        // Dropping the cache makes the next paint or size query rebuild the layout from the
        // current DOM.
        pageBox = null;
        revalidate();
        repaint();
    }

    public Dimension getPreferredSize() {
        PageBox page = getPageBox();
        // Adds a 20 px margin with a floor of 800 by 600. For example, extents of 1000 by 300 give
        // 1020 by 600.
        return page == null ? new Dimension(800, 600)
                : new Dimension(Math.max(800, page.getExtentX() + 20), Math.max(600, page.getExtentY() + 20));
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        PageBox page = getPageBox();
        // The body's computed background fills the whole pane, falling back to white.
        Color bg = page == null ? null : com.sun.rave.css2.Css.getColor(page.getSourceElement(), XhtmlCssEngine.BACKGROUND_COLOR_INDEX);
        g2.setColor(bg != null ? bg : Color.white);
        g2.fillRect(0, 0, getWidth(), getHeight());
        if (page == null) {
            return;
        }
        GridHandler grid = GridHandler.getInstance();
        if (grid.grid() && isGridMode()) {
            g2.setColor(Color.lightGray);
            // Draws a one-pixel dot at each grid point, starting at the origin and stepping by the
            // grid width and height.
            for (int x = 0; x < getWidth(); x += grid.getGridWidth()) {
                for (int y = 0; y < getHeight(); y += grid.getGridHeight()) {
                    g2.drawLine(x, y, x, y);
                }
            }
        }
        page.paint(g2);
        // Selection marks are drawn after the page so that they stay on top of its boxes.
        for (LiveBean bean : webform.getSelection().getSelectedBeans()) {
            CssBox box = CssBox.getBox(FacesSupport.getElement(bean));
            if (box != null) {
                Rectangle r = bounds(box);
                g2.setColor(new Color(0, 0, 200));
                // The outline sits one pixel outside the box, so it does not cover the component's
                // own edge.
                g2.drawRect(r.x - 1, r.y - 1, r.width + 1, r.height + 1);
                for (int i = 0; i < 8; i++) {
                    Rectangle h = handle(r, i);
                    g2.fillRect(h.x, h.y, h.width, h.height);
                }
                if (dragging && pressed != null) {
                    g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] {3, 3}, 0));
                    // When moving, every selected box gets a shifted preview. When resizing, only
                    // the box whose handle is held gets one.
                    Rectangle d = handleBox == null ? moved(r) : box == handleBox ? resized(r) : null;
                    if (d != null) {
                        g2.drawRect(d.x, d.y, d.width, d.height);
                    }
                    g2.setStroke(new BasicStroke());
                }
            }
        }
    }

    private static Rectangle bounds(CssBox box) {
        return new Rectangle(box.getAbsoluteX(), box.getAbsoluteY(), box.getWidth(), box.getHeight());
    }

    /** Handle i of the rectangle: 0 top left, 1 top, 2 top right, 3 right, 4 bottom right... */
    private static Rectangle handle(Rectangle r, int i) {
        // The eight points run clockwise from top left. For r = (10, 20, 100, 40), handle 3 is at
        // (110, 40), which gives the square (107, 37, 6, 6).
        int[] xs = {r.x, r.x + r.width / 2, r.x + r.width, r.x + r.width, r.x + r.width, r.x + r.width / 2, r.x, r.x};
        int[] ys = {r.y, r.y, r.y, r.y + r.height / 2, r.y + r.height, r.y + r.height, r.y + r.height, r.y + r.height / 2};
        return new Rectangle(xs[i] - HANDLE / 2, ys[i] - HANDLE / 2, HANDLE, HANDLE);
    }

    private Rectangle moved(Rectangle r) {
        return new Rectangle(r.x + current.x - pressed.x, r.y + current.y - pressed.y, r.width, r.height);
    }

    /** The rectangle as the pressed handle, dragged to the current point, makes it. */
    private Rectangle resized(Rectangle r) {
        int dx = current.x - pressed.x, dy = current.y - pressed.y;
        int x1 = r.x, y1 = r.y, x2 = r.x + r.width, y2 = r.y + r.height;
        // Handles 0, 6 and 7 move the left edge, 2 to 4 the right, 0 to 2 the top, and 4 to 6 the
        // bottom. The clamps keep width and height at least 1: with x from 10 to 110, handle 3
        // dragged by -150 gives x2 = max(-40, 11) = 11, so the width is 1.
        if (handle == 0 || handle == 6 || handle == 7) {
            x1 = Math.min(x1 + dx, x2 - 1);
        }
        if (handle >= 2 && handle <= 4) {
            x2 = Math.max(x2 + dx, x1 + 1);
        }
        if (handle <= 2) {
            y1 = Math.min(y1 + dy, y2 - 1);
        }
        if (handle >= 4 && handle <= 6) {
            y2 = Math.max(y2 + dy, y1 + 1);
        }
        return new Rectangle(x1, y1, x2 - x1, y2 - y1);
    }

    private class Mouse extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            // Takes focus on every press so that Delete and the Ctrl bindings reach this pane.
            requestFocusInWindow();
            SelectionManager selection = webform.getSelection();
            // Some platforms signal the popup on press and others on release, so mouseReleased
            // checks as well.
            if (e.isPopupTrigger()) {
                popup(e);
                return;
            }
            pressed = e.getPoint();
            // Starting current at pressed keeps the preview offset at zero until the first drag
            // event.
            current = pressed;
            handleBox = null;
            // Handles are tested before the hit test. A press on a handle therefore resizes even
            // where it overlaps another component, and the first matching handle wins.
            for (LiveBean bean : selection.getSelectedBeans()) {
                CssBox box = CssBox.getBox(FacesSupport.getElement(bean));
                for (int i = 0; box != null && i < 8; i++) {
                    if (handle(bounds(box), i).contains(pressed)) {
                        handle = i;
                        handleBox = box;
                        // Returning here leaves the selection unchanged while the handle is
                        // dragged.
                        return;
                    }
                }
            }
            CssBox box = selection.findComponent(e.getX(), e.getY());
            LiveBean bean = box == null ? null : box.getLiveBean();
            if (bean == null) {
                // A press on empty space clears the selection. pressed becomes null, so the
                // following drag does nothing.
                selection.selectComponents(null, true);
                pressed = null;
            } else if (e.isControlDown()) {
                List<LiveBean> beans = new ArrayList<LiveBean>(java.util.Arrays.asList(selection.getSelectedBeans()));
                // Ctrl toggles: the bean is removed if it was selected and added otherwise.
                if (!beans.remove(bean)) {
                    beans.add(bean);
                }
                selection.selectComponents(beans.toArray(new LiveBean[beans.size()]), true);
            } else if (!selection.isSelected(bean)) {
                selection.selectComponents(new LiveBean[] {bean}, true);
            }
        }

        public void mouseDragged(MouseEvent e) {
            if (pressed != null) {
                current = e.getPoint();
                // The sum of the x and y distances is used; moving (2, 2) gives 4, which passes
                // the threshold of 3.
                dragging |= Math.abs(current.x - pressed.x) + Math.abs(current.y - pressed.y) > 3;
                repaint();
            }
        }

        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                // After any release the drag state is reset, so the next press starts clean.
                popup(e);
            } else if (dragging && handleBox != null) {
                resize();
            } else if (dragging) {
                move();
            }
            dragging = false;
            pressed = null;
            handleBox = null;
            handle = -1;
            repaint();
        }

        private void popup(MouseEvent e) {
            SelectionManager selection = webform.getSelection();
            CssBox box = selection.findComponent(e.getX(), e.getY());
            LiveBean bean = box == null ? null : box.getLiveBean();
            // A right click on an unselected component selects only that one. On a selected
            // component the current selection is kept for the menu.
            if (bean != null && !selection.isSelected(bean)) {
                selection.selectComponents(new LiveBean[] {bean}, true);
            }
            selection.createPopup(e.getX(), e.getY(), DesignerPane.this, null, true);
        }
    }

    /** Moves the selected components by the drag; on a flow page, to the place they are dropped. */
    private void move() {
        // Four parallel lists hold one entry per selected component at the same index. Beans with
        // no laid-out box are skipped.
        ArrayList<LiveBean> beans = new ArrayList<LiveBean>();
        ArrayList<Element> elements = new ArrayList<Element>();
        ArrayList<Rectangle> rectangles = new ArrayList<Rectangle>();
        ArrayList<CssBox> boxes = new ArrayList<CssBox>();
        for (LiveBean bean : webform.getSelection().getSelectedBeans()) {
            CssBox box = CssBox.getBox(FacesSupport.getElement(bean));
            if (box != null) {
                beans.add(bean);
                elements.add(box.getSourceElement());
                rectangles.add(bounds(box));
                boxes.add(box);
            }
        }
        if (boxes.isEmpty()) {
            return;
        }
        com.sun.rave.text.Position pos = null;
        // On a grid page pos stays null and only the offset is passed. On a flow page a DOM
        // insertion point is found under the pointer.
        if (!isGridMode()) {
            CssBox target = webform.getSelection().findBox(current.x, current.y);
            // Climbs from the box under the pointer past boxes without a source element, and past
            // any box that is inside the moved boxes, so the selection is never dropped into
            // itself.
            while (target != null && (target.getSourceElement() == null || inside(target, boxes))) {
                target = target.getParent();
            }
            // No target, or only the root box, means there is no place to insert before, so
            // nothing moves.
            if (target == null || target.getParent() == null) {
                return;
            }
            Element before = target.getSourceElement();
            int index = 0;
            // Counts every earlier sibling node, text included, so the Position points at the
            // target element's index in its parent, just before it.
            for (org.w3c.dom.Node n = before.getParentNode().getFirstChild(); n != before; n = n.getNextSibling()) {
                index++;
            }
            pos = new com.sun.rave.text.Position(before.getParentNode(), index);
        }
        GridHandler.getInstance().move(this, beans, elements, rectangles, boxes, pos,
                current.x - pressed.x, current.y - pressed.y, false);
    }

    /** Whether the box is one of the boxes or lies within one of them. */
    private static boolean inside(CssBox box, List<CssBox> boxes) {
        // Starts at the box itself, so a box that is one of the moved boxes also counts as inside.
        for (CssBox b = box; b != null; b = b.getParent()) {
            if (boxes.contains(b)) {
                return true;
            }
        }
        return false;
    }

    /** Resizes the component of the dragged handle. */
    private void resize() {
        Rectangle r = resized(bounds(handleBox));
        // Converts to coordinates relative to the box that positions this one, or to the page when
        // there is none. For example, r.x 150 with the origin at 100 gives 50.
        CssBox origin = handleBox.getPositionedBy();
        int ox = origin == null ? 0 : origin.getAbsoluteX(), oy = origin == null ? 0 : origin.getAbsoluteY();
        // True only when the left edge (handles 0, 6, 7) or the top edge (handles 0 to 2) was
        // dragged, the only cases in which r.x or r.y differ from the box's own position.
        boolean horizontal = handle == 0 || handle == 6 || handle == 7;
        boolean vertical = handle <= 2;
        GridHandler.getInstance().resize(this, handleBox.getLiveBean(), handleBox.getSourceElement(),
                r.x - ox, horizontal, r.y - oy, vertical, r.width, r.height, false);
    }
}
