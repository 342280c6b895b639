/*
 * Stand-in for the designer's page renderer (CSS box layout), which this project does not rebuild; see README
 * "Stand-ins". Plain boxes from the page's markup, positioned from their style: blocks stacked, inline boxes
 * side by side, absolutely positioned boxes at their left/top in their positioned ancestor, children drawn in
 * z-index order and hit in reverse. A JSF component that holds no other component is drawn as one widget (a
 * button, a field, a text...) labelled with its value; margins, padding, borders and text wrapping are not laid out.
 */
package com.sun.rave.css2;

import com.sun.beans2.live.LiveBean;
import com.sun.rave.insync.markup.HtmlTag;
import com.sun.rave.insync.markup.css.CssValueConstants;
import com.sun.rave.insync.markup.css.XhtmlCssEngine;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.UIManager;

import org.apache.batik.css.engine.value.Value;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CssBox {
    /** The z-index of a box whose z-index is auto. */
    public static final int AUTO = 2147483646;

    private static final String BOX = "com.sun.rave.css2.CssBox"; // NOI18N
    private static final String HTML_URI = "http://java.sun.com/jsf/html"; // NOI18N
    private static final String CORE_URI = "http://java.sun.com/jsf/core"; // NOI18N
    private static final String JSP_URI = "http://java.sun.com/JSP/Page"; // NOI18N

    /** How a box is placed: in the flow (static), moved from there (relative), or at its left/top. */
    public enum BoxType {
        STATIC, RELATIVE, ABSOLUTE, FIXED;

        public boolean isPositioned() {
            return this != STATIC;
        }
    }

    protected PageBox page;
    protected final CssBox parent;
    protected final Element element;
    /** A text box's text, a widget's label; null for other boxes. */
    protected String text;
    protected final List<CssBox> boxes = new ArrayList<CssBox>();
    protected BoxType type = BoxType.STATIC;
    protected CssBox positionedBy;
    protected boolean block;
    protected int x, y, width, height;
    protected int z = AUTO;

    protected CssBox(PageBox page, CssBox parent, Element element, String text) {
        this.page = page;
        this.parent = parent;
        this.element = element;
        this.text = text;
        if (element != null) {
            element.setUserData(BOX, this, null);
        }
    }

    /** The box the element was last laid out in, null if none. */
    public static CssBox getBox(Element element) {
        return element == null ? null : (CssBox) element.getUserData(BOX);
    }

    public CssBox getParent() {
        return parent;
    }

    public Element getSourceElement() {
        return element;
    }

    public int getBoxCount() {
        return boxes.size();
    }

    public CssBox getBox(int i) {
        return boxes.get(i);
    }

    public HtmlTag getTag() {
        return element == null ? null : HtmlTag.getTag(element.getLocalName());
    }

    public BoxType getBoxType() {
        return type;
    }

    public int getAbsoluteX() {
        return x;
    }

    public int getAbsoluteY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The positioned box an absolutely positioned box is placed in, null for the page or others. */
    public CssBox getPositionedBy() {
        return positionedBy;
    }

    public int getZ() {
        return z;
    }

    public LiveBean getLiveBean() {
        return page.getBean(element);
    }

    /** The deepest box of an element at the point, front boxes first; null if none. */
    public CssBox findBox(int px, int py) {
        List<CssBox> order = paintOrder();
        for (int i = order.size() - 1; i >= 0; i--) {
            CssBox b = order.get(i).findBox(px, py);
            if (b != null) {
                return b;
            }
        }
        return element != null && px >= x && py >= y && px < x + width && py < y + height ? this : null;
    }

    /** Makes the boxes of the element's children that are shown. */
    void build() {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                String t = n.getNodeValue().replaceAll("\\s+", " ").trim(); // NOI18N
                if (t.length() > 0) {
                    boxes.add(new CssBox(page, this, null, t));
                }
            } else if (n.getNodeType() == Node.ELEMENT_NODE && isShown((Element) n)) {
                CssBox b = new CssBox(page, this, (Element) n, null);
                boxes.add(b);
                if (isWidget((Element) n)) {
                    b.text = label((Element) n);
                } else {
                    b.build();
                }
            }
        }
    }

    private static boolean isShown(Element e) {
        String ns = e.getNamespaceURI(), tag = e.getLocalName();
        if (JSP_URI.equals(ns) && tag.startsWith("directive")) { // NOI18N
            return false;
        }
        if (CORE_URI.equals(ns) && !tag.equals("view") && !tag.equals("subview") && !tag.equals("verbatim")) { // NOI18N
            return false;
        }
        Value d = Css.getComputedStyle(e, XhtmlCssEngine.DISPLAY_INDEX);
        return d != CssValueConstants.NONE_VALUE;
    }

    /** A JSF component holding no other component, or an HTML control or image. */
    private static boolean isWidget(Element e) {
        String tag = e.getLocalName();
        if (HTML_URI.equals(e.getNamespaceURI())) {
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && HTML_URI.equals(n.getNamespaceURI())) {
                    return false;
                }
            }
            return !tag.equals("form"); // NOI18N
        }
        return tag.equals("img") || tag.equals("input") || tag.equals("select") || tag.equals("textarea") // NOI18N
                || tag.equals("button") || tag.equals("hr"); // NOI18N
    }

    private static String label(Element e) {
        for (String a : new String[] {"value", "alt", "url", "id"}) { // NOI18N
            if (e.getAttribute(a).length() > 0) {
                return e.getAttribute(a);
            }
        }
        return e.getLocalName();
    }

    private Element styled() {
        return element != null ? element : parent.element;
    }

    /** A length of the style, or -1 for auto (or a length that isn't one). */
    private int length(int index) {
        Value v = Css.getComputedStyle(element, index);
        return v == null || v.getPrimitiveType() == org.w3c.dom.css.CSSPrimitiveValue.CSS_IDENT ? -1 : (int) v.getFloatValue();
    }

    /** Lays this box out at (fx, fy) in the flow, in a containing block avail pixels wide. */
    void layout(int fx, int fy, int avail) {
        FontMetrics fm = page.getFontMetrics(Css.getFont(styled(), 16));
        if (element == null) {
            x = fx;
            y = fy;
            width = fm.stringWidth(text);
            height = fm.getHeight();
            return;
        }
        Value pos = Css.getComputedStyle(element, XhtmlCssEngine.POSITION_INDEX);
        type = pos == CssValueConstants.ABSOLUTE_VALUE ? BoxType.ABSOLUTE : pos == CssValueConstants.FIXED_VALUE
                ? BoxType.FIXED : pos == CssValueConstants.RELATIVE_VALUE ? BoxType.RELATIVE : BoxType.STATIC;
        Value display = Css.getComputedStyle(element, XhtmlCssEngine.DISPLAY_INDEX);
        block = display == CssValueConstants.BLOCK_VALUE || display == CssValueConstants.LIST_ITEM_VALUE
                || display == CssValueConstants.TABLE_VALUE;
        Value zv = Css.getComputedStyle(element, XhtmlCssEngine.Z_INDEX_INDEX);
        z = zv == CssValueConstants.AUTO_VALUE ? AUTO : (int) zv.getFloatValue();
        int w = length(XhtmlCssEngine.WIDTH_INDEX), h = length(XhtmlCssEngine.HEIGHT_INDEX);
        int left = length(XhtmlCssEngine.LEFT_INDEX), top = length(XhtmlCssEngine.TOP_INDEX);
        x = fx;
        y = fy;
        positionedBy = null;
        // Fixed boxes are placed like absolute ones, against the nearest positioned ancestor or
        // the page origin. CSS places them against the viewport.
        if (type == BoxType.ABSOLUTE || type == BoxType.FIXED) {
            CssBox cb = parent;
            while (cb != null && !cb.type.isPositioned()) {
                cb = cb.parent;
            }
            positionedBy = cb;
            x = left == -1 ? fx : (cb == null ? 0 : cb.x) + left;
            y = top == -1 ? fy : (cb == null ? 0 : cb.y) + top;
        }
        if (text != null) {
            width = w >= 0 ? w : block && type == BoxType.STATIC ? avail : fm.stringWidth(text) + 12;
            height = h >= 0 ? h : fm.getHeight() + 6;
        } else {
            int inner = w >= 0 ? w : block && type == BoxType.STATIC ? avail : Math.max(avail - (x - fx), 0);
            int cx = x, cy = y, line = 0, right = x;
            for (CssBox b : boxes) {
                if (b.isOutOfFlow()) {
                    b.layout(cx, cy, inner);
                    continue;
                }
                if (b.isBlock() && cx > x) {
                    cy += line;
                    cx = x;
                    line = 0;
                }
                b.layout(cx, cy, b.isBlock() ? inner : inner - (cx - x));
                if (!b.isBlock() && cx > x && cx + b.width > x + inner) {
                    cy += line;
                    cx = x;
                    line = 0;
                    b.layout(cx, cy, inner);
                }
                right = Math.max(right, b.x + b.width);
                if (b.isBlock()) {
                    cy += b.height;
                } else {
                    cx += b.width;
                    line = Math.max(line, b.height);
                }
            }
            width = w >= 0 ? w : block && type == BoxType.STATIC ? inner : right - x;
            height = h >= 0 ? h : cy + line - y;
        }
        if (type == BoxType.RELATIVE) {
            translate(left == -1 ? 0 : left, top == -1 ? 0 : top);
        }
    }

    private boolean isOutOfFlow() {
        return element != null && (Css.getComputedStyle(element, XhtmlCssEngine.POSITION_INDEX) == CssValueConstants.ABSOLUTE_VALUE
                || Css.getComputedStyle(element, XhtmlCssEngine.POSITION_INDEX) == CssValueConstants.FIXED_VALUE);
    }

    private boolean isBlock() {
        return element != null && block;
    }

    private void translate(int dx, int dy) {
        x += dx;
        y += dy;
        for (CssBox b : boxes) {
            b.translate(dx, dy);
        }
    }

    /** The children in the order they are drawn: the flow, then positioned ones by z-index. */
    private List<CssBox> paintOrder() {
        List<CssBox> order = new ArrayList<CssBox>(boxes);
        // All flow boxes sort first and auto counts as 0. A positioned box with a negative z-index
        // is therefore drawn above the flow, where CSS draws it beneath.
        order.sort(Comparator.comparingInt(b -> !b.type.isPositioned() ? Integer.MIN_VALUE : b.z == AUTO ? 0 : b.z));
        return order;
    }

    /** The largest x and y of this box and its children. */
    int extent(boolean vertical) {
        int e = vertical ? y + height : x + width;
        for (CssBox b : boxes) {
            e = Math.max(e, b.extent(vertical));
        }
        return e;
    }

    void paint(Graphics2D g) {
        Element styled = styled();
        Color color = Css.getColor(styled, XhtmlCssEngine.COLOR_INDEX);
        Font font = Css.getFont(styled, 16);
        if (element != null) {
            Color bg = Css.getColor(element, XhtmlCssEngine.BACKGROUND_COLOR_INDEX);
            if (bg != null) {
                g.setColor(bg);
                g.fillRect(x, y, width, height);
            }
        }
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        if (element == null) {
            g.setColor(color != null ? color : Color.black);
            g.drawString(text, x, y + fm.getAscent());
        } else if (text != null) {
            paintWidget(g, fm, color != null ? color : Color.black);
        } else if (this != page && (element.getLocalName().equals("div") || HTML_URI.equals(element.getNamespaceURI()))) { // NOI18N
            g.setColor(Color.lightGray);
            g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] {2, 2}, 0));
            g.drawRect(x, y, Math.max(width - 1, 0), Math.max(height - 1, 0));
            g.setStroke(new BasicStroke());
        }
        for (CssBox b : paintOrder()) {
            b.paint(g);
        }
    }

    /** A button, a field, a text (a link underlined), a line or a labelled frame. */
    private void paintWidget(Graphics2D g, FontMetrics fm, Color color) {
        String tag = element.getLocalName();
        int ty = y + (height - fm.getHeight()) / 2 + fm.getAscent();
        if (tag.equals("hr")) { // NOI18N
            g.setColor(Color.gray);
            g.drawLine(x, y + height / 2, x + width, y + height / 2);
        } else if (tag.startsWith("command") && !tag.endsWith("Link") || tag.equals("button")) { // NOI18N
            g.setColor(UIManager.getColor("Button.background") != null ? UIManager.getColor("Button.background") : Color.lightGray); // NOI18N
            g.fill3DRect(x, y, width, height, true);
            g.setColor(color);
            g.drawString(text, x + (width - fm.stringWidth(text)) / 2, ty);
        } else if (tag.startsWith("input") || tag.startsWith("select") || tag.equals("textarea") || tag.equals("select")) { // NOI18N
            g.setColor(Color.white);
            g.fillRect(x, y, width, height);
            g.setColor(Color.gray);
            g.draw3DRect(x, y, width - 1, height - 1, false);
            g.setColor(color);
            g.drawString(text, x + 4, ty);
        } else if (tag.startsWith("output") || tag.startsWith("message") || tag.endsWith("Link")) { // NOI18N
            g.setColor(tag.endsWith("Link") ? Color.blue : tag.startsWith("message") ? Color.red : color); // NOI18N
            g.drawString(text, x + 6, ty);
            if (tag.endsWith("Link")) { // NOI18N
                g.drawLine(x + 6, ty + 1, x + 6 + fm.stringWidth(text), ty + 1);
            }
        } else {
            g.setColor(Color.gray);
            g.drawRect(x, y, width - 1, height - 1);
            g.setColor(color);
            g.drawString(text, x + 6, ty);
        }
    }
}
