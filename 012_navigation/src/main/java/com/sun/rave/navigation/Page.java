package com.sun.rave.navigation;

import com.sun.rave.insync.models.FacesModel;

import java.awt.Image;
import java.util.ArrayList;

import org.openide.loaders.DataObject;

/**
 * A page of the project as the navigation editor shows it: its box (x, y, w, h; -1 for a place not
 * given yet), its command components when zoomed, the pages its links go to and come from.
 */
public class Page {
    /** The page's path in the web folder ("Page1.jsp"); its view id is "/" + name. */
    public String name;
    public DataObject dobj;
    public FacesModel model;
    /** PageBean's of the page's command components, found by Document.updateBeans. */
    public ArrayList beans;
    public ArrayList beanLinks;
    /** The page of each link from this page, null when there is none. */
    public ArrayList pointsTo;
    /** The page of each link to this page, null when there is none. */
    public ArrayList pointedTo;
    public Image previewImage;
    public Image previewZoomedImage;
    public boolean used;
    public int num;
    /** The height the zoomed page needs for its command components. */
    public int beanHeight;
    public int nextPortnum;
    /**
     * -1 in x and y marks a page with no place yet; w and h stay 0 until the layout sets them.
     */
    private int x = -1, y = -1, w, h;
    /** Where the user last dragged the page to, -1 if never. */
    private int savedX = -1, savedY = -1;

    /**
     * Package-private, so only classes of the navigation package make pages.
     */
    Page(String name, DataObject dobj, FacesModel model) {
        this.name = name;
        this.dobj = dobj;
        this.model = model;
    }

    public int x() { return x; }
    public int y() { return y; }
    public int w() { return w; }
    public int h() { return h; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public void setWidth(int w) { this.w = w; }
    public void setHeight(int h) { this.h = h; }

    /** Keeps the place the page was dragged to. */
    public void saveLocation() {
        savedX = x;
        savedY = y;
    }

    /** Puts the page back where it was dragged to; a page never dragged gets a place again. */
    public void restoreLocation() {
        // Until saveLocation has run these are -1, so a page never dragged gets the unplaced mark
        // back and is laid out anew.
        x = savedX;
        y = savedY;
    }

    public String toString() {
        return name;
    }
}
