/*
 * Lays pages out in a single horizontal row, each one 100 pixels past the previous page's right
 * edge. The page being edited is wider, taller and centred on the middle of the bounds; every
 * other page sits on a shared band. Unless alwaysVertical is set, every link then gets a port on
 * its source's right edge, an end on its target's left edge, and a label box. layoutArc then gives
 * it a path, straight for neighbouring pages and a detour above or below the row for the rest.
 * computePageLayout places bean labels inside one page and joins each bean to its matching link
 * using that link's fx and fy, which computeLayout sets.
 */
package com.sun.rave.navigation;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * This class provides a basic flat graph layout.
 */
public class FlatLayout implements PageFlowGraph.Layout {
    /**
     * Reset to 0 at the start of computeLayout, then raised by page and label edges.
     */
    private int maxX = -1;
    private int maxY = -1;
    /**
     * x at which the next page in the row is placed.
     */
    int nextDfsX;
    /**
     * Grows by 4 for each detour link and is never reset, so lane offsets keep cycling across
     * layouts.
     */
    private int distribute = 0;
    /**
     * Returns the first unused page with no pointedTo list, else the unused page with the fewest
     * entries in it, else null when every page is used.
     */
    private Page findNextPage(ArrayList list) {
        Page bestX = null;
        int bestXCount = Integer.MAX_VALUE;
        Page page;
        for (int i = 0, n = list.size(); i < n; i++) {
            page = (Page) list.get(i);
            if (!page.used) {
                if (page.pointedTo == null) {
                    return page;
                } else if (page.pointedTo.size() < bestXCount) {
                    bestXCount = page.pointedTo.size();
                    bestX = page;
                }
            }
        }
        return bestX;
    }
    /**
     * This method computes the layout for all the pages in the specified document.
     * {@link PageFlowGraph.Layout#computeLayout(Document,Rectangle,FontMetrics,Page,boolean,boolean)}
     */
    public Dimension computeLayout(Document doc,Rectangle bounds,FontMetrics fm,Page editing, boolean onlyLinks, boolean alwaysVertical) {
        maxX = 0;
        maxY = 0;
        ArrayList list = doc.getPages();
        if(list.size() == 0){
            return new Dimension(0, 0);
        }
        // With bounds height 400, position is 200 and ordinary pages span y 145 to 255.
        int position = bounds.height / 2;
        int startX = 24;
        int offY = 55;
        int distX = 160;
        int PAGEWIDTH = 80;//page width
        int PAGEHEIGHT = 110;//page height
        int pagePadding = 20;
        int axisY = position - offY;
        // Both branches place pages the same way. Only this one clears used and renumbers num, so
        // with onlyLinks set, layoutArc relies on numbers from an earlier call.
        if (! onlyLinks) {
            for(int i = 0, n = list.size(); i < n; i++) {
                Page p = (Page)list.get(i);
                p.used = false;
            }
            int pageNum = 0;
            nextDfsX = startX;
            Page nextPage = null;
            for(int i = 0, n = list.size(); i < n; i++){
                Page p = (Page)list.get(i);
                p.used = true;//This page is placed.
                p.num = pageNum++;
                // If the first page is the target of a link from ERROR_PAGE, the row starts at 82
                // instead of 24. That leaves room for the 50-pixel stub drawn to its left.
                if(nextDfsX == startX){//the first page
                    ArrayList links = doc.getLinks();
                    int size = links.size();
                    for(int j = 0; j < size; j++){
                        Link link = (Link)links.get(j);
                        if(link.to == p && link.from == doc.ERROR_PAGE){
                            nextDfsX = 80 + 2;
                            startX = 80 + 2;
                        }
                    }
                }
                p.setX(nextDfsX);
                // The editing page is 160 wide and at least 220 tall, taller if its beans need
                // more, and centred on position.
                if (p == editing) {
                    p.setWidth(distX);
                    int h = 220;//normal height.
                    if(p.beanHeight > h){
                        h = p.beanHeight;
                    }
                    p.setHeight(h);
                    p.setY(position - h / 2);
                } else {
                    p.setY(axisY);
                    p.setWidth(PAGEWIDTH);
                    p.setHeight(PAGEHEIGHT);
                }
                if(p.x() + p.w() > maxX){
                    maxX = p.x() + p.w();
                }
                if(p.y() + p.h() > maxY){
                    maxY = p.y() + p.h();
                }
                // A page at x 24 with width 80 moves the next one to 24 + 80 + 20 + 80 = 204.
                nextDfsX = nextDfsX + p.w() + pagePadding + 80;
                //find the next page that is not placed yet
                nextPage = null;
                if(p.pointsTo != null){
                    for(int j = 0; j < p.pointsTo.size(); j++){
                        Page ptp = (Page)p.pointsTo.get(j);
                        if(!ptp.used){
                            nextPage = ptp;
                            break;
                        }
                    }
                } else {
                    nextPage = null;
                }
            }
        } else {
            nextDfsX = startX;
            for(int i = 0, n = list.size(); i < n; i++){
                Page p = (Page)list.get(i);
                if(nextDfsX == startX){//the first page
                    ArrayList links = doc.getLinks();
                    int size = links.size();
                    for(int j = 0; j < size; j++){
                        Link link = (Link)links.get(j);
                        if(link.to == p && link.from == doc.ERROR_PAGE){
                            nextDfsX = 80 + 2;
                            startX = 80 + 2;
                        }
                    }
                }
                p.setX(nextDfsX);
                if (p == editing) {
                    p.setWidth(distX);
                    int h = 220;//normal height.
                    if(p.beanHeight > h){
                        h = p.beanHeight;
                    }
                    p.setHeight(h);
                    p.setY(position - h / 2);
                } else {
                    p.setY(axisY);
                    p.setWidth(PAGEWIDTH);
                    p.setHeight(PAGEHEIGHT);
                }
                if(p.x() + p.w() > maxX){
                    maxX = p.x() + p.w();
                }
                if(p.y() + p.h() > maxY){
                    maxY = p.y() + p.h();
                }
                nextDfsX = nextDfsX + p.w() + pagePadding + 80;
            }
        }
        //go through the links and compute the coordinates for each
        if(!alwaysVertical){
            for (int i = 0, n = list.size(); i < n; i++) {
                Page p = (Page) list.get(i);
                p.nextPortnum = 0;
            }
            ArrayList links = doc.getLinks();
            int size = links.size();
            int lineHeight = fm.getHeight();
            int lineDescent = fm.getDescent();
            for (int i = 0; i < size; i++) {
                Link link = (Link) links.get(i);
                link.fx = link.from.x() + link.from.w();
                // The right edge below a 16-pixel top margin is split into equal bands, one per
                // outgoing link, with each port at its band's middle. With height 110 and 3 links,
                // the band is 31 and port 1 sits at 16 + 31 + 15 = 62.
                link.portnum = link.from.nextPortnum++;
                // Each link's from page must have a non-empty pointsTo, or the division below
                // fails.
                assert link.from.pointsTo != null;
                assert link.from.pointsTo.size() > 0;
                int pointsTo = link.from.pointsTo.size();
                int den = link.from.h() - 16;
                int pportDY = den / pointsTo;
                int portOffsetY = 16 + link.portnum * pportDY + pportDY / 2;
                if (portOffsetY > link.from.h()) {
                    portOffsetY = link.from.h();
                }
                link.fy = portOffsetY + link.from.y();
                // The end sits one pixel left of the target, at the port's height clamped to the
                // ordinary page band.
                link.tx = link.to.x() - 1;
                link.ty = link.fy;
                if (link.ty < position - offY) {
                    link.ty = position - offY;
                } else if (link.ty > position - offY + 110) {
                    link.ty = position - offY + 110; //PAGEHEIGHT
                }
                // if the to page is the "ERROR to page", the tx
                // and ty should be drawn as a short line to the right
                if (link.to == doc.ERROR_PAGE) {
                    // A link to ERROR_PAGE becomes a 50-pixel stub off the source's right edge.
                    link.tx = link.from.x() + link.from.w() + 50; // the length of the line
                }
                // if the from page is the "ERROR from page", the fy
                // should be drawn as a short line to the left
                if (link.from == doc.ERROR_PAGE) {
                    // A link from ERROR_PAGE becomes a stub ending at the target's left edge,
                    // starting no further left than 0, at the target's vertical middle.
                    link.fx = link.to.x() - 50;
                    if (link.fx < 0) {
                        link.fx = 0;
                    }
                    link.fy = link.to.y() + link.to.h() / 2;
                    link.ty = link.fy;
                }
                // The label starts 7 pixels right of the from point, with its baseline 3 pixels
                // above the line.
                link.lx = link.fx + 3 + 4;
                link.lw = 0;
                link.lw = PageFlowGraph.getStringWidth(fm, link.outcome); //width of the content of the link
                link.lby = link.fy - 3;
                link.ly = link.lby + lineDescent - lineHeight;
                link.lh = lineHeight;

                // A label reaching past the last page widens the returned size.
                if (link.lx + link.lw > maxX) {
                    maxX = link.lx + link.lw;
                }
                // The drawn path starts 4 pixels right of the port.
                layoutArc(doc, editing, link, position, link.fx + 4,link.fy, link.tx, link.ty);
            }
        }
        assert(maxX != -1);
        assert(maxY != -1);
        return new Dimension(maxX + 10, maxY + 10);
    }
    /**
     * dpt is 1 when the target directly follows the source in the row; error links are treated as
     * adjacent. Adjacent links at equal heights get two points, at different heights three, ending
     * in an 8-pixel horizontal approach. Any other link gets the six-point detour.
     */
    private void layoutArc(Document doc, Page editPage, Link link, int position, int fx, int fy, int tx, int ty) {
        int dpt = link.to.num - link.from.num;
        if (link.from == doc.ERROR_PAGE || link.to == doc.ERROR_PAGE) {
            dpt = 1;
        }
        if (dpt != 1) {
            link.arcX = new int[6];
            link.arcY = new int[6];
            // mod cycles 0, 4, 8, 12, 2, 6, 10 and back to 0, so nearby detours use different
            // lanes.
            int mod = distribute % 14;
            distribute += 4;
            int by = 0;
            // A link that jumps over the editing page moves its lane beyond half that page's
            // height; all others use 60 + mod.
            if (editPage == null || link.from.num >= editPage.num || link.to.num <= editPage.num) {
                by = 60 + mod;
            } else {
                by = editPage.h() / 2 + 5 + mod;
            }
            link.arcX[0] = fx;
            link.arcY[0] = fy;
            link.arcX[1] = fx + 60 + link.portnum * 5;
            link.arcY[1] = fy;
            link.arcX[2] = link.arcX[1];
            // Forward links run in a lane above position and backward links in a lane below it,
            // each pushed 5 pixels further per port.
            if(tx > fx){
                link.arcY[2] = position - by - link.portnum * 5;
            } else {
                link.arcY[2] = position + by + link.portnum * 5;
            }
            // The drop to the target's height is 16 + 5 * portnum before the target, so links into
            // one page do not share a vertical leg.
            link.arcX[3] = tx - 16 - link.portnum * 5;
            link.arcY[3] = link.arcY[2];
            link.arcX[4] = link.arcX[3];
            link.arcY[4] = ty;
            link.arcX[5] = tx;
            link.arcY[5] = ty;
        } else if (fy != ty) {
            link.arcX = new int[3];
            link.arcY = new int[3];
            link.arcX[0] = fx;
            link.arcY[0] = fy;
            link.arcX[1] = tx - 8; //length of arrows
            link.arcY[1] = ty; //length of arrows
            link.arcX[2] = tx;
            link.arcY[2] = ty;
        } else {
            link.arcX = new int[2];
            link.arcY = new int[2];
            link.arcX[0] = fx;
            link.arcY[0] = fy;
            link.arcX[1] = tx;
            link.arcY[1] = ty;
        }
    }
    /**
     * A page with no beans needs no layout and reports that it fits.
     */
    public boolean computePageLayout(Document document, Page page, FontMetrics fm) {
        if (page.beans == null || page.beans.size() == 0) {
            return true;
        }
        int lineHeight = fm.getHeight();
        int lineDescent = fm.getDescent();
        // Labels stack from 2 * lineHeight, 19 pixels apart, 3 pixels from the page's left edge
        // and relative to the page.
        int y1 = 2 * lineHeight;
        int wpad = 19;
        int hpad = 19;
        int size = page.beans.size();
        // Replaced on every call, so bean links from an earlier layout are dropped.
        page.beanLinks = new ArrayList();
        // bottom edge of the last bean label
        int beanBottom = y1;
        for (int i = 0; i < size; i++) {
            PageBean bean = (PageBean) page.beans.get(i);
            //find all the necessary information about this bean
            //this is basically information about the bean and outcomes
            bean.lx = 3;
            bean.ly = y1;
            bean.lw = PageFlowGraph.getStringWidth(fm, bean.name) + wpad;
            bean.lh = lineHeight;
            bean.lby = bean.ly + lineHeight - lineDescent;
            beanBottom = bean.ly + bean.lh;
            // find the corresponding link
            Link link;
            boolean found = false;
            // find appropriate links and compute them for this page
            // but not compute the location of the "to" page
            for (int j = 0, links_size = document.getLinks().size(); j < links_size; j++) {
                link = (Link) document.getLinks().get(j);
                // Only the first link from this page whose outcome equals the bean's action is
                // used; link.outcome must be non-null here.
                if (link.from == page && link.outcome.equals(bean.action)) {
                    found = true;
                    PageBeanLink pbl = new PageBeanLink(bean, link);
                    page.beanLinks.add(pbl);
                    // The line runs from 2 pixels past the label's right end, at its middle
                    // height, to the link's port as set by computeLayout.
                    pbl.fx = page.x() + bean.lx + bean.lw + 2; //line Length between this bean and an outcome
                    pbl.fy = page.y() + bean.ly + bean.lh / 2;
                    pbl.tx = link.fx; //line Length between the outcome and the "to" page
                    pbl.ty = link.fy;
                    break;
                }
            }
            if (! found) {
                // A bean that is not dynamic, has a non-empty action and matched no link is
                // flagged as an error.
                if (! bean.dynamic && bean.action != null && bean.action.length() > 0) {
                    bean.error = true;
                }
            }
            y1 += hpad;
        }
        // With lineHeight 15, labels sit at 30, 49 and 68, so the last bottom is 83; a beanHeight
        // of 80 makes this return false.
        if (beanBottom > page.beanHeight) {
            return false;
        }
        return true;
    }
}
