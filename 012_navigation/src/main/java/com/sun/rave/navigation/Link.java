package com.sun.rave.navigation;

import org.w3c.dom.Element;

/**
 * A navigation case: from a page to a page on an outcome. The layouts fill in where it is drawn:
 * its arc, its port (fx, fy) on the page it leaves, its end (tx, ty) and its label (lx, ly, lw, lh,
 * baseline lby, angle la).
 */
public class Link {
    public Page from;
    public Page to;
    /** The case's from-outcome, "" when it has none. */
    public String outcome;
    public int[] arcX;
    public int[] arcY;
    public int fx, fy, tx, ty;
    public int lx, ly, lw, lh, lby;
    public double la;
    public int portnum;
    /** The &lt;navigation-case&gt; of the rules file. */
    final Element element;

    /**
     * A Link made by Document.refresh gets its ends and outcome set right after it is made.
     */
    Link(Element element, Page from, Page to, String outcome) {
        this.element = element;
        this.from = from;
        this.to = to;
        this.outcome = outcome;
    }

    public String toString() {
        return outcome;
    }
}
