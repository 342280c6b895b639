package com.sun.rave.navigation;

/** The line from a page's command component to the port of the link its action takes. */
public class PageBeanLink {
    public final PageBean bean;
    public final Link link;
    /**
     * fx, fy is the end at the component, tx, ty the end at the link's port; all start at 0.
     */
    public int fx, fy, tx, ty;

    public PageBeanLink(PageBean bean, Link link) {
        this.bean = bean;
        this.link = link;
    }
}
