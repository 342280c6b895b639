package com.sun.rave.navigation;

import com.sun.beans2.live.LiveBean;

import java.awt.Image;

/**
 * A command component (button, hyperlink) of a page: its action is an outcome of the page's links,
 * or, when dynamic, a method of the page bean. The layout fills in its label (lx, ly, lw, lh,
 * baseline lby) and sets error when no link has its outcome.
 */
public class PageBean {
    /**
     * The label box in the zoomed page; all are 0 until the layout fills them in.
     */
    public int lx, ly, lw, lh, lby;
    public String name;
    public Image icon;
    public boolean error;
    public boolean dynamic;
    /** The outcome the component's action gives, null when dynamic or none. */
    public String action;
    public LiveBean bean;
    /** The page it is on. */
    public Page on;
}
