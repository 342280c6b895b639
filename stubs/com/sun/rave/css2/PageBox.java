/*
 * Stand-in for the designer's page renderer (CSS box layout), which this project does not rebuild; see README
 * "Stand-ins". The box of a page's body, the root of its boxes (see CssBox): it knows the page's beans by element
 * and lays the page out to a width.
 */
package com.sun.rave.css2;

import com.sun.beans2.live.LiveBean;
import com.sun.rave.designer.DesignerPane;
import com.sun.rave.text.Document;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.IdentityHashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class PageBox extends CssBox {
    private final Map<Element, LiveBean> beans = new IdentityHashMap<Element, LiveBean>();
    private final java.awt.Graphics2D measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

    public PageBox(DesignerPane pane, Document document, Element body) {
        super(null, null, body, null);
        page = this;
        LiveBean[] all = document.getWebForm().getModel().getLiveUnit().getBeans();
        for (int i = 0; i < all.length; i++) {
            Element e = FacesSupport.getElement(all[i]);
            if (e != null) {
                beans.put(e, all[i]);
            }
        }
        Css.clearComputedStyles(body.getOwnerDocument().getDocumentElement());
        build();
    }

    /** Lays the page out in the width. */
    public void layout(int width) {
        layout(0, 0, width);
    }

    LiveBean getBean(Element e) {
        return e == null ? null : beans.get(e);
    }

    FontMetrics getFontMetrics(Font f) {
        return measure.getFontMetrics(f);
    }

    /** The right and bottom edges of the page's boxes. */
    public int getExtentX() {
        return extent(false);
    }

    public int getExtentY() {
        return extent(true);
    }

    public void paint(java.awt.Graphics2D g) {
        super.paint(g);
    }

    /** The page laid out 600 pixels wide, drawn scaled down on white into a w x h image (a preview). */
    public java.awt.Image drawPreview(DesignerPane pane, int w, int h) {
        layout(600);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.white);
        g.fillRect(0, 0, w, h);
        g.scale(w / 600.0, w / 600.0);
        paint(g);
        g.dispose();
        return image;
    }
}
