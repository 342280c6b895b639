package com.sun.rave.designer;

import com.sun.beans2.live.LiveBean;
import com.sun.beans2.live.LiveProperty;
import com.sun.rave.css2.Css;
import com.sun.rave.css2.CssBox;
import com.sun.rave.insync.markup.HtmlTag;
import com.sun.rave.insync.markup.css.CssValueConstants;
import com.sun.rave.insync.markup.css.XhtmlCssEngine;
import com.sun.rave.insync.models.FacesModel;
import com.sun.rave.text.Document;
import com.sun.rave.text.Position;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import org.apache.batik.css.engine.value.Value;
import org.openide.util.NbBundle;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * 
 * Effects: Encapsulate some form-related functionality
 */
public class GridHandler implements PropertyChangeListener {
    private final DesignerSettings setting = DesignerSettings.getInstance();
    private int gridTraceWidth;
    private int gridTraceHeight;
    private int gridWidth;
    private int gridHeight;
    private int gridOffset = 0;
    private boolean grid = true;
    private boolean snap = true;
    
    /**
     * Reacts only to the four grid settings; other property names and null names are ignored. The
     * new value must be a Boolean or Integer as cast, or a ClassCastException follows.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        String prop = evt.getPropertyName();
        if (prop == null) {
            return;
        }

        if (prop.equals("1gridShow")) {
            setGrid(((Boolean) evt.getNewValue()).booleanValue());
        } else if (prop.equals("2gridSnap")) {
            setSnap(((Boolean) evt.getNewValue()).booleanValue());
        } else if (prop.equals("3gridWidth")) {
            setGridWidth(((Integer) evt.getNewValue()).intValue());
        } else if (prop.equals("4gridHeight")) {
            setGridHeight(((Integer) evt.getNewValue()).intValue());
        }
    }

    /**
     * Registers before reading the current settings, so a change from the settings is seen even if
     * it comes while the trace sizes are being computed.
     */
    private GridHandler() {
        setting.addPropertyChangeListener(this);
        setGrid(setting.getGridShow());
        setSnap(setting.getGridSnap());
        setGridWidth(setting.getGridWidth());
        setGridHeight(setting.getGridHeight());
    }
    
    private static GridHandler instance = null;
    /**
     * Lazily created with no synchronization, so the first call is expected on a single thread.
     */
    public static GridHandler getInstance() {
        if (instance == null) {
            instance = new GridHandler();
        }
        return instance;
    }
    
    public boolean grid() {
        return grid;
    }
    
    public void setGrid(boolean grid) {
        this.grid = grid;
    }
    
    public boolean snap() {
        return snap;
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
    }
    
    public int getGridWidth() {
        return gridWidth;
    }

    public void setGridWidth(int width) {
        gridWidth = width;

        // Use the smallest whole fraction of the grid width that is still at least 8
        gridTraceWidth = width;
        // Keeps dividing until the quotient drops below 8, so the last kept quotient is the finest
        // trace spacing of at least 8; e.g. width 24 gives 12, then 8, then stops at 6, leaving 8.
        // A width under 16 keeps the width itself.
        for (int gridDivisor = 2;; gridDivisor++) {
            int gridTrace = width / gridDivisor;
            if (gridTrace >= 8) {
                gridTraceWidth = gridTrace;
            } else {
                break;
            }
        }
    }

    public int getGridHeight() {
        return gridHeight;
    }

    public void setGridHeight(int height) {
        gridHeight = height;

        // Use the smallest whole fraction of the grid height that is still at least 8
        gridTraceHeight = height;
        for (int gridDivisor = 2;; gridDivisor++) {
            int gridTrace = height / gridDivisor;
            if (gridTrace >= 8) {
                gridTraceHeight = gridTrace;
            } else {
                break;
            }
        }
    }

    public int getGridTraceWidth() {
        return gridTraceWidth;
    }

    public void setGridTraceWidth(int width) {
        gridTraceWidth = width;
    }

    public int getGridTraceHeight() {
        return gridTraceHeight;
    }

    public void setGridTraceHeight(int height) {
        gridTraceHeight = height;
    }
    
    public int getGridOffset() {
        return gridOffset;
    }
    
    public void setGridOffset(int offset) {
        gridOffset = offset;
    }
    
    /**
     * Shifts by the offset, adds half a grid step and truncates, so e.g. with width 10 and offset
     * 0, 14 becomes 10 and 15 becomes 20. Integer division truncates toward zero, so negative
     * inputs round toward zero rather than to the nearest line. A grid width of zero throws
     * ArithmeticException when snapping is on.
     */
    public int snapX(int x) {
        if (snap) {
            // Round to the nearest grid line
            x += gridOffset;
            x += gridWidth / 2;
            x = (x / gridWidth) * gridWidth;
            x -= gridOffset;
        }
        return x;
    }
    
    /**
     * Same rounding as snapX on the vertical axis; e.g. with height 10 and offset 3, 12 becomes 15
     * - 3 = 12 after (15 + 5) / 10 * 10 = 20 - 3 = 17. A grid height of zero throws when snapping
     * is on.
     */
    public int snapY(int y) {
        if (snap) {
            // Round to the nearest grid line
            y += gridOffset;
            y += gridHeight / 2;
            y = (y / gridHeight) * gridHeight;
            y -= gridOffset;
        }
        return y;
    }

    public int adjustX(int x) {
        return x + DesignerPane.getAdjustX();
    }

    public int adjustY(int y) {
        return y + DesignerPane.getAdjustY();
    }
    
    /** Insert a new component at the given position */
    public void insert(
        DesignerPane pane,
        LiveBean bean,
        Point point,
        int transx,
        int transy,
        String jsp) {
        int x = point.x;
        int y = point.y;
        Document document = pane.getDocument();
        try {
            document.writeLock(
                NbBundle.getMessage(
                    GridHandler.class,
                    "PasteText"
                )
            );
            // The style attribute is spliced in after the tag name, which needs the markup to
            // start with a tag.
            if (jsp.charAt(0) != '<') { // NOI18N
                Log.err.log(
                    "FATAL ERROR! JSP component string " +  // NOI18N
                    "did not begin with < ! " + jsp); // NOI18N

                return; // Shouldn't happen
            }
            StringBuffer altered = new StringBuffer(500);
            int s = jsp.length();
            boolean seenSpace = false;
            // Inserts the style once, just before the first whitespace character, i.e. right after
            // the tag name. Markup with no whitespace gets no style at all.
            for (int i = 0; i < s; i++) {
                char c = jsp.charAt(i);
                if (!seenSpace && Character.isWhitespace(c)) {
                    // Insert our new CSS styles
                    seenSpace = true;
                    altered.append(" style=\"position: absolute; left: " + // NOI18N
                        x + "px; top: " + y + "px\""); // NOI18N
                }

                altered.append(c);
            }
            String newMarkup = altered.toString();

            Log.err.log(newMarkup);

            DocumentFragment fragment =
                document.getWebForm().getMarkup().createDocumentFragment(newMarkup);
            
            // XXX TODO: find right place to insert component
            Log.err.log("TODO: find right place to insert component");
            
            document.getBody().appendChild(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return above, so the lock taken before the
            // check is always released.
            document.writeUnlock();
        }
    }

    /** 
     * Move the given list of components and boxes by transx and transy
     * from the given starting positions. When a Position is given, it
     * holds reparenting info.
     */
    public void move(DesignerPane pane,
                     ArrayList beans, ArrayList elements, 
                     ArrayList rectangles, ArrayList boxes,
                     Position position,
                     int transx, int transy,
                     boolean noSnap) {
        Document document = pane.getDocument();
        document.getWebForm().getModel().getMarkupUnit();
        // Indexes beans, rectangles and boxes by the element index, so all four lists must be at
        // least as long as elements.
        int components = elements.size();
        boolean op = components > 1;
        try {
            String teLocks;
            if (op) {
                teLocks = NbBundle.getMessage(GridHandler.class, "MoveComponents");
            } else {
                teLocks = NbBundle.getMessage(GridHandler.class, "MoveComponent");
            }
            document.writeLock(teLocks);
        
            for (int i = 0; i < components; i++) {
                Element element = (Element)elements.get(i);
                LiveBean bean = (LiveBean)beans.get(i);
                Rectangle r = (Rectangle)rectangles.get(i);
                CssBox sourceBox = (CssBox)boxes.get(i);

                // Figure out the new position
                int nx = r.x + transx;
                int ny = r.y + transy;
                if (!noSnap) {
                    nx = snapX(nx);
                    ny = snapY(ny);
                }

                CssBox sourceParent = sourceBox.getParent();
                try {
                    // Fix position (TODO is position valid? Check)
                    boolean reparented = true;

                    // I could have a "scanAbsolutely()" method here, 
                    // which would return all parents, but with special 
                    // support for JSF, and obeying the CSS parent 
                    // rules recursively or for other similar trees.
                    // The hardcoded APIs won't work for other markup languages
                    if (position != null && position != Position.NONE) {
                        // With an explicit position the element is placed in flow there, so the
                        // absolute left/top/position values are stripped below; on failure the
                        // user only hears a beep.
                        reparented = document.reparent(element, position);
                    } else if (!isAbsolutelyPositioned(element)) {
                        // No CSS support for moving an absolutely positioned
                        // element into a non-absolutely positioned element
                        // *without* indirectly moving it. This restriction
                        // isn't the case for documents where elements are 
                        // *always* absolutely positioned; like FPage or 
                        // Draw!
                        
                        // See if we've moved in containment!!
                        // Find the parent
                        // XXX TODO: where should use "position == null" 
                        // in here?
                        CssBox newParent = findGridParent(document.getWebForm(), nx, ny);

                        // Reparents only when the box under the drop point differs from the
                        // current parent, then measures the new coordinates against that new
                        // parent.
                        if (newParent != sourceParent) {
                            Element newParentElement = newParent.getSourceElement();
                            // XXX Remove existing CSS bound attributes?
                            reparented = document.reparent(element, new Position(newParentElement, 0));
                            sourceParent = newParent;
                        }
                    }

                    // XXX should queue up reparents too!
                    document.setBatchChange(element, true, true);

                    if (position != null && position != Position.NONE) {
                        if (reparented) {
                            Css.removeLocalStyleValue(element, XhtmlCssEngine.POSITION_INDEX);
                            Css.removeLocalStyleValue(element, XhtmlCssEngine.LEFT_INDEX);
                            Css.removeLocalStyleValue(element, XhtmlCssEngine.TOP_INDEX);
                        } else {
                            Toolkit tk = Toolkit.getDefaultToolkit();
                            tk.beep();
                        }
                    } else {
                        if (reparented) {
                            // Left and top are written relative to the nearest positioned ancestor
                            // of the parent, not page coordinates.
                            Point pos = translateCoordinates(sourceParent, nx, ny);
                            nx = pos.x;
                            ny = pos.y;
                            Css.setLocalStyleValue(element, XhtmlCssEngine.POSITION_INDEX, "absolute"); // NOI18N
                            Css.setLocalStyleValue(element, XhtmlCssEngine.LEFT_INDEX, Integer.toString(nx) + "px"); // XXX check should be no units // NOI18N
                            Css.setLocalStyleValue(element, XhtmlCssEngine.TOP_INDEX, Integer.toString(ny) + "px"); // XXX check should be no units // NOI18N
                        }
                    }

                    if (bean != null) {
                        String newStyle = element.getAttribute("style");
                        assert newStyle != null;
                        LiveProperty prop = bean.getProperty("style"); // NOI18N
                        if (prop != null) {
                            // An empty style attribute clears the bean's style property instead of
                            // setting it to an empty string; failures of unset are swallowed.
                            if (newStyle.length() == 0) {
                                Object ov = prop.getValue();
                                if ((ov != null) && (ov.toString().length() > 0)) {
                                    try {
                                        prop.unset();
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }
                            } else {
                                prop.setValue(newStyle);
                            }
                        }
                    }
                } finally {
                    // Ends the batch for each element even when a step throws, so batch state
                    // never leaks into the next element.
                    document.setBatchChange(element, false, true);
                }
            }
        } finally {
            document.writeUnlock();
        }
    }

    private boolean isAbsolutelyPositioned(Element element) {
        Value posValue = Css.getComputedStyle(element, XhtmlCssEngine.POSITION_INDEX);
        boolean abspos;
        // Compares by identity, relying on computed values being the shared constants; both
        // absolute and fixed count as positioned.
        if ((posValue == CssValueConstants.ABSOLUTE_VALUE) || (posValue == CssValueConstants.FIXED_VALUE)) {
            abspos = true;
        } else {
            abspos = false;
        }
        return abspos;
    }

    private CssBox findGridParent(WebForm form, int x, int y) {
        // TODO: Should this duplicate/reuse 
        // webform->handletransferable

        // Get the deepest possible CSS box
        CssBox parent = form.getSelection().findBox(x, y);
        // If it directly contains a <form> box, use that form instead
        int boxCount = parent.getBoxCount();
        for (int i = 0; i < boxCount; i++) {
            CssBox cb = parent.getBox(i);
            // Only a direct child form box replaces the hit box; deeper forms are not searched.
            if (cb.getTag() == HtmlTag.FORM) {
                parent = parent.getBox(i);
                break;
            }
        }
        return parent;
    }

    private Point translateCoordinates(CssBox parent, int x, int y) {
        // Subtracts the absolute origin of the nearest positioned ancestor, following the
        // positioning chain when present, else the plain parent chain.
        while (parent != null) {
            // Calculate absolute coordinates of parent node before
            // getting the resize position relative to it
            if (parent.getBoxType().isPositioned()) {
                x -= parent.getAbsoluteX();
                y -= parent.getAbsoluteY();
                break;
            }
            if (parent.getPositionedBy() != null) {
                parent = parent.getPositionedBy();
            } else {
                parent = parent.getParent();
            }
        }

        return new Point(x,y);
    }

    /** Move it - assuming it has already been reparented */
    public void moveTo(
        DesignerPane pane,
        Element element, 
        LiveBean bean, 
        int x, 
        int y, 
        boolean noSnap) {
        Document document = pane.getDocument();
        if (!noSnap) {
            x = snapX(x);
            y = snapY(y);
        }
        
        // Unlike move and resize, this takes no lock itself; the caller must already hold the
        // model's write lock.
        assert document.getWebForm().getModel().isWriteLocked();

        try {
            // XXX should queue up reparents too!
            document.setBatchChange(element, true, true);

            Css.setLocalStyleValue(element, XhtmlCssEngine.POSITION_INDEX, "absolute"); // NOI18N
            Css.setLocalStyleValue(element, XhtmlCssEngine.LEFT_INDEX, Integer.toString(x) + "px"); // XXX check should be no units // NOI18N
            Css.setLocalStyleValue(element, XhtmlCssEngine.TOP_INDEX, Integer.toString(y) + "px"); // XXX check should be no units // NOI18N

            if (bean != null) {
                String newStyle = element.getAttribute("style");
                assert newStyle != null;
                LiveProperty prop = bean.getProperty("style"); // NOI18N
                if (prop != null) {
                    prop.setValue(newStyle);
                }
            }
        } finally {
            document.setBatchChange(element, false, true);
        }
    }
    
    public void back(WebForm form, ArrayList boxes) {
        Document document = form.getDocument();

        try {
            String teLocks = NbBundle.getMessage(GridHandler.class, "SendToBack");
            document.writeLock(teLocks);
        
            form.getMarkup();
            int boxCount = boxes.size();
            for (int i = 0; i < boxCount; i++) {
                CssBox box = (CssBox)boxes.get(i);
                Element element = box.getSourceElement();
                LiveBean bean = box.getLiveBean();
                assert bean != null;
                assert element != null;
                // This value marks an unset z-index in both the siblings' getZ and this scan.
                int z = 2147483646; // auto z-index marker

                // Compute the new z index by scanning siblings
                // and computing min, and subtracting 1.
                CssBox parent = box.getParent();
                int childCount = parent.getBoxCount();
                for (int ii = 0; ii < childCount; ii++) {
                    CssBox sibling = parent.getBox(ii);
                    if (sibling == box) {
                        continue;
                    }
                    // The first sibling seeds the minimum even when its own z is the marker; later
                    // marked siblings never lower it. With no set z found, the box gets 500.
                    if ((z == 2147483646) || 
                        ((sibling.getZ() != 2147483646) && (sibling.getZ() < z))) {
                        z = sibling.getZ();
                    }
                }
                if (z == 2147483646) {
                    z = 500;
                } else {
                    z--;
                }

                try {
                    // XXX should queue up reparents too!
                    document.setBatchChange(element, true, true);
                    
                    Css.setLocalStyleValue(element, XhtmlCssEngine.Z_INDEX_INDEX, Integer.toString(z));

                    // Overkill?
                    if (bean != null) {
                        String newStyle = element.getAttribute("style");
                        assert newStyle != null;
                        LiveProperty prop = bean.getProperty("style"); // NOI18N
                        if (prop != null) {
                            prop.setValue(newStyle);
                        }
                    }
                } finally {
                    document.setBatchChange(element, false, true);
                }
            }
        } finally {
            document.writeUnlock();
        }
    }


    public void front(WebForm form, ArrayList boxes) {
        Document document = form.getDocument();

        try {
            String teLocks = NbBundle.getMessage(GridHandler.class, "BringToFront");
            document.writeLock(teLocks);
        
            form.getMarkup();
            int boxCount = boxes.size();
            for (int i = 0; i < boxCount; i++) {
                CssBox box = (CssBox)boxes.get(i);
                Element element = box.getSourceElement();
                LiveBean bean = box.getLiveBean();
                assert bean != null;
                assert element != null;
                int z = 2147483646; // auto z-index marker

                // Compute the new z index by scanning siblings
                // and computing max, and adding 1.
                CssBox parent = box.getParent();
                int childCount = parent.getBoxCount();
                for (int ii = 0; ii < childCount; ii++) {
                    CssBox sibling = parent.getBox(ii);
                    if (sibling == box) {
                        continue;
                    }
                    // Mirror of the back scan, keeping the maximum; a lone box or only unset
                    // siblings gives 500.
                    if ((z == 2147483646) || 
                        ((sibling.getZ() != 2147483646) && (sibling.getZ() > z))) {
                        z = sibling.getZ();
                    }
                }
                if (z == 2147483646) {
                    z = 500;
                } else {
                    z++;
                }

                try {
                    // XXX should queue up reparents too!
                    document.setBatchChange(element, true, true);

                    Css.setLocalStyleValue(element, XhtmlCssEngine.Z_INDEX_INDEX, Integer.toString(z));
                    
                    // Overkill?
                    if (bean != null) {
                        String newStyle = element.getAttribute("style");
                        assert newStyle != null;
                        LiveProperty prop = bean.getProperty("style"); // NOI18N
                        if (prop != null) {
                            prop.setValue(newStyle);
                        }
                    }
                } finally {
                    document.setBatchChange(element, false, true);
                }
            }
        } finally {
            document.writeUnlock();
        }
    }

    
    /** Set the position of the component */
    public void setPosition(DesignerPane pane, LiveBean bean, 
            Element element, Point point, Dimension size) {
        if (Log.err.isLoggable(Log.MyLogger.INFORMATIONAL)) {
            Log.err.log("GridManager.setPosition(" + element + ", " + point + ")"); // NOI18N
        }
        
        // A null point does nothing, not even a style update.
        if (point == null) {
            return;
        }

        Document document = pane.getDocument();
        FacesModel model = document.getWebForm().getModel();
        model.getMarkupUnit();
        assert model.isWriteLocked();

        int x = point.x;
        int y = point.y;
        int nx = snapX(x);
        int ny = snapY(y);
        if (element.getParentNode() instanceof Element) {
            // TODO CHeck: parent box may NOT be the actual list
            // I may need to scan up the list until I find the
            // actual CSS positioning container!
            CssBox parentBox = CssBox.getBox((Element)element.getParentNode());
            if (parentBox != null) {
                Point pos = translateCoordinates(parentBox, nx, ny);
                nx = pos.x;
                ny = pos.y;
            }
        }

        try {
            // XXX should queue up reparents too!
            document.setBatchChange(element, true, true);

            Css.setLocalStyleValue(element, XhtmlCssEngine.POSITION_INDEX, "absolute"); // NOI18N
            Css.setLocalStyleValue(element, XhtmlCssEngine.LEFT_INDEX, Integer.toString(nx) + "px"); // XXX check should be no units // NOI18N
            Css.setLocalStyleValue(element, XhtmlCssEngine.TOP_INDEX, Integer.toString(ny) + "px"); // XXX check should be no units // NOI18N

            if (size != null) {
                // Prefer the bean's width/height properties; fall back to CSS
                if (!setLiveProperty(bean, "width", size.width)) {
                    Css.setLocalStyleValue(element, XhtmlCssEngine.WIDTH_INDEX, Integer.toString(size.width) + "px");  // XXX check should be no units // NOI18N
                } else {
                    Css.removeLocalStyleValue(element, XhtmlCssEngine.WIDTH_INDEX);
                }
                if (!setLiveProperty(bean, "height", size.height)) {
                    Css.setLocalStyleValue(element, XhtmlCssEngine.HEIGHT_INDEX, Integer.toString(size.height) + "px");  // XXX check should be no units // NOI18N
                } else {
                    Css.removeLocalStyleValue(element, XhtmlCssEngine.HEIGHT_INDEX);
                }
            }

            String newStyle = element.getAttribute("style");
            assert newStyle != null;
            // Here and in resize the bean is dereferenced unconditionally, so it must not be null.
            LiveProperty prop = bean.getProperty("style"); // NOI18N
            if (prop != null) {
                prop.setValue(newStyle);
            }
        } finally {
            document.setBatchChange(element, false, true);
        }
    }

    /**
     * Returns true only for String or primitive int properties; any other type falls back to CSS.
     */
    private boolean setLiveProperty(LiveBean bean, String name, int value) {
        LiveProperty prop = bean.getProperty(name);
        if (prop != null) {
            Class type = prop.getPropertyDescriptor().getPropertyType();
            if (type == String.class) {
                prop.setValue(Integer.toString(value));
                return true;
            } else if (type == Integer.TYPE) { // TODO - what about shorts?
                prop.setValue(new Integer(value));
                return true;
            }
        }
        return false;
    }

    
    /** Resize the component to the given size. The point is the new
     * coordinates, and size is the new width, height
     */
    public void resize(DesignerPane pane,
            LiveBean bean, 
            Element element, 
            int x, boolean horizontal, 
            int y, boolean vertical, 
            int width, int height, 
            boolean noSnap) {
        // TODO: if the component doesn't support resizing, force a move
        // instead.
        Log.err.log("TODO: determine if the component is resizable!");
        
        Document document = pane.getDocument();
        
        int nx = x;
        int ny = y;
        if (!noSnap) {
            nx = snapX(x);
            ny = snapY(y);
        }
        
        boolean absolute = isAbsolutelyPositioned(element);

        try {
            String desc = NbBundle.getMessage(GridHandler.class, "ResizeComponent");
            document.writeLock(desc);
            document.getWebForm().getModel().getMarkupUnit();

            // The batch is ended in finally before the lock is released, keeping that order on
            // every path.
            document.setBatchChange(element, true, false);
            
            if (absolute) {
                // Left and top are written only for elements already absolutely positioned, and
                // only along the dragged axis.
                if (horizontal || vertical) {
                    Css.setLocalStyleValue(element, XhtmlCssEngine.POSITION_INDEX, "absolute"); // NOI18N
                }
                if (horizontal) {
                    Css.setLocalStyleValue(element, XhtmlCssEngine.LEFT_INDEX, Integer.toString(nx) + "px"); // XXX check should be no units // NOI18N
                }
                if (vertical) {
                    Css.setLocalStyleValue(element, XhtmlCssEngine.TOP_INDEX, Integer.toString(ny) + "px"); // XXX check should be no units // NOI18N
                }
            }
            
            if (!setLiveProperty(bean, "width", width)) {
                Css.setLocalStyleValue(element, XhtmlCssEngine.WIDTH_INDEX, Integer.toString(width) + "px");
            } else {
                Css.removeLocalStyleValue(element, XhtmlCssEngine.WIDTH_INDEX);
            }
            if (!setLiveProperty(bean, "height", height)) {
                Css.setLocalStyleValue(element, XhtmlCssEngine.HEIGHT_INDEX, Integer.toString(height) + "px");
            } else {
                Css.removeLocalStyleValue(element, XhtmlCssEngine.HEIGHT_INDEX);
            }
            
            String newStyle = element.getAttribute("style");
            assert newStyle != null;
            LiveProperty prop = bean.getProperty("style"); // NOI18N
            if (prop != null) {
                prop.setValue(newStyle);
            }
        } finally {
            document.setBatchChange(element, false, false);
            document.writeUnlock();
        }
    }
    
}
