/*
 * A Swing canvas that draws a navigation document's pages as folded-corner boxes or preview
 * thumbnails, and its links as arrowed polylines with labelled port nibs. It turns mouse gestures
 * into selection, zooming into one page's beans, dragging pages, and creating or rebinding links.
 * Layout is lazy: needLayout and the mouse code only set dirty flags, and the next paintComponent
 * hands the work to the current Layout strategy, which also sets the preferred size. The selection
 * list, the zoomed page, the fading tip and the inline outcome editor are shared state that the
 * painting, mouse and menu code all read and change.
 */
package com.sun.rave.navigation;

import com.sun.beans2.live.LiveBean;
import com.sun.jsfcl.xhtml.FormNamePanel;
import com.sun.rave.css2.PageBox;
import com.sun.rave.designer.DesignViewsCookie;
import com.sun.rave.designer.WebForm;
import com.sun.rave.insync.UndoEvent;
import com.sun.rave.insync.models.FacesModelSet;
import com.sun.rave.project.model.GenericItem;
import com.sun.rave.project.model.WebAppProject;
import com.sun.rave.project.web.apps.WebFormIterator;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.awt.JPopupMenuPlus;
import org.openide.awt.MouseUtils;
import org.openide.awt.StatusDisplayer;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.util.Utilities;
import org.openide.util.actions.SystemAction;
import org.w3c.dom.Element;

/**
 * Listens to its own popup menu items, to resize events of itself and its viewport, and takes the
 * EAST and WEST constants from SwingConstants for arrow directions.
 */
public class PageFlowGraph extends JComponent implements ActionListener,
        SwingConstants, ComponentListener {

    /**
     * Set by mousePressed when button 1 and Shift alone are held over a page. It stays set until
     * the next press, so mouseReleased saves the dragged page's location only after such a drag.
     */
    private boolean pageDragOn = false;
    /**
     * Page moved by a Shift-drag. It is cleared after its location is saved on release.
     */
    private Page draggedPage;
    /**
     * Last pointer position seen during a page drag. Each drag event moves the page by the
     * difference from this point, then replaces it.
     */
    private Point prevPos;

    /**
     * Straight line.
     */
    public static final int STRAIGHT_LINE = 0;
    /**
     * Arc line.
     */
    public static final int ARC_LINE = 1;
    /**
     * Type of the link.
     */
    public static int linkType = STRAIGHT_LINE;

    private static final boolean debugmouse = false;

    private static final boolean skipMouseMotion = false;

    /**
     * Owning view. It enables or disables Cut/Copy/Delete when the selection turns empty or
     * non-empty, and it receives the activated nodes.
     */
    private NavigationView topcomp;
    private MouseHandler mouseHandler;
    /**
     * Scroll viewport around the graph. Its extent width triggers relayouts, and its view position
     * keeps the tip pinned to the visible top-left corner.
     */
    private JViewport viewport;

    /**
     * Current layout strategy. actionPerformed replaces it when the user picks the draggable or
     * fixed layout in the popup.
     */
    private Layout layout;

    /**
     * If the nodes are draggable or not. So far set to false!
     */
    private boolean draggableLayout = false;

    /**
     * Rebuilt by createPopup on every menu-trigger press, so item fields always refer to the
     * latest menu.
     */
    JPopupMenu popupMenu;

    // --------------------------------------------------------------------------
    // Colors 
    // --------------------------------------------------------------------------

    Color canvasBackground = new Color(240, 240, 240);

    /**
     * Pages without a preview fill with a diagonal gradient from this light color to the dark one.
     * The dark color also fills the folded ear and the port nibs.
     */
    Color pageBackground = new Color(255, 254, 215);
    Color pageDarkBackground = new Color(207, 206, 167);

    /**
     * Same pair as the page colors, used when the page, or for nibs the link or its source page,
     * is selected.
     */
    Color selPageBackground = new Color(255, 206, 183);
    Color selPageDarkBackground = new Color(207, 174, 151);

    Color pageBorder = new Color(0, 0, 0); // black

    Color pageLabel = Color.black;
    /**
     * Alpha 160 of 255 makes this fill translucent, so the preview image stays visible behind the
     * bean labels of a zoomed page.
     */
    Color beanBackground = new Color(192, 192, 192, 160); // gray
    Color alertLabel = Color.black;

    Color arcColor = Color.black;
    /**
     * Color of bean-to-link lines on a zoomed page that has no preview image.
     */
    Color connectedColor = new Color(255, 238, 215);

    /**
     * Also colors the rubber-band line while a link is dragged out. selPageLabel shares this value
     * for selected link labels.
     */
    Color selArcColor = new Color(160, 0, 0);
    Color selPageLabel = selArcColor;

    /**
     * Pixel tolerance in getLinkAt. A click counts as hitting a link segment or end icon only when
     * its distance is strictly below this value.
     */
    static final int LINK_THRESHOLD = 10;

    /**
     * Preview thumbnail size for normal pages. The zoomed sizes below are exactly twice as large.
     */
    static final int PAGEWIDTH = 80;

    static final int ZOOMEDPAGEWIDTH = 160;

    static final int PAGEHEIGHT = 110;

    static final int ZOOMEDPAGEHEIGHT = 220;

    /**
     * Side of the folded top-right corner of a page. The tip text is also offset by this width
     * plus 3 when the bulb icon is drawn.
     */
    static final int EARSIZE = 16;

    /**
     * In paintArrow, the head reaches ARROWSIZE back from the tip and ARROWSIZEROT to each side,
     * with a notch at half the length.
     */
    static final int ARROWSIZE = 8;

    static final int ICONSIZE = 16;

    static final int ICONSPACING = 3;

    static final int ARROWSIZEROT = 5;

    static final int PORTWIDTH = 60;

    static final int PORTHEIGHT = 12;

    /**
     * Size of the small port rectangle centered on a link's start point (fx, fy). paintPort draws
     * it and getPortAt hit-tests it with the same size.
     */
    static final int PORTNIBWIDTH = 8;

    static final int PORTNIBHEIGHT = 6;

    static final int YSPACING = 40;

    static final int XSPACING = 100;

    static final int LEFT_OFFSET = 24;

    static final int TOP_OFFSET = 24;

    /**
     * Side of the square around the pointer that mouse handling scrolls into view, which gives
     * auto-scrolling while dragging near an edge.
     */
    static final int SCROLLZONE = 80;

    private Document document;

    /**
     * Both dirty flags start true, so the first paint always computes a full layout.
     */
    private boolean layoutPagesDirty = true;

    private boolean layoutLinksDirty = true;

    /**
     * Created on the first paint as the component font two points smaller. metrics is set at the
     * same time and stays null until then, so layoutPage depends on a prior paint.
     */
    private Font smallFont = null;
    /**
     * Starts at Integer.MAX_VALUE so the first viewport resize always differs and forces a
     * relayout.
     */
    private int componentVisibleWidth = Integer.MAX_VALUE;

    private FontMetrics metrics;

    /**
     * Static and loaded lazily on first use, so all graph instances share one copy of each icon.
     */
    private static Image errorIcon;
    private static Image dynamicIcon;
    private static Image commandIcon;
    private static Image ideaIcon;

    /**
     * Reused for every image placement. Each drawImage call first resets it with setToTranslation.
     */
    private AffineTransform transform = new AffineTransform();

    /**
     * Closed outline of the flat-layout arrowhead: four points plus the first point repeated.
     */
    int[] arrowHeadPointsX = new int[5];

    int[] arrowHeadPointsY = new int[5];

    int[] bypassEdgeX = new int[6];

    int[] bypassEdgeY = new int[6];

    /**
     * Page outline with the cut corner. The fill uses the first five points, and the outline uses
     * all six so the polyline closes back at the start.
     */
    int[] pagePointsX = new int[6];

    int[] pagePointsY = new int[6];

    /**
     * Ear triangle. The fill uses three points, and the outline uses four to close it.
     */
    int[] earPointsX = new int[4];

    int[] earPointsY = new int[4];

    /**
     * Null or a list holding the selected Page or Link objects. setSelected always stores at most
     * one, but deleteSelection and updateNodes work through any number.
     */
    private ArrayList selected;

    /**
     * The single page whose beans are shown, or null. Only this page draws its larger preview and
     * bean rows.
     */
    private Page zoomed;

    /**
     * Message drawn near the bottom of the zoomed page when it has no beans to show, such as the
     * scanning, error or no-beans text.
     */
    private String beanStatus;

    private String tip;

    /**
     * Fade counter for the tip bulb. getTip resets it to 255 when the tip changes, and
     * scheduleBulbRepaints lowers it to 0 in steps of 25.
     */
    private int tipFrame = 0;
    private boolean previewing = true;

    private JMenuItem previewItem;
    private JMenuItem deleteItem;

    private JMenuItem openFormItem;

    private JMenuItem addButtonItem;

    private JMenuItem addLinkItem;

    private JMenuItem newFormItem;

    private JRadioButtonMenuItem draggableLayoutMenuItem;

    private JRadioButtonMenuItem fixedLayoutMenuItem;

    private ButtonGroup layoutMenubuttonGroup;

    private JMenu layoutSubMenu;

    private JCheckBoxMenuItem linkTypeMenuItem;

    /**
     * Non-null exactly while a link outcome is being edited in place. isEditing tests this field.
     */
    protected JTextField inlineEditor;

    protected Link editedLink;

    /**
     * Tip from the previous getTip call, compared by reference to detect a new tip and restart the
     * bulb fade.
     */
    private String prevTip = null;

    /**
     * One-shot timer that drives the next fade step. A new step stops the previous timer before
     * starting another.
     */
    private Timer runTimer;

    /**
     * Constructor.
     * 
     * @param topcomp
     * @param document
     */
    public PageFlowGraph(NavigationView topcomp, Document document) {
        this.topcomp = topcomp;
        this.document = document;
        setBackground(canvasBackground);

        // Gives the document a back-reference to this graph, which the document can use when its
        // pages or links change.
        document.graph = this;
        mouseHandler = new MouseHandler();
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);

        // draggableLayout is false at this point, so a new graph always starts with the fixed
        // FlatLayout.
        layout = draggableLayout ? (Layout) new DraggableLayout()
                : (Layout) new FlatLayout();

        // Listening to itself is harmless: componentResized ignores every source that is not a
        // JViewport.
        addComponentListener(this);
    }

    void setViewport(JViewport viewport) {
        // Detach from the old viewport first so resize events are not received from two viewports.
        if (this.viewport != null) {
            this.viewport.removeComponentListener(this);
        }
        this.viewport = viewport;
        viewport.addComponentListener(this);
    }

    /**
     * Shows.
     * 
     */
    public void shown() {
    }

    /**
     * Hides.
     * 
     */
    public void hidden() {
        // Leaving the view drops bean zoom mode, so the graph shows the plain overview when
        // reopened.
        unzoom(null, true);
    }

    /**
     * Marks pages and links for a new layout.
     * 
     */
    public void needLayout() {
        layoutPagesDirty = true;
        layoutLinksDirty = true;
    }

    /**
     * Marks pages and/or links for a new layout.
     * 
     * @param pages
     *                layout pages
     * @param links
     *                layout links
     */
    public void needLayout(boolean pages, boolean links) {
        // Replaces both flags rather than OR-ing them, so passing false can cancel a relayout that
        // was already pending.
        layoutPagesDirty = pages;
        layoutLinksDirty = links;
    }

    /**
     * Lays out one page's contents with the current strategy. A false result tells computeLayout
     * to redo the whole layout.
     */
    boolean layoutPage(Page page) {
        return layout.computePageLayout(document, page, metrics);
    }

    private void computeLayout() {
        // The strategy receives "reuse previous positions" flags, which are the negation of the
        // dirty flags. Clean pages or links keep their coordinates.
        Dimension dim = layout.computeLayout(document, this.getBounds(),
                metrics, zoomed, !layoutPagesDirty, !layoutLinksDirty);
        // If the zoomed page cannot be laid out, the layout runs again, reusing page positions but
        // recomputing link routes.
        if (zoomed != null && !layoutPage(zoomed)) {
            dim = layout.computeLayout(document, this.getBounds(), metrics,
                    zoomed, true, false);
        }
        layoutPagesDirty = false;
        layoutLinksDirty = false;
        // Marks the component invalid and publishes the new size, so the enclosing scroll pane can
        // adjust its scrollbars to the layout extent.
        invalidate();
        setPreferredSize(dim);
    }

    // ComponentListener implementation
    public void componentResized(ComponentEvent e) {
        // Only the viewport's size matters here. The graph's own resizes follow its preferred size
        // and would otherwise cause endless relayouts.
        if (!(e.getSource() instanceof JViewport)) {
            return;
        }
        JViewport vp = (JViewport) e.getSource();
        // Only width changes trigger a relayout. For example, a viewport that grows from 600x400
        // to 600x500 keeps its layout.
        if (componentVisibleWidth != vp.getExtentSize().width) {
            componentVisibleWidth = vp.getExtentSize().width;
            needLayout();
            repaint();
        }
    }

    public void componentHidden(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
    }

    // End of ComponentListener implementation

    FontMetrics getMetrics() {
        return metrics;
    }

    /**
     * Adds up per-character widths, so kerning is ignored. For "ab" the result is charWidth('a') +
     * charWidth('b'). A null string measures 0.
     */
    static int getStringWidth(FontMetrics fm, String str) {
        int width = 0;

        if (str == null) {
            return 0;
        }

        int i, max = str.length();
        for (i = 0; i < max; i++) {
            width += fm.charWidth(str.charAt(i));
        }

        return width;
    }

    /**
     * Each icon getter loads its image once and caches it in a static field. If loading returns
     * null the paint code just skips the icon, and the next call tries again.
     */
    private static Image getErrorIcon() {
        if (errorIcon == null) {
            errorIcon = Utilities
                    .loadImage("com/sun/rave/navigation/error.gif");
        }
        return errorIcon;
    }

    private static Image getDynamicIcon() {
        if (dynamicIcon == null) {
            dynamicIcon = Utilities
                    .loadImage("com/sun/rave/navigation/dynamic.gif");
        }
        return dynamicIcon;
    }

    static Image getCommandIcon() {
        if (commandIcon == null) {
            commandIcon = Utilities
                    .loadImage("com/sun/rave/navigation/command.gif");
        }
        return commandIcon;
    }

    static Image getIdeaIcon() {
        if (ideaIcon == null) {
            ideaIcon = Utilities
                    .loadImage("com/sun/rave/navigation/lightbulb.gif");
        }
        return ideaIcon;
    }

    // Overrides: JComponent.paintComponent
    protected void paintComponent(Graphics g) {
        // Must call super so any UI delegate gets called
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;

        // The small font is derived once. For example, a 12-point component font gives a 10-point
        // plain font, and any size of 2 or less is clamped to 1.
        if (smallFont == null) {
            Font origFont = getFont();
            int size = origFont.getSize() - 2;
            if (size <= 0) {
                size = 1;
            }
            smallFont = origFont.deriveFont(Font.PLAIN, size);
            metrics = getToolkit().getFontMetrics(smallFont);
        }

        if (smallFont != null) {
            g2d.setFont(smallFont);
        }

        // Pending layout work runs here, just before drawing, so repeated needLayout calls between
        // paints cost a single layout.
        if (layoutPagesDirty || layoutLinksDirty) {
            computeLayout();
        }

        Rectangle r = getBounds();
        g2d.setColor(canvasBackground);
        g2d.fillRect(0, 0, r.width, r.height);

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        // Links are drawn before pages so page boxes cover the arc ends. Ports come later so their
        // nibs stay on top of the pages.
        ArrayList links = document.getLinks();
        int numLinks = links.size();

        for (int i = 0; i < numLinks; i++) {
            Link link = (Link) links.get(i);
            paintLink(g2d, link);
        }

        Rectangle clip = g2d.getClipBounds();

        ArrayList pages = document.getPages();
        int n = pages.size();
        for (int i = 0; i < n; i++) {
            Page page = (Page) pages.get(i);
            paintPage(g2d, page);
            // paintPage narrows the clip with clipRect, so the original clip is restored before
            // each page is drawn.
            g2d.setClip(clip);
        }

        // Any link to or from the error page takes priority and shows the fix-links tip.
        if ((document.ERROR_PAGE.pointsTo != null && document.ERROR_PAGE.pointsTo
                .size() > 0)
                || (document.ERROR_PAGE.pointedTo != null && document.ERROR_PAGE.pointedTo
                        .size() > 0)) {
            setTip(NbBundle
                    .getMessage(PageFlowGraph.class, "FixLinkErrorTip")); //NOI18N
        } else if (links.size() == 0 && pages.size() > 0 && tip == null) {
            if (pages.size() == 1) {
                String msg = NbBundle.getMessage(PageFlowGraph.class,
                        "CreatePageTip"); //NOI18N
                if (draggableLayout) {
                    msg += " " + NbBundle.getMessage(PageFlowGraph.class, //NOI18N
                            "DragPageTip"); //NOI18N
                }
                setTip(msg);
            } else {
                String msg = NbBundle.getMessage(PageFlowGraph.class,
                        "CreateLinkTip"); //NOI18N
                if (draggableLayout) {
                    msg += " " + NbBundle.getMessage(PageFlowGraph.class, //NOI18N
                            "DragPageTip"); //NOI18N
                }
                setTip(msg);
            }
        }

        // getTip also restarts the bulb fade when the tip changed since its previous call.
        if (getTip() == null) {
            if (draggableLayout) {
                setTip(NbBundle.getMessage(PageFlowGraph.class,
                        "DragPageTip")); //NOI18N
            } else {
                setTip(null);
            }
        }

        String tip = getTip();
        // The tip is painted only while the pointer is over the canvas, as reported by
        // mouseEntered and mouseExited.
        if (tip != null && mouseHandler.isMouseOver()) {
            // The 3-pixel margin is added to the viewport position, so the tip stays at the
            // visible top-left corner while the view is scrolled.
            int x = 3;
            int y = 3;
            if (viewport != null) {
                Point view = viewport.getViewPosition();
                x += view.x;
                y += view.y;
            }

            Image ideaIcon = getIdeaIcon();
            if (ideaIcon != null) {
                Composite oldComposite = null;
                // Fade-in of the bulb: alpha is (255 - tipFrame) / 255. A fresh tip at 255 is
                // invisible, 130 gives about 0.49, and 0 draws it opaque with no composite change.
                if (tipFrame != 0) {
                    oldComposite = g2d.getComposite();
                    g2d
                            .setComposite(AlphaComposite
                                    .getInstance(AlphaComposite.SRC_OVER,
                                            (255 - tipFrame) / 255f));
                }
                transform.setToTranslation(x, y);
                g2d.drawImage(ideaIcon, transform, null);
                if (oldComposite != null) {
                    g2d.setComposite(oldComposite);
                }
                x += EARSIZE + 3;
            }

            // Vertically centers the baseline within an EARSIZE-high row. With a font height of 13
            // and a descent of 3, the baseline lands at y + 10 + 1.
            int n1 = metrics.getHeight();
            g2d.drawString(tip, x, y + (n1 - metrics.getDescent())
                    + ((EARSIZE - n1) / 2));
        }

        for (int i = 0; i < numLinks; i++) {
            Link link = (Link) links.get(i);
            paintPort(g2d, link);
        }

        // A non-null drag position means button 1 went down on a page and is being dragged. Unless
        // this is a Shift page-move, a rubber-band arrow is drawn.
        Point pos = mouseHandler.getDragPos();
        if (pos != null) { // We are in process of creating a link
            if (!pageDragOn) {
                Point start = mouseHandler.getDragStart();
                int x1 = start.x;
                int y1 = start.y;
                int x2 = pos.x;
                int y2 = pos.y;
                g2d.setColor(selArcColor);
                g2d.drawLine(x1, y1, x2, y2);
                paintArrow2(g2d, x1, y1, x2, y2);
            }
            PageBean dragBean = mouseHandler.getDragBean();
            Page pointerBeanPage = mouseHandler.getPointerBeanPage();

            // During a drag that started on a bean, the hovered bean of the zoomed page gets a
            // 1-pixel-larger outline.
            if (dragBean != null && pointerBeanPage != null) {
                g2d.drawRect(pointerBeanPage.x() + dragBean.lx, pointerBeanPage
                        .y()
                        + dragBean.ly, dragBean.lw + 1, dragBean.lh + 1);
            }
        } else {
            // Without a drag, the bean under the pointer, as tracked by mouseMoved, is outlined in
            // the same way.
            PageBean pointerBean = mouseHandler.getPointerBean();
            Page pointerBeanPage = mouseHandler.getPointerBeanPage();
            if (pointerBean != null && pointerBeanPage != null) {
                g2d.drawRect(pointerBeanPage.x() + pointerBean.lx, pointerBeanPage
                        .y()
                        + pointerBean.ly, pointerBean.lw + 1, pointerBean.lh + 1);
            }
        }
        // Antialiasing is turned back off, so the Graphics left for child painting, such as the
        // inline editor, uses the default.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    /**
     * Draws a link's polyline with a heavier stroke when the link is selected, adds the arrowhead,
     * and puts error icons where the link touches the error page.
     */
    private void paintLink(Graphics2D g, Link link) {
        int n;

        boolean selected = isSelected(link);

        // Draw the arc first.
        if (link.arcX == null || link.arcY == null) {
            return;
        }

        Stroke oldStroke = g.getStroke();
        if (selected) {
            g.setColor(selArcColor);
            g.setStroke(new BasicStroke((float) 1.5, BasicStroke.CAP_SQUARE,
                    BasicStroke.JOIN_MITER));
        } else {
            g.setColor(arcColor);
        }

        n = link.arcX.length;

        g.drawPolyline(link.arcX, link.arcY, n);
        // In the draggable layout the arrowhead follows the direction of the last segment. In the
        // fixed layout every link enters its target from the left, so the head always points east.
        if (draggableLayout) {
            paintArrow2(g, link.arcX[n-2], link.arcY[n-2],
                link.arcX[n-1], link.arcY[n-1]);
        } else {
            paintArrow(g, link.arcX[n - 1], link.arcY[n - 1], EAST);
        }
        g.setStroke(oldStroke);

        if (link.from == document.ERROR_PAGE) {
            // The icon sits just left of the start point, or just right of the end point,
            // vertically centered on the link.
            paintError(g, link.fx - ICONSIZE, link.fy - (ICONSIZE / 2));
        }
        if (link.to == document.ERROR_PAGE) {
            paintError(g, link.tx, link.ty - (ICONSIZE / 2));
        }
    }

    /**
     * Draws a link's outcome label and, unless the link starts at the error page, the small port
     * nib at its start point.
     */
    private void paintPort(Graphics2D g, Link link) {
        // Now, paint the port. All to be done with antialising texts.
        boolean selected = isSelected(link);
        g.setColor(selected ? selPageLabel : pageLabel);
        if (link.outcome != null) {
            if (draggableLayout) {
                String str = link.outcome;
                double ang = link.la;
                int x = link.lx;
                int y = link.lby;
                Rectangle2D textRect = 
                        g.getFontMetrics().getStringBounds(str, g);
                AffineTransform origTransform = g.getTransform();
                // rotate the text
                AffineTransform current = new AffineTransform();
                // Normalizes the label angle into the range 0 to 2π so the upside-down test below
                // needs only one interval.
                if (ang < 0) {
                    ang += 2 * Math.PI;
                }
                // Between 90 and 270 degrees the text would read upside down. It is then rotated a
                // further half turn and started from the far end, shifted by ICONSIZE, so it still
                // reads left to right.
                if (ang > Math.PI / 2.0 && ang < 3 * Math.PI / 2.0) {
                    int xx = x + (int) (textRect.getWidth() * Math.cos(ang));
                    int yy = y + (int) (textRect.getWidth() * Math.sin(ang));
                    xx -= ICONSIZE;
                    current.setToRotation(ang + Math.PI, xx, yy);
                    g.transform(current);
                    g.drawString(str, xx, yy);
                } else {
                    current.setToRotation(ang, x, y);
                    g.transform(current);
                    g.drawString(str, x, y);
                }
                // Restores the untransformed Graphics, since later drawing in this paint pass uses
                // unrotated coordinates.
                g.setTransform(origTransform);
            } else {
                g.drawString(link.outcome, link.lx, link.lby);
            }
        }
        if (link.from != document.ERROR_PAGE) {
            g.setColor(arcColor);
            // Draws the nib outline, then fills the inside one pixel in from it in the dark page
            // color.
            g.drawRect(link.fx - (PORTNIBWIDTH / 2), link.fy
                    - (PORTNIBHEIGHT / 2), PORTNIBWIDTH, PORTNIBHEIGHT);
            boolean linkFromSelected = isSelected(link.from);
            g
                    .setColor(selected || linkFromSelected ? selPageDarkBackground
                            : pageDarkBackground);
            g.fillRect(link.fx - ((PORTNIBWIDTH / 2) - 1), link.fy
                    - ((PORTNIBHEIGHT / 2) - 1), PORTNIBWIDTH - 1,
                    PORTNIBHEIGHT - 1);
        }
    }

    /**
     * Draws the arrowhead.
     * 
     * @param g -
     *                Graphics object.
     * @param x1 -
     *                X coordinate of starting point.
     * @param y1 -
     *                Y coordinate of starting point.
     * @param x2 -
     *                X coordinate of ending point.
     * @param y2 -
     *                Y coordinate of ending point.
     **/
    public void paintArrow2(Graphics2D g, int x1, int y1, int x2, int y2) {
        // Draw a straight-line arrow: two short lines from the end point,
        // turned to either side of the main line.
        int arrowLen = 8;
        int base = 7;
        double alpha = Math.sqrt(arrowLen * arrowLen - base * base);
        // Vector pointing from (x1,y1) to (x2,y2)
        int dx = x2 - x1;
        int dy = y2 - y1;
        // Length of this vector
        double d = Math.sqrt(dx * dx + dy * dy);
        // Vector pointing from x1 to x2 shortened by base and turned
        // aside by alpha, once to each side.
        int x = (int)((d - base) / d * dx - alpha / d * dy);
        int y = (int)((d - base) / d * dy + alpha / d * dx);
        int x3 = (int)((d - base) / d * dx + alpha / d * dy);
        int y3 = (int)((d - base) / d * dy - alpha / d * dx);
        // Wingtip end points, relative to the starting point
        int xx1 = x1 + x;
        int yy1 = y1 + y;
        int xx2 = x1 + x3;
        int yy2 = y1 + y3;
        // Draw the two wingtips
        g.drawLine(x2, y2, xx1, yy1);
        g.drawLine(x2, y2, xx2, yy2);
    }

    /**
     * Draws a fixed-size notched arrowhead with its tip at (x, y). direction must be EAST or WEST,
     * and any other value fails the assertion when assertions are on.
     */
    private void paintArrow(Graphics2D g, int x, int y, int direction) {
        int x1, x2, y1, y2, x3, y3, x4, y4;
        x1 = x;
        y1 = y;

        // The head opens away from the direction the arrow points to
        int sign = 1;
        if (direction == EAST) {
            sign = -1;
        } else {
            assert direction == WEST;
        }
        x2 = x + sign * ARROWSIZE;
        y2 = y - ARROWSIZEROT;
        x3 = x + sign * ARROWSIZE / 2;
        y3 = y;
        x4 = x + sign * ARROWSIZE;
        y4 = y + ARROWSIZEROT;

        arrowHeadPointsX[0] = x1;
        arrowHeadPointsY[0] = y1;
        arrowHeadPointsX[1] = x2;
        arrowHeadPointsY[1] = y2;
        arrowHeadPointsX[2] = x3;
        arrowHeadPointsY[2] = y3;
        arrowHeadPointsX[3] = x4;
        arrowHeadPointsY[3] = y4;
        arrowHeadPointsX[4] = x1;
        arrowHeadPointsY[4] = y1;

        g.drawPolyline(arrowHeadPointsX, arrowHeadPointsY, 5);
    }

    private void paintError(Graphics2D g, int x, int y) {
        Image errorIcon = getErrorIcon();
        if (errorIcon != null) {
            transform.setToTranslation(x, y);
            g.drawImage(errorIcon, transform, null);
        }
    }

    /**
     * Draws one page: its preview image or its folded-corner shape, its name, and an error icon if
     * the page's model is broken. For the zoomed page it also draws the bean rows and the
     * bean-to-link lines.
     */
    private void paintPage(Graphics2D g, Page page) {
        int n = metrics.getHeight();

        int x = page.x();
        int y = page.y();
        int w = page.w();
        int h = page.h();

        // The clip reaches n + 5 pixels above the page, so a zoomed previewed page can put its
        // name above the box. The extra pixel keeps the right and bottom border inside the clip.
        g.clipRect(x, y - n - 5, w + 1, h + 1 + n + 5);

        Paint oldPaint = g.getPaint();

        Color pageBack = null;
        Color pageDarkBack = null;

        if (isSelected(page)) {
            pageBack = selPageBackground;
            pageDarkBack = selPageDarkBackground;
        } else {
            pageBack = pageBackground;
            pageDarkBack = pageDarkBackground;
        }

        boolean previewed = false;
        // Pages with a preview show the image in place of the drawn shape. The zoomed page uses
        // the larger image.
        if (page.previewImage != null) {
            previewed = true;
            transform.setToTranslation(x, y);
            if (page == zoomed) {
                g.drawImage(page.previewZoomedImage, transform, null);
            } else {
                g.drawImage(page.previewImage, transform, null);
            }
            g.setColor(pageBorder);
            g.drawRect(x, y, w, h);
        } else {
            g.setColor(pageBack);
            g.setPaint(new GradientPaint(x, y, pageBack, x + w, y + h,
                    pageDarkBack));

            Composite saveComposite = g.getComposite();
            // The body and ear are filled at 80% opacity, then the composite is restored before
            // the opaque outline is drawn.
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                    0.8f));

            pagePointsX[0] = x;
            pagePointsY[0] = y;
            pagePointsX[1] = x + w - EARSIZE;
            pagePointsY[1] = y;
            pagePointsX[2] = x + w;
            pagePointsY[2] = y + EARSIZE;
            pagePointsX[3] = x + w;
            pagePointsY[3] = y + h;
            pagePointsX[4] = x;
            pagePointsY[4] = y + h;
            pagePointsX[5] = x;
            pagePointsY[5] = y;

            g.fillPolygon(pagePointsX, pagePointsY, 5);
            g.setPaint(oldPaint);

            g.setColor(pageDarkBack);
            earPointsX[0] = x + w - EARSIZE;
            earPointsY[0] = y;
            earPointsX[1] = x + w - EARSIZE;
            earPointsY[1] = y + EARSIZE;
            earPointsX[2] = x + w;
            earPointsY[2] = y + EARSIZE;
            earPointsX[3] = x + w - EARSIZE;
            earPointsY[3] = y;
            g.fillPolygon(earPointsX, earPointsY, 3);

            g.setComposite(saveComposite);

            g.setColor(pageBorder);
            g.drawPolyline(pagePointsX, pagePointsY, 6);
            g.drawPolyline(earPointsX, earPointsY, 4);
        }

        g.setColor(pageLabel);
        // By default the name sits left-aligned near mid-height. The zoomed page puts it in the
        // top row, and with a preview it moves above the box, centered on the page width.
        int labelx = x + 4;
        int labely = y + (h / 2) - 4;
        if (page == zoomed) {
            labely = y + (n - metrics.getDescent()) + 2;
            if (previewed) {
                labely -= (n + 4);
                labelx = x + ((w - getStringWidth(metrics, page.name)) / 2);
            }
        }
        g.drawString(page.name, labelx, labely);

        // draw the error icon
        if (page.model != null) {
            if (page.model.isBusted()) {
                // When the name sits below the top row, the error icon goes in the top-left
                // corner. Otherwise it goes just under the name.
                if (labely > (y + n)) {
                    paintError(g, x + 4, y + 4);
                } else {
                    paintError(g, x + 4, labely + 2);
                }
            }
        }

        // This is here for the zoomed canvas only.
        if (page == zoomed) {

            if ((page.beans != null) && (page.beans.size() > 0)) {

                int indent = 0;
                int beanCount = page.beans.size();

                // Computes the union rectangle of all bean rows, widened by 4 pixels for the
                // trailing icon, and shades it so the labels read over the preview.
                if (previewed && beanCount > 0) {
                    int minx = Integer.MAX_VALUE;
                    int miny = Integer.MAX_VALUE;
                    int maxx = Integer.MIN_VALUE;
                    int maxy = Integer.MIN_VALUE;

                    for (int i = 0; i < beanCount; i++) {
                        PageBean bean = (PageBean) page.beans.get(i);
                        int xx = x + bean.lx;
                        int yy = y + bean.ly;
                        int ww = xx + bean.lw + 4;
                        int hh = yy + bean.lh;
                        if (xx < minx) {
                            minx = xx;
                        }
                        if (ww > maxx) {
                            maxx = ww;
                        }
                        if (yy < miny) {
                            miny = yy;
                        }
                        if (hh > maxy) {
                            maxy = hh;
                        }
                    }

                    g.setColor(beanBackground);
                    g.fillRect(minx, miny + indent, maxx - minx, maxy - miny);

                    g.setColor(pageLabel);
                }

                for (int i = 0; i < beanCount; i++) {

                    PageBean bean = (PageBean) page.beans.get(i);

                    // Each bean row shows its icon at (lx, ly) and its name after ICONSIZE +
                    // ICONSPACING. The baseline comes from the bean's own lby.
                    g.drawString(bean.name, x + bean.lx + ICONSIZE
                            + ICONSPACING, y + bean.lby + indent);

                    if (bean.icon != null) {
                        float tx = x + bean.lx;
                        float ty = y + bean.ly + indent;
                        transform.setToTranslation(tx, ty);
                        g.drawImage(bean.icon, transform, null);
                    }

                    // A bean shows at most one trailing marker: the error icon takes precedence
                    // over the dynamic icon.
                    if (bean.error && (getErrorIcon() != null)) {
                        Image icon = getErrorIcon();
                        float tx = x + bean.lx + bean.lw + 2;
                        float ty = y + bean.ly + indent;
                        transform.setToTranslation(tx, ty);
                        g.drawImage(icon, transform, null);
                    } else if (bean.dynamic && getDynamicIcon() != null) {
                        Image icon = getDynamicIcon();
                        float tx = x + bean.lx + bean.lw + 2;
                        float ty = y + bean.ly + indent;
                        transform.setToTranslation(tx, ty);
                        g.drawImage(icon, transform, null);
                    }
                }

                if ((page.beanLinks != null) && (page.beanLinks.size() > 0)) {
                    g.setColor(previewed ? pageLabel : connectedColor);
                    int beanLinkCount = page.beanLinks.size();
                    for (int i = 0; i < beanLinkCount; i++) {
                        PageBeanLink link = (PageBeanLink) page.beanLinks
                                .get(i);
                        // Bean link coordinates are already absolute, unlike bean rows, which are
                        // relative to the page origin.
                        g.drawLine(link.fx, link.fy + indent, link.tx, link.ty);
                    }
                }
            } else if (beanStatus != null) {
                g.setColor(alertLabel);
                g.drawString(beanStatus, x + 3, y + h - 10);
            }
        }
    }

    /**
     * Returns the first page in document order whose box, edges included, contains the point.
     * Overlapping pages therefore resolve to the earlier one.
     */
    private Page getPageAt(Point point) {
        ArrayList pages = document.getPages();
        int n = pages.size();
        for (int i = 0; i < n; i++) {
            Page page = (Page) pages.get(i);
            if ((point.x < page.x()) || (point.x > page.x() + page.w())) {
                continue;
            }

            if ((point.y < page.y()) || (point.y > page.y() + page.h())) {
                continue;
            }

            return page;
        }
        return null;
    }

    /**
     * Bean rectangles are stored relative to their page, so the page origin is added before the
     * inclusive hit test. Pages with no beans return null.
     */
    private PageBean getBeanAt(Page page, Point point) {
        if ((page.beans == null) || (page.beans.size() == 0)) {
            return null;
        }

        int n = page.beans.size();
        for (int i = 0; i < n; i++) {
            PageBean bean = (PageBean) page.beans.get(i);
            int xx = bean.lx + page.x();
            int ww = xx + bean.lw;
            int yy = bean.ly + page.y();
            int hh = yy + bean.lh;

            if ((point.x < xx) || (point.x > ww)) {
                continue;
            }

            if ((point.y < yy) || (point.y > hh)) {
                continue;
            }

            return bean;
        }

        return null;
    }

    /**
     * Hit-tests the port nib of each link in the same rectangle paintPort draws. Links leaving the
     * error page have no nib and are skipped.
     */
    private Link getPortAt(Point point) {
        int n;

        ArrayList links = document.getLinks();
        n = links.size();
        for (int i = 0; i < n; i++) {
            Link link = (Link) links.get(i);
            if (link.from == document.ERROR_PAGE) {
                continue;
            }

            int x1 = link.fx - (PORTNIBWIDTH / 2);
            int x2 = x1 + PORTNIBWIDTH;
            int y1 = link.fy - (PORTNIBHEIGHT / 2);

            if ((point.x < x1) || (point.x > x2)) {
                continue;
            }

            if ((point.y < y1) || (point.y > (y1 + PORTNIBHEIGHT))) {
                continue;
            }

            return link;
        }
        return null;
    }

    /**
     * First checks the rectangles of the outcome labels. Failing that, it looks for the nearest
     * segment or end icon, using the larger of the x and y gaps as the distance.
     */
    private Link getLinkAt(Point point) {
        ArrayList links = document.getLinks();
        int n = links.size();
        for (int i = 0; i < n; i++) {
            Link link = (Link) links.get(i);

            if (point.x < link.lx) {
                continue;
            }

            if (point.x > (link.lx + link.lw)) {
                continue;
            }

            if (point.y < link.ly) {
                continue;
            }

            if (point.y > (link.ly + link.lh)) {
                continue;
            }

            return link;
        }

        int smallestValue = Integer.MAX_VALUE;
        Link selectedLink = null;
        int i;

        n = links.size();
        for (i = 0; i < n; i++) {
            Link link = (Link) links.get(i);
            int m = link.arcX.length;

            // Each segment is treated as axis-aligned: equal x coordinates mean vertical, anything
            // else is measured as horizontal along its first point's y.
            for (int j = 0; j < (m - 1); j++) {
                if (link.arcX[j] == link.arcX[j + 1]) {
                    // vertical
                    int metricHoriz = Math.abs(link.arcX[j] - point.x);
                    int y1Horiz = link.arcY[j];
                    int y2Horiz = link.arcY[j + 1];
                    if (y1Horiz > y2Horiz) {
                        int t;
                        t = y1Horiz;
                        y1Horiz = y2Horiz;
                        y2Horiz = t;
                    }
                    // A segment counts only if the point is within the threshold across it and
                    // within the threshold past either end. For a horizontal segment
                    // (0,100)-(200,100) and a point (50,105), the distance is max(0,5) = 5.
                    if (metricHoriz < LINK_THRESHOLD
                            && point.y > (y1Horiz - LINK_THRESHOLD)
                            && point.y < (y2Horiz + LINK_THRESHOLD)) {
                        int dist;
                        if (point.y > y2Horiz) {
                            dist = point.y - y2Horiz;
                        } else if (point.y < y1Horiz) {
                            dist = y1Horiz - point.y;
                        } else {
                            dist = 0;
                        }
                        dist = Math.max(metricHoriz, dist);
                        if (dist < smallestValue) {
                            smallestValue = dist;
                            selectedLink = link;
                        }
                    }
                } else {
                    // horizontal
                    int metricVert = Math.abs(link.arcY[j] - point.y);
                    int x1Vert = link.arcX[j];
                    int x2Vert = link.arcX[j + 1];
                    if (x1Vert > x2Vert) {
                        int t;
                        t = x1Vert;
                        x1Vert = x2Vert;
                        x2Vert = t;
                    }
                    if (metricVert < LINK_THRESHOLD
                            && point.x > (x1Vert - LINK_THRESHOLD)
                            && point.x < (x2Vert + LINK_THRESHOLD)) {
                        int dist;
                        if (point.x > x2Vert) {
                            dist = point.x - x2Vert;
                        } else if (point.x < x1Vert) {
                            dist = x1Vert - point.x;
                        } else {
                            dist = 0;
                        }
                        dist = Math.max(dist, metricVert);
                        if (dist < smallestValue) {
                            smallestValue = dist;
                            selectedLink = link;
                        }
                    }
                }
            }
            // The arrow end also counts as a target: a square of ICONSIZE centered on the last arc
            // point, measured the same way as the segments.
            int xx = link.arcX[m - 1] - ICONSIZE / 2;
            int yy = link.arcY[m - 1] - ICONSIZE / 2;
            int ww = link.arcX[m - 1] + ICONSIZE / 2;
            int hh = link.arcY[m - 1] + ICONSIZE / 2;
            int metricX;
            int metricY;
            if (point.x < xx) {
                metricX = xx - point.x;
            } else if (point.x > ww) {
                metricX = point.x - ww;
            } else {
                metricX = 0;
            }
            if (point.y < yy) {
                metricY = yy - point.y;
            } else if (point.y > hh) {
                metricY = point.y - hh;
            } else {
                metricY = 0;
            }
            int dist = Math.max(metricX, metricY);
            if (dist < smallestValue) {
                smallestValue = dist;
                selectedLink = link;
            }
        }
        // The closest candidate wins only if it is strictly closer than LINK_THRESHOLD, otherwise
        // nothing is hit.
        if (smallestValue < LINK_THRESHOLD) {
            return selectedLink;
        }

        return null;
    }

    /**
     * Clears the selection, then selects the first hit in priority order: port, page, then link.
     * It returns the selected object or null and always refreshes the activated nodes.
     */
    private Object selectAt(MouseEvent e, boolean moving, Page skip) {
        Object selectedObject = null;
        Point point = e.getPoint();

        setSelected(null);
        selectedObject = getPortAt(point);
        if (selectedObject != null) {
            // While dragging from page skip, a port or link counts only if it belongs to that
            // page, and a page counts only if it is a different page. This highlights a valid drop
            // target.
            if ((skip == null) || (((Link) selectedObject).from == skip)) {
                setSelected(selectedObject);
                updateNodes();
                return selectedObject;
            }
        }

        selectedObject = getPageAt(point);
        if (selectedObject != null) {
            if ((skip == null) || (selectedObject != skip)) {
                setSelected(selectedObject);
                updateNodes();
                return selectedObject;
            }
        }

        // Hover selection for moves without a drag considers only ports and pages, which skips the
        // costlier link search.
        if (moving) {
            updateNodes();
            return null;
        }

        selectedObject = getLinkAt(point);
        if (selectedObject != null) {
            if ((skip == null) || (((Link) selectedObject).from == skip)) {
                setSelected(selectedObject);
                updateNodes();
                return selectedObject;
            }
        }

        updateNodes();
        return null;
    }

    /**
     * Sets selected.
     * 
     * @param object -
     *                object to be set
     */
    public void setSelected(Object object) {
        // The owning view is notified only when the selection changes between empty and non-empty,
        // not when one object replaces another.
        boolean oldEmpty = isSelectionEmpty();
        if (object != null) {
            selected = new ArrayList(1);
            selected.add(object);
        } else {
            selected = null;
        }
        boolean newEmpty = isSelectionEmpty();
        if (oldEmpty != newEmpty) {
            if (newEmpty) {
                topcomp.disableCutCopyDelete();
            } else {
                topcomp.enableCutCopyDelete();
            }
        }
    }

    /**
     * Checks to see if the presented Page or Link is part of a selection.
     * 
     * @param object -
     *                object to check.
     * @return true or false based upon is the argument is in the selection.
     */
    public boolean isSelected(Object object) {
        // Membership is tested by reference, so only the very Page or Link instances stored by
        // setSelected match.
        if ((selected == null) || (selected.size() == 0)) {
            return false;
        }

        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i) == object) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true if no nodes are selected.
     * 
     * @return true or false based upon whether the selection list is empty or
     *         not.
     */
    public boolean isSelectionEmpty() {
        return (selected == null) || (selected.size() == 0);
    }

    /**
     * Deletes the selected nodes.
     */
    public void deleteSelection() {
        // Asks for confirmation, then deletes each selected link through the document, and each
        // selected page through its backing file's node and its own node.
        String label = null; // i18n
        String title = null; // i18n
        NotifyDescriptor nd;

        if (isSelectionEmpty()) {
            return;
        }

        // A single object is named by its link outcome, its primary file name with extension, or
        // its toString. Several objects are counted instead.
        if (selected.size() == 1) {
            String name = null;
            if (selected.get(0) instanceof Link) {
                name = ((Link) selected.get(0)).outcome;
            } else if (selected.get(0) instanceof Page) {
                name = ((Page) selected.get(0)).dobj.getPrimaryFile().getNameExt();
            } else {
                name = selected.get(0).toString();
            }
            label = NbBundle.getMessage(PageFlowGraph.class,
                    "MSG_ConfirmDeleteObject", name); //NOI18N
            title = NbBundle.getMessage(PageFlowGraph.class,
                    "MSG_ConfirmDeleteObjectTitle");
        } else {
            label = NbBundle.getMessage(PageFlowGraph.class,
                    "MSG_ConfirmDeleteObjects", new Integer(selected.size())); 
            title = NbBundle.getMessage(PageFlowGraph.class,
                    "MSG_ConfirmDeleteObjectsTitle"); 
        }

        nd = new NotifyDescriptor.Confirmation(label, title,
                NotifyDescriptor.YES_NO_OPTION);
        Object option = DialogDisplayer.getDefault().notify(nd);
        if (!NotifyDescriptor.YES_OPTION.equals(option)) {
            return;
        }

        // Keep a reference, the field is cleared before deleting
        List delSelected = selected;
        // The field is cleared before any deletion runs, so code triggered by the deletions sees
        // an empty selection.
        selected = null;

        for (int i = 0; i < delSelected.size(); i++) {
            Object obj = delSelected.get(i);
            if (obj instanceof Link) {
                Link link = (Link) obj;
                document.removeLink(link);
                setTip(null);
            } else if (obj instanceof Page) {
                Page page = (Page) obj;
                // A deleted page that is zoomed is unzoomed first, so the zoom state does not keep
                // the removed page.
                if (page == zoomed) {
                    unzoom(null, true);
                }

                WebAppProject waProject = document.getProject();
                if (waProject != null) {
                    waProject.getBackingPackage('.');
                    // The Java backing file of the page's project item is destroyed before the
                    // page itself. A failure on either is reported, and the loop goes on with the
                    // next object.
                    GenericItem item = waProject.getBackingFile(
                            GenericItem.findItem(page.dobj));
                    if (item != null) {
                        DataObject bdo = item.getDataObject();
                        if (bdo != null) {
                            Node bn = bdo.getNodeDelegate();
                            if (bn.canDestroy()) {
                                try {
                                    bn.destroy();
                                } catch (IOException ioe) {
                                    ErrorManager.getDefault().notify(ioe);
                                }
                            }
                        }
                    }
                }
                Node n = page.dobj.getNodeDelegate();
                if (n.canDestroy()) {
                    try {
                        n.destroy();
                    } catch (IOException ioe) {
                        ErrorManager.getDefault().notify(ioe);
                    }
                }
            } else {
                assert false; // should not happen
            }
        }
        updateNodes();
        // Called directly because the earlier clearing of the field bypassed setSelected's
        // empty-state notification.
        topcomp.disableCutCopyDelete();
    }

    /**
     * Makes the nodes of the selection the activated nodes.
     */
    public void updateNodes() {
        // Turns the selection into nodes for the window system: pages use their data object's
        // node, and each link gets a new LinkNode tied to the document's data object.
        DataObject pdo;

        try {
            pdo = DataObject.find(document.getFile());
        } catch (DataObjectNotFoundException e) {
            pdo = null;
        }

        // XXX I now create a different node for each option. Eventually this
        // might
        // be necessary anyway, in case for example something is both a link
        // and a
        // port.
        if (selected == null || selected.size() <= 0) {
            return;
        }

        Iterator it = selected.iterator();
        ArrayList nodes = new ArrayList(selected.size());
        while (it.hasNext()) {
            Object obj = it.next();
            Node n = null;
            if (obj instanceof Page) {
                n = ((Page) obj).dobj.getNodeDelegate();
            } else if (obj instanceof Link) {
                LinkNode ln = new LinkNode(document, (Link) obj);
                ln.setDataObject(pdo);
                n = ln;
           }
            nodes.add(n);
        }
        final Node[] nds = (Node[]) nodes.toArray(new Node[nodes.size()]);
        // Problem, if selected prior to Page Flow opening then the some
        // operations
        // involving the PageFlow need to be guarded.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                topcomp.setActivatedNodes(nds);
            }
        });
    }

    /**
     * Makes the page under the pointer the zoomed page. Bean scanning runs through
     * RequestProcessor off the event thread, while the page shows a scanning message. Clicking
     * empty canvas unzooms.
     */
    private void zoom(MouseEvent e) {

        Page page = getPageAt(e.getPoint());
        if (page == zoomed) {
            return;
        }
        if (page != null) {
            if (zoomed != null) {

            }
            zoomed = page;
            // Only link routes are marked dirty, because zooming a page changes where bean links
            // and ports are drawn.
            layoutLinksDirty = true;
            beanStatus = NbBundle.getMessage(PageFlowGraph.class,
                    "ScanningPage"); 
            RequestProcessor.postRequest(new Runnable() {
                public void run() {
                    if (zoomed != null) {
                        focusPage(zoomed);
                    }
                }
            });
            repaint();
        } else {
            unzoom(e, true);
        }
    }

    /**
     * With force false this is a press handler: a press on another page switches the zoom, and a
     * press on the zoomed page keeps it. Only a press on empty canvas falls through to unzoom.
     */
    private void unzoom(MouseEvent e, boolean force) {
        if (zoomed == null) {
            return;
        }
        if (!force) {
            Page p = getPageAt(e.getPoint());
            if (p != null) {
                if (p != zoomed) {
                    zoom(e);
                }
                return;
            }
        }
        zoomed = null;
        // The pointer bean belongs to the zoomed page, so it is cleared along with the zoom to
        // stop the hover outline.
        mouseHandler.clearPointerBean();
        layoutLinksDirty = true;
        setTip(null);
        repaint();
    }

    /**
     * Looks up the window system's TopComponent registry by reflection. The popup is shown if
     * there is no registry, if this component is inside the activated component, or if it sits in
     * a dialog. Any reflection failure is logged and the popup is shown anyway.
     */
    private static boolean shouldPopupBeDisplayed(Component comp) {
        try {
            Class c = Class.forName("org.openide.windows.TopComponent$Registry");
            Object registry = Lookup.getDefault().lookup(c);

            if (registry == null) {
                return true;
            }

            Method m = c.getMethod("getActivated", new Class[] {});
            Object activated = m.invoke(registry, new Object[] {});

            if (SwingUtilities.isDescendingFrom(comp, (Component) activated)) {
                return true;
            }

            Window ancestor = SwingUtilities.getWindowAncestor(comp);

            if (ancestor instanceof Dialog) {
                return true;
            }
        } catch (Exception e) {
            ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
            return true; // default
        }

        return false;
    }

    /**
     * Builds a fresh popup for the point (x, y) in graph coordinates. Items that edit the zoomed
     * page appear only when it is zoomed and its model is not broken.
     */
    private JPopupMenu createPopup(int x, int y, JComponent component) {
        JPopupMenu menu = new JPopupMenuPlus();
        JMenuItem item;

        previewItem = new JMenuItem(NbBundle.getMessage(PageFlowGraph.class,
                "Preview"));
        menu.add(previewItem);
        previewItem.addActionListener(this);

        menu.addSeparator();

        if (zoomed != null && zoomed.model != null && !zoomed.model.isBusted()) {

            // A bean under the pointer gets an extra item whose label depends on its dynamic flag.
            // Both labels call the bean's default handler.
            final PageBean bean = getBeanAt(zoomed, new Point(x, y));
            if (bean != null) {
                String label;
                if (!bean.dynamic) {
                    label = NbBundle.getMessage(PageFlowGraph.class,
                            "MakeDynamic"); 
                } else {
                    label = NbBundle.getMessage(PageFlowGraph.class,
                            "OpenDynamic"); 
                }
                item = new JMenuItem(label);
                menu.add(item);
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        bean.on.model.openDefaultHandler(bean.bean);
                    }
                });
            }

            openFormItem = new JMenuItem(NbBundle.getMessage(PageFlowGraph.class,
                    "OpenForm"));
            menu.add(openFormItem);
            openFormItem.addActionListener(this);

            menu.addSeparator();

            addButtonItem = new JMenuItem(NbBundle.getMessage(PageFlowGraph.class, 
                    "AddButton"));
            menu.add(addButtonItem);
            addButtonItem.addActionListener(this);

            addLinkItem = new JMenuItem(NbBundle.getMessage(PageFlowGraph.class, 
                    "AddHyperlink"));
            menu.add(addLinkItem);
            addLinkItem.addActionListener(this);

            menu.addSeparator();
        }

        newFormItem = new JMenuItem(NbBundle.getMessage(PageFlowGraph.class,
                "NewWebForm"));
        menu.add(newFormItem);
        newFormItem.addActionListener(this);

        menu.addSeparator();

        // Cut, Copy, Paste and Delete are the platform's global actions, bound to this component
        // through Utilities.actionsToPopup.
        Action[] actions = new SystemAction[] {
                SystemAction.get(org.openide.actions.CutAction.class),
                SystemAction.get(org.openide.actions.CopyAction.class),
                SystemAction.get(org.openide.actions.PasteAction.class),
                SystemAction.get(org.openide.actions.DeleteAction.class) };
        Utilities.actionsToPopup(actions, component, menu);

        menu.addSeparator();
        
        layoutSubMenu = new JMenu();
        layoutSubMenu.setText(NbBundle.getMessage(PageFlowGraph.class,
                "LayoutMenuLabel"));
        
        layoutMenubuttonGroup = new ButtonGroup();
        
        draggableLayoutMenuItem = new JRadioButtonMenuItem(
                NbBundle.getMessage(PageFlowGraph.class,
                "DraggableLayoutLabel"));
        draggableLayoutMenuItem.addActionListener(this);
        layoutMenubuttonGroup.add(draggableLayoutMenuItem);
        layoutSubMenu.add(draggableLayoutMenuItem);

        fixedLayoutMenuItem = new JRadioButtonMenuItem(
                NbBundle.getMessage(PageFlowGraph.class,
                "FixedLayoutLabel"));
        layoutMenubuttonGroup.add(fixedLayoutMenuItem);
        fixedLayoutMenuItem.addActionListener(this);
        fixedLayoutMenuItem.setSelected(true);
        layoutSubMenu.add(fixedLayoutMenuItem);

        // The radio buttons reflect the current draggableLayout value, so the menu shows the
        // layout in effect.
        if (draggableLayout) {
            draggableLayoutMenuItem.setSelected(true);
        } else {
            fixedLayoutMenuItem.setSelected(true);
        }

        menu.add(layoutSubMenu);
        
        // Straight versus arc links apply only to the draggable layout, so the checkbox is offered
        // only there.
        if (draggableLayout) {
            // add the checkbox menuItem for straight link type
            linkTypeMenuItem = new JCheckBoxMenuItem(NbBundle.getMessage(
                    PageFlowGraph.class, "WiredLink")); 
            linkTypeMenuItem.addActionListener(this);
            if (linkType == ARC_LINE) {
                linkTypeMenuItem.setSelected(true);
            }
            menu.add(linkTypeMenuItem);        
        }

        return menu;
    }

    //  ActionListener implementation

    /**
     * Performs actions.
     * 
     * @param event -
     *                event.
     * 
     */
    public void actionPerformed(ActionEvent event) {
        // Handles events by comparing the source with the item fields. Since createPopup replaces
        // these fields, only items from the most recent popup match.
        Object source = event.getSource();
        if (source == newFormItem) {
            newWebForm();
        } else if (source == previewItem) {
            updatePreviews();
        } else if (source == openFormItem) {
            openForm(zoomed);
        } else if (source == addButtonItem) {
            addComponent(addButtonItem, zoomed,
                    "javax.faces.component.html.HtmlCommandButton"); 
        } else if (source == addLinkItem) {
            addComponent(addLinkItem, zoomed,
                    "javax.faces.component.html.HtmlCommandLink"); 
        } else if (source == draggableLayoutMenuItem) {
            // Switching to the draggable layout restores every page's saved location before the
            // full relayout, so pages return to where they were last dragged.
            layout = new DraggableLayout();
            layoutPagesDirty = true;
            layoutLinksDirty = true;
            // Restore the saved locations
            List pages = document.getPages();
            for (int i = 0; i < pages.size(); i++) {
                ((Page) pages.get(i)).restoreLocation();
            }
            draggableLayout = true;
            repaint();
        } else if (source == fixedLayoutMenuItem) {
            draggableLayout = false;
            layout = new FlatLayout();
            layoutPagesDirty = true;
            layoutLinksDirty = true;
            repaint();
        } else if (source == linkTypeMenuItem) {
            // linkType is static, so this choice applies to all graphs in the same JVM.
            linkType = linkTypeMenuItem.isSelected() ? 
                ARC_LINE : STRAIGHT_LINE;
            layoutPagesDirty = true;
            layoutLinksDirty = true;
            repaint();
        } else {
            Thread.dumpStack();
        }

    }

    /**
     * Updates the preview.
     * 
     */
    public void updatePreviews() {
        // For each page with design views, syncs its model and renders its body twice, once at the
        // page size and once at the zoomed size. Pages with a broken model keep their old
        // previews.
        if (!previewing) {
            return;
        }

        ArrayList pages = document.getPages();
        int n = pages.size();

        for (int i = 0; i < n; i++) {
            Page page = (Page) pages.get(i);
            DesignViewsCookie cookie = (DesignViewsCookie) page.dobj
                    .getCookie(DesignViewsCookie.class);

            if (cookie != null) {
                WebForm wf = cookie.getWebForm();
                wf.getModel().sync();

                if (!wf.getModel().isBusted()) {
                    com.sun.rave.text.Document doc = wf.getDocument();

                    Element elem = doc.getBody();
                    if (elem != null) {
                        PageBox pb = new PageBox(null, doc, elem);
                        page.previewImage = pb.drawPreview(null, PAGEWIDTH,
                                PAGEHEIGHT);
                        page.previewZoomedImage = pb.drawPreview(null,
                                ZOOMEDPAGEWIDTH, ZOOMEDPAGEHEIGHT);
                    }
                }
            }
        }

        repaint();
    }

    /**
     * Opens form.
     * 
     * @param page -
     *                page to be opened.
     */
    private void openForm(Page page) {
        // Pages without an OpenCookie are ignored.
        OpenCookie oc = (OpenCookie) page.dobj
                .getCookie(OpenCookie.class);
        if (oc != null) {
            oc.open();
        }
    }

    /**
     * Creates a new web form.
     * 
     */
    private void newWebForm() {
        // Prompts for a form name, then creates a JSP from the Page.jsp template in the web folder
        // and a Java file of the same name from Page.java in the backing folder.
        WebAppProject project = document.getProject();
        if (project == null) {
            return;
        }

        DataFolder folder = (DataFolder) 
            ((GenericItem) document.getWebFolder()).getDataObject();
        DataObject dobjForm = null;

        FormNamePanel newPanel = new FormNamePanel(project, "Page"); //NOI18N
        
			String title = NbBundle.getMessage(PageFlowGraph.class,
	                        "NewFormTitle"); //NOI18N
        DialogDescriptor dd = new DialogDescriptor(newPanel, title, true,
                DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION,
                DialogDescriptor.DEFAULT_ALIGN, null, null);
        Dialog d = DialogDisplayer.getDefault().createDialog(dd);
        newPanel.setDescriptor(dd);

        d.show();
        dd.getValue().toString();
        // Cancel, or a name rejected by WebFormIterator.isValidName, ends the method without
        // creating anything.
        if (!dd.getValue().equals(DialogDescriptor.OK_OPTION)) {
            return;
        }

        String formName = newPanel.getName();
        if (!WebFormIterator.isValidName(document.getProject(), formName)) {
            return;
        }

        try {
            FileSystem sfs = Repository.getDefault().getDefaultFileSystem();

            // create the jsp file
            String templateName = "Templates/webapps/Page.jsp"; //NOI18N
            FileObject fo = sfs.findResource(templateName);
            if (fo == null) {
                throw new IOException(
                        "Can't find template FileObject for " + templateName);
            }
            dobjForm = DataObject.find(fo).createFromTemplate(folder, formName);

            // create the java backing file
            FileObject foBacking;
            folder = (DataFolder) project.getBackingFolder().getDataObject();
            templateName = "Templates/webapps/Page.java"; // NOI18N
            foBacking = sfs.findResource(templateName);
            if (foBacking == null) {
                throw new IOException(
                        "Can't find template FileObject for " + templateName);
            }

            DataObject.find(foBacking).createFromTemplate(folder, formName);

            // A new form with no matching model is only logged, not treated as a failure. Any
            // exception during creation is reported through ErrorManager.
            if (dobjForm != null
                    && ((FacesModelSet) document.getOwner())
                            .getFacesModel(dobjForm.getPrimaryFile()) == null) {
                ErrorManager.getDefault().log(
                        dobjForm + " has no insync Model!"); // NOI18N
            }
        } catch (Exception e) {
            ErrorManager.getDefault().notify(e);
        }
    }

    /**
     * Adds a component of class type to the page's model under a write lock labeled with the menu
     * item text. The finally block releases the lock on every path, including when no bean is
     * created.
     */
    private void addComponent(JMenuItem source, Page page, String type) {
        UndoEvent undoEvent = null;

        try {
            undoEvent = page.model.writeLock(source.getText());

            LiveBean bean = page.model.getLiveUnit().createBean(type, null, null);
            
            if (bean == null) {
               return; 
            }

            // Lets the model record the creation of the new bean. The link layout is then marked
            // dirty because the bean set changed.
            page.model.annotateCreate(bean);
            
            
            layoutLinksDirty = true;
        } catch (Exception e) {
            ErrorManager.getDefault().notify(e);
        } finally {
            page.model.writeUnlock(undoEvent);
        }

        // Rescans the page's beans so the zoomed view and tip reflect the change. This also runs
        // after a failed creation.
        focusPage(page);
    }

    /**
     * Commits the trimmed editor text as the link outcome, then removes the editor. Does nothing
     * when no edit is active.
     */
    protected void finishEditing() {
        if (inlineEditor != null) {
            document.setOutcome(editedLink, inlineEditor.getText().trim());
            updateNodes();
            JTextField tf = inlineEditor;
            // Focus is checked before the field is removed, so focus can return to the graph only
            // if the user was actually typing.
            boolean hasFocus = inlineEditor.hasFocus() || hasFocus();
            // Clearing the fields before remove means a focus-lost event fired during removal
            // calls finishEditing again and finds no editor.
            inlineEditor = null;
            editedLink = null;
            setTip(null);
            repaint();
            remove(tf);
            if (hasFocus) {
                requestFocus();
            }
        }
    }

    protected boolean isEditing() {
        return inlineEditor != null;
    }

    /**
     * Has a side effect: a tip whose reference differs from the previous call restarts the bulb
     * fade at 255. It is called during painting.
     */
    private String getTip() {
        if (tip != prevTip) {
            tipFrame = 255;
            scheduleBulbRepaints();
        }
        prevTip = tip;
        return tip;
    }

    /**
     * Set the tip string.
     * @param tooltip The tip string
     */
    private void setTip(String tooltip) {
        // Setting the same tip, or null over null, does nothing, so paintComponent can call this
        // on every paint without endless repaints.
        if (tip == null && tooltip == null) {
            return;
        }
        if (tip != null && tooltip != null && tip.equals(tooltip)) {
            return;
        }
        tip = tooltip;
        repaint();
    }

    /**
     * Each step lowers tipFrame by 25 and schedules the next one 100 ms later. From 255 it runs
     * 230, 205, …, 5, then clamps to 0, a fade of about one second.
     */
    private void scheduleBulbRepaints() {
        tipFrame -= 25;
        if (tipFrame > 0) {
            if (runTimer != null) {
                runTimer.stop();
                runTimer = null;
            }
            runTimer = new Timer(100, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    scheduleBulbRepaints();
                }
            });
            runTimer.setRepeats(false);
            runTimer.setCoalesce(true);
            runTimer.start();
        } else {
            tipFrame = 0;
        }
        repaint();
    }

    /**
     * Any edit already in progress is committed first. A borderless text field, 9 columns wide, is
     * then placed over the link's label rectangle.
     */
    protected void startEditing(final Link link) {
        finishEditing();
        editedLink = link;
        inlineEditor = new JTextField();
        inlineEditor.setBackground(canvasBackground);

        inlineEditor.setFont(smallFont);

        if (link.outcome != null) {
            inlineEditor.setText(link.outcome);
        }

        inlineEditor.selectAll();

        inlineEditor.setBorder(null);

        // Pressing Enter commits the edit.
        inlineEditor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                finishEditing();
            }
        });

        inlineEditor.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent ev) {
                if (!ev.isTemporary()) {
                    ((JTextField) ev.getComponent()).selectAll();
                }
            }

            // Only permanent focus loss commits. Temporary losses, such as a popup opening, keep
            // the edit open.
            public void focusLost(FocusEvent ev) {
                if (!ev.isTemporary()) {
                    finishEditing();
                }
            }

        });

        add(inlineEditor);

        inlineEditor.setColumns(9);
        Dimension d = inlineEditor.getPreferredSize();
        inlineEditor.setBounds(link.lx, link.ly, d.width, d.height);
        inlineEditor.validate();

        setTip(NbBundle.getMessage(PageFlowGraph.class,
                "RenameLinkTip")); 

        repaint();

        // The field is added, sized and validated before it asks for focus, so a focus gain
        // selects its existing text.
        inlineEditor.requestFocus();
    }

    /**
     * Refreshes the page's beans through the document and sets the zoomed page's status and tip
     * for the outcome: errors, no beans, or a hint to connect beans.
     */
    private void focusPage(Page page) {
        if (!document.updateBeans(page)) {
            beanStatus = NbBundle.getMessage(PageFlowGraph.class,
                    "PageErrors"); 
            System.out.println("Focus page had problems: fix errors"); 
            setTip(NbBundle.getMessage(PageFlowGraph.class,
                    "FixPageErrorTip")); 
        }
        else if ((page.beans == null) || (page.beans.size() == 0)) {
            beanStatus = NbBundle.getMessage(PageFlowGraph.class,
                    "NoBeans"); 
            setTip(NbBundle.getMessage(PageFlowGraph.class,
                    "AddFirstTip")); 
        } else {
            setTip(NbBundle.getMessage(PageFlowGraph.class,
                    "BeanConnectTip"));
        }
        repaint();
    }

    /**
     * Handles mouse events.
     * 
     */
    public class MouseHandler extends MouseAdapter implements
            MouseMotionListener {

        /**
         * Bean under the press point when a drag from a page began. On release it decides whether
         * the drag binds that bean to a link.
         */
        private PageBean dragBean;
        private PageBean currBean;
        private Page currPage;
        /**
         * dragBegin is set only when button 1 goes down on a page. dragCurr follows the pointer
         * while dragging, and a non-null dragCurr is what paint draws as a rubber band.
         */
        private Point dragBegin;
        private Point dragCurr;
        private boolean mouseOver;

        /**
         * Compared with == against getModifiersEx, so it matches only button 1 plus Shift with no
         * other modifier held.
         */
        int selectMask = InputEvent.BUTTON1_DOWN_MASK
                | InputEvent.SHIFT_DOWN_MASK;

        PageBean getDragBean() {
            return dragBean;
        }

        /**
         * Clears the point bean.
         */
        void clearPointerBean() {
            currBean = null;
            currPage = null;
        }

        /**
         * Gets the pointer bean.
         * 
         * @return PageBean object;
         */
        PageBean getPointerBean() {
            return currBean;
        }

        /**
         * Gets the pointer bean page.
         * 
         * @return Page object.
         */
        Page getPointerBeanPage() {
            return currPage;
        }

        /**
         * Gets the starting drag point.
         * 
         * @return Point object with coordinates.
         */
        Point getDragStart() {
            return dragBegin;
        }

        /**
         * Gets the ending drag point.
         * 
         * @return Point object with coordinates.
         */
        Point getDragPos() {
            return dragCurr;
        }

        /**
         * Checks to see if the mouse is hovering.
         * 
         * @return true or false based upon hover.
         */
        boolean isMouseOver() {
            return mouseOver;
        }

        /**
         * Handles mouse clicked events.
         * 
         * @param e
         */
        public void mouseClicked(MouseEvent e) {
            // Double-click on a bean opens its default handler, on a page opens the form, and on a
            // link starts inline editing of its outcome. Each case returns early.
            if (MouseUtils.isDoubleClick(e)) {
                Page page = getPageAt(e.getPoint());
                if (page != null) {
                    PageBean bean = getBeanAt(page, e.getPoint());
                    if (bean != null) {
                        page.model.openDefaultHandler(bean.bean);
                    } else {
                        openForm(page);
                    }
                    return;
                } else {
                    Link link = getLinkAt(e.getPoint());
                    if (link != null) {
                        startEditing(link);
                        return;
                    }
                }
            }

            // Any other click zooms to or out of the page under the pointer, except a click with
            // exactly Shift and button 1 held.
            if (e.getModifiersEx() != selectMask) {
                zoom(e);
            }
            repaint();
        }

        /**
         * Handles mouse dragged events
         * 
         * @param e
         */
        public void mouseDragged(MouseEvent e) {
            // Scrolling the area around the pointer into view gives auto-scroll when dragging near
            // the viewport edge.
            ensureVisible(e.getPoint());

            if (dragBegin != null) {
                dragCurr = e.getPoint();
                // Moving page
                if (pageDragOn && draggableLayout) {
                    // The page moves by the pointer's change since the last event. With prevPos
                    // (100,100) and an event at (105,98), it moves 5 right and 2 up.
                    draggedPage.setX(draggedPage.x()
                            + (int)(e.getX() - prevPos.getX()));
                    draggedPage.setY(draggedPage.y()
                            + (int)(e.getY() - prevPos.getY()));
                    prevPos = e.getPoint();
                    if (draggableLayout) {
                        layoutLinksDirty = true;
                    }
                }
                // Selection during the drag skips the source page, so a hovered target page or a
                // port of the source is highlighted.
                selectAt(e, false, getPageAt(dragBegin));
            } else {
                // A drag that did not start on a page only tracks ports and pages under the
                // pointer.
                selectAt(e, true, null);
            }
            repaint();
        }

        private void ensureVisible(Point point) {
            Rectangle r = new Rectangle(point.x - (SCROLLZONE / 2), point.y
                    - (SCROLLZONE / 2), SCROLLZONE, SCROLLZONE);
            scrollRectToVisible(r);
        }

        /**
         * Handles mouse pressed events.
         * 
         */
        public void mousePressed(MouseEvent e) {
            // While an outcome is being edited, a press only commits the edit. It does not select
            // or zoom.
            if (isEditing()) {
                finishEditing();
                return;
            }

            // Every press first lets unzoom decide between keeping, switching or dropping the
            // zoomed page, using the press point.
            unzoom(e, false);
            ensureVisible(e.getPoint());

            if (isMenuEvent(e)) {
                // The item under the pointer is selected first, so the Cut, Copy and Delete items
                // in the popup act on it.
                selectAt(e, false, null);

                // Popup is invoked on the last component in the event path
                Point pt = SwingUtilities.convertPoint(e.getComponent(), e
                        .getX(), e.getY(), PageFlowGraph.this);

                popupMenu = createPopup((int) pt.getX(), (int) pt
                        .getY(), PageFlowGraph.this);

                if (popupMenu.getSubElements().length > 0) {
                    // Show only inside the active TopComponent or a dialog
                    if (shouldPopupBeDisplayed(PageFlowGraph.this)) {
                        popupMenu
                                .show(PageFlowGraph.this, (int) pt.getX(),
                                        (int) pt.getY());
                    }
                }
                repaint();
            } else {
                StatusDisplayer.getDefault().setStatusText(
                        NbBundle.getMessage(PageFlowGraph.class, "MousePressHelp"));

                // A press on a page records the drag origin and the bean under it. A press with
                // exactly Shift and button 1 also starts moving the page.
                Object obj = selectAt(e, false, null);
                if (obj instanceof Page) {
                    if (e.getModifiersEx() == selectMask) { // Shift with button 1 pressed
                        pageDragOn = true;
                        prevPos = e.getPoint();
                        draggedPage = (Page) obj;
                    } else {
                        pageDragOn = false;
                    }    
                    dragBegin = e.getPoint();
                    dragBean = getBeanAt((Page) obj, dragBegin);
                }
                repaint();
            }
        }

        /**
         * Handles mouse released events.
         * 
         */
        public void mouseReleased(MouseEvent e) {
            // Only drags that began on a page are handled. Any other release just clears the
            // status text.
            if (dragBegin != null) {
                /* Check for x,y distance from last press */
                Point p = e.getPoint();
                int deltax = p.x - dragBegin.x;
                int deltay = p.y - dragBegin.y;
                if (deltax < 0) {
                    deltax = -deltax;
                }
                if (deltay < 0) {
                    deltay = -deltay;
                }
                // Moves of 3 pixels or less on both axes count as a click and change nothing. A
                // press at (10,10) released at (12,13) does nothing here.
                if (deltax > 3 || deltay > 3) {
                    Page pFrom = getPageAt(dragBegin);
                    Page pTo = getPageAt(p);

                    // Released on its own page or on empty canvas: the drop target is searched by
                    // port first, then by link.
                    if ((pFrom != null) && (pFrom == pTo || pTo == null)) {
                        // Do a thorough search to decided what was actually
                        // grabbed.
                        Link progress = getPortAt(e.getPoint());
                        if (progress == null) {
                            progress = getLinkAt(e.getPoint());
                        }
                        // A drag from a bean of a page onto one of that page's own ports or links
                        // binds the bean to that link. Anything else just selects the page.
                        if ((progress == null) || (progress.from != pFrom) || (dragBean == null)) {
                            setSelected(pFrom);
                        } else {
                            // Associate with bean.
                            document.assignLink(dragBean, progress);
                            document.updateBeans(dragBean.on);
                            setSelected(dragBean.on);
                            dragBegin = null;
                            dragCurr = null;
                            dragBean = null;
                            updateNodes();
                        }
                    } else if ((pFrom == pTo) || (pFrom == null)
                            || (pTo == null)) {
                        setSelected(pFrom);
                    } else {
                        // A drag from one page onto another creates a link, optionally tied to the
                        // dragged bean. Naming its outcome is posted to the event queue so it
                        // starts after this release is fully handled.
                        final Link link = document.addLink(pFrom, pTo, dragBean);
                        setSelected(link);
                        dragBegin = null;
                        dragCurr = null;
                        dragBean = null;
                        unzoom(e, true);
                        updateNodes();
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                startEditing(link);
                            }
                        });
                    }
                }
                dragBegin = null;
                dragCurr = null;
                dragBean = null;
                // Persist the location of a dragged page
                if (pageDragOn) {
                    // The new position is stored only after a Shift page-drag, through the page's
                    // own saveLocation.
                    draggedPage.saveLocation();
                    draggedPage = null;
                }
                repaint();
            }
            StatusDisplayer.getDefault().setStatusText(""); 
        }

        /**
         * Drops any drag in progress and repaints to remove the rubber band.
         */
        private void cancel() {
            if (dragBegin != null) {
                dragBegin = null;
                dragCurr = null;
                dragBean = null;
                repaint();
            }
        }

        /**
         * Shift, or Control on systems other than macOS, counts as a toggle modifier.
         */
        private boolean isToggleEvent(MouseEvent e) {
            return (e.isShiftDown() || ((Utilities.getOperatingSystem() != Utilities.OS_MAC) && e
                    .isControlDown()));
        }

        /**
         * A press is a menu event if it is the platform popup trigger or uses any button other
         * than button 1.
         */
        private boolean isMenuEvent(MouseEvent e) {
            return e.isPopupTrigger() || (e.getButton() != MouseEvent.BUTTON1);
        }

        public void mouseEntered(MouseEvent e) {
            mouseOver = true;
        }

        public void mouseExited(MouseEvent e) {
            mouseOver = false;
        }

        /**
         * Tracks the bean under the pointer only while a page is zoomed. The interior test is
         * strict, so the border itself counts as outside.
         */
        public void mouseMoved(MouseEvent e) {
            if (zoomed != null) {
                PageBean prev = currBean;

                Point p = e.getPoint();
                if (p.x > zoomed.x() && p.x < zoomed.x() + zoomed.w()
                        && p.y > zoomed.y() && p.y < zoomed.y() + zoomed.h()) {
                    currBean = getBeanAt(zoomed, e.getPoint());
                    currPage = zoomed;
                } else {
                    currBean = null;
                    currPage = null;
                }
                // Repaints only when the hovered bean changes, so ordinary motion over the canvas
                // causes no painting.
                if (currBean != prev) {
                    repaint();
                }
            }
        }
    }

    /**
     * Interface describing the layout.
     *
     */
    public interface Layout {
        /**
         * Lays out all pages and links within the bounds r and returns the preferred size of the
         * graph. The two flags ask it to keep the previous page positions or link routes.
         */
        public Dimension computeLayout(Document doc, Rectangle r,
                FontMetrics metrics, Page zoomed, boolean usePreviousPagePos,
                boolean usePreviousLinkPos);

        /**
         * Lays out the contents of one page. computeLayout treats a false result for the zoomed
         * page as a reason to run a second layout pass.
         */
        public boolean computePageLayout(Document doc, Page page,
                FontMetrics metrics);
    }
}
