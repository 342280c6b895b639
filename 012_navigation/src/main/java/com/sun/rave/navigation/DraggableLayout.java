/*
 * Sizes every page of the document, gives any unplaced page a free spot with adjustPosition, and
 * then routes each link between ports on the sides of its two pages that face each other.
 * relativeLocation picks those sides, and a side's ports are spread evenly along it, one for each
 * link that touches the page. layoutArc then turns each link's end points into a label box and a
 * path. The path is either a five-point right-angled route or a straight segment, chosen by
 * PageFlowGraph.linkType. The offset fields are scratch state shared by computeLayout and
 * layoutArc. computeLayout must set pages and document before adjustPosition or intersectsAnyPage
 * can run.
 */
package com.sun.rave.navigation;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.util.List;

/**
 * This class provides a custom graph layout that allows users to drag around
 * the pages.
 */
public class DraggableLayout extends FlatLayout {
    /**
     * Side codes used by the port switches; relativeLocation returns only TOP, RIGHT, LEFT or
     * BOTTOM, never a corner code.
     */
    public static final int TOP = 1, BOTTOM = 2, LEFT = 3, RIGHT = 4, 
    TOP_LEFT = 5, TOP_RIGHT = 6, BOTTOM_LEFT = 7, BOTTOM_RIGHT = 8;
    static int oldFromSide = 0;
    static int oldToSide = 0;
    /**
     * Set by computeLayout and read by intersectsAnyPage and adjustPosition, so both stay null
     * until the first layout.
     */
    List pages = null;
    Document document = null;
    /**
     * Scratch values for the link being routed: port counts, spacing between ports (dx, dy), this
     * port's offset along the side, and a small outward arrow offset; the f prefix is the from end
     * and t the to end.
     */
    int toPorts = 0;
    int fromPorts = 0;
    int fportOffsetX = 0;
    int fportOffsetY = 0;
    float fdx = 0;
    float fdy = 0;
    int foffsetX = 0;
    int foffsetY = 0;
    int tportOffsetX = 0;
    int tportOffsetY = 0;
    float tdx = 0;
    float tdy = 0;
    int toffsetX = 0;
    int toffsetY = 0;
    int baseline;
    private int distribute = 0;
    
    /**
     * Maps a side code to its name; a corner code or an unknown value yields "TOP".
     */
    private String getString(int side){
        String s = "TOP";
        switch (side){
            case TOP:
                s = "TOP";
                break;
            case LEFT:
                s = "LEFT";
                break;
            case RIGHT:
                s = "RIGHT";
                break;
            case BOTTOM:
                s = "BOTTOM";
                break;
        }
        return s;
    }
    
    /**
     * This method computes the layout for all the pages in this graph.
     */
    public Dimension computeLayout(Document doc,Rectangle bounds,FontMetrics fm,
            Page editing, boolean alwaysVertical, boolean alwaysPlaceErrorTo){
        // Stored so that adjustPosition, called below, can read document.graph.
        this.document = doc;
        int maxX = -1;
        int maxY = -1;
        int position = bounds.height / 2 - 55;
        pages = doc.getPages();
        // An empty document returns a zero size before any page or link is touched.
        if (pages.size() == 0) {
            return new Dimension(0, 0);
        }
        // first get the size of each page
        for (int i = 0; i < pages.size(); i++) {
            Page p = (Page) pages.get(i);
            // Port numbers restart at zero on every layout; each link end takes the page's next
            // number.
            p.nextPortnum = 0;
            // The page being edited is drawn larger, 210 by 270, against 130 by 160 for the
            // others.
            if (p == editing) {
                p.setWidth(210); // MAGIC NUMBER
                p.setHeight(270);
            } else {
                p.setWidth(130); // MAGIC NUMBER
                p.setHeight(160);
            }
            // A page counts as unplaced when either coordinate is -1. It is tested against every
            // other page's current box, including later pages this loop has not resized yet.
            if(p.x() == -1 ||p.y() == -1){
                adjustPosition(p);        
            }
            // The returned size covers page edges only; link routes and labels do not widen it
            // here.
            if(p.x() + p.w() > maxX){
                maxX = p.x() + p.w();
            }
            if(p.y() + p.h() > maxY){
                maxY = p.y() + p.h();
            }
        }

        List links = document.getLinks();
        for (int i = 0; i < links.size(); i++) {
            // Reset per link so no value carries over from the previous link.
            toPorts = 0;
            fromPorts = 0;
            fportOffsetX = 0;
            fportOffsetY = 0;
            fdx = 0;
            fdy = 0;
            foffsetX = 0;
            foffsetY = 0;
            tportOffsetX = 0;
            tportOffsetY = 0;
            tdx = 0;
            tdy = 0;
            toffsetX = 0;
            toffsetY = 0;
            Link link = (Link)links.get(i);
            //we only care about links that have both a "to" and a
            //"from" page here. Consider other links later.
            if ( link.from != doc.ERROR_PAGE &&
                    link.to != doc.ERROR_PAGE){
                // from port number and offset
                link.portnum = link.from.nextPortnum++;
                // fromPorts counts every link touching the from page, outgoing plus incoming, so
                // each side is cut into fromPorts + 1 gaps.
                if(link.from.pointsTo != null)
                    fromPorts = link.from.pointsTo.size();
                if(link.from.pointedTo != null)
                    fromPorts += link.from.pointedTo.size();
                // The first result is the side of the from page that faces the to page, the second
                // the side of the to page that faces back.
                int sideOfLocationFrom = relativeLocation(link.from,link.to);
                int sideOfLocationTo = relativeLocation(link.to, link.from);
                // 16 pixels are kept back for the arrow; with width 130 and 3 ports, fdx = 114 / 4
                // = 28.5, so port 1 sits at (int)(2 * 28.5) = 57.
                fdx = (float)(link.from.w() - 16) / (fromPorts + 1);
                fdy = (float)(link.from.h() - 16) / (fromPorts + 1);
                foffsetX = (int)((link.portnum + 1) * fdx);
                foffsetY = (int)((link.portnum + 1) * fdy);
                //    Set "from" port position and offset for arrows
                switch (sideOfLocationFrom){
                    case TOP:
                        // Here the to page is above and to the left, so the port is counted inward
                        // from the right edge, minus 16 for the arrow.
                        if(sideOfLocationTo == RIGHT){
                            link.fx = link.from.x() + link.from.w() -  foffsetX - 16;// take arrow into account
                        } else {
                            link.fx = link.from.x() + foffsetX;
                        }
                        link.fy = link.from.y();
                        fportOffsetX = 0;
                        fportOffsetY = -3;
                        break;
                    case BOTTOM:
                        link.fx = link.from.x() + foffsetX;
                        link.fy = link.from.y() + link.from.h();
                        fportOffsetX = 0;
                        fportOffsetY = 3;
                        break;
                    case LEFT:
                        // On a left or right side the port moves down by the offset, plus 16 to
                        // stay clear of the top corner.
                        link.fy = link.from.y() + foffsetY + 16;
                        link.fx = link.from.x() ;
                        fportOffsetX = -4;
                        fportOffsetY = 0;
                        break;
                    case RIGHT:
                        link.fy = link.from.y() + foffsetY + 16;
                        link.fx = link.from.x() + link.from.w();
                        fportOffsetX = 4;
                        fportOffsetY = 0;
                        break;
                }

                // to port number and offset
                link.portnum = link.to.nextPortnum++;
                // The count is redone for the to page. link.portnum now holds the to end's port
                // number, and layoutArc reads that value.
                if(link.to.pointsTo != null)
                    toPorts = link.to.pointsTo.size();
                if(link.to.pointedTo != null)
                    toPorts += link.to.pointedTo.size();
                tdx = (float)(link.to.w() - 16) / (toPorts + 1);
                tdy = (float)(link.to.h() - 16) / (toPorts + 1);
                toffsetX = (int)((link.portnum + 1) * tdx);
                toffsetY = (int)((link.portnum + 1) * tdy);

                // Set "to" port position and offset  for arrows
                switch (sideOfLocationTo){
                    case TOP:
                        // Mirrors the from side: when the from page lies to the right, the to port
                        // is counted inward from the right edge.
                        if(sideOfLocationFrom == RIGHT){
                            link.tx = link.to.x() + link.to.w() - toffsetX - 16;
                        } else {
                            link.tx = link.to.x() + toffsetX;
                        }
                        link.ty = link.to.y();
                        break;
                    case BOTTOM:
                        link.tx = link.to.x() + toffsetX;
                        link.ty = link.to.y() + link.to.h();
                        break;
                    case LEFT:
                        link.ty = link.to.y() + toffsetY + 16;
                        link.tx = link.to.x();
                        break;
                    case RIGHT:
                        link.ty = link.to.y() + toffsetY + 16;
                        link.tx = link.to.x() + link.to.w();
                        break;
                }
            }

            // if the from page is the "ERROR from page", the tx
            // and ty should be drawn as a short line to the left
            if (link.from == doc.ERROR_PAGE) {
                // Links from ERROR_PAGE skip the two-page routing above and take a port on the to
                // page only.
                int pointsToCount = 0;
                if (link.to.pointsTo != null) {
                    pointsToCount = link.to.pointsTo.size();
                }
                if (link.to.pointedTo != null) {
                    pointsToCount += link.to.pointedTo.size();
                }
                tdx = (float)(link.to.w() - 16) / (pointsToCount + 1);
                tdy = (float)(link.to.h() - 16) / (pointsToCount + 1);
                link.portnum = link.to.nextPortnum++;
                toffsetX = (int)((link.portnum + 1) * tdx);
                toffsetY = (int)((link.portnum + 1) * tdy);
                link.tx = link.to.x();
                link.ty = link.to.y() + toffsetY;

                // The from point is a stub start 50 pixels left of the target, at the same height.
                link.fx = link.tx - 50; // the length of the line
                link.fy = link.ty;
            } else if (link.to == doc.ERROR_PAGE) {
                // if the to page is the "ERROR to page", the tx
                // and ty should be drawn as a short line to the right
                int pointsFromCount = 0;
                // Mirrors the case above. Only the from page gets a port, on its right edge, and
                // the line runs 50 pixels to the right.
                if (link.from.pointsTo != null) {
                    pointsFromCount = link.from.pointsTo.size();
                }
                if (link.from.pointedTo != null) {
                    pointsFromCount += link.from.pointedTo.size();
                }
                link.portnum = link.from.nextPortnum++;
                fdx = (float)(link.from.w() - 16) / (pointsFromCount + 1);
                fdy = (float)(link.from.h() - 16) / (pointsFromCount + 1);
                foffsetX = (int)((link.portnum + 1) * fdx);
                foffsetY = (int)((link.portnum + 1) * fdy);

                link.fx = link.from.x() + link.from.w();
                link.fy = link.from.y() + foffsetY + 16;

                link.tx = link.fx + 50; // the length of the line
                link.ty = link.fy;
                fportOffsetX = 4;
                fportOffsetY = 0;
            }
            // Runs for every link, error links included, using the end points just set.
            layoutArc(link, fm);
        }

        // At least one page exists here, so both maxima were raised from -1 in the page loop.
        assert(maxX != -1);
        assert(maxY != -1);
        // Adds a 10-pixel margin past the farthest page edge.
        return new Dimension(maxX + 10, maxY + 10);
    }

    /**
     * The label starts 8 pixels right of the from point, with its baseline 3 pixels above it. ly
     * is the top of the text box: with height 15, descent 3 and fy 100, lby = 97 and ly = 97 + 3 -
     * 15 = 85.
     */
    protected void layoutArc(Link link, FontMetrics fm) {
        int height = fm.getHeight();
        int descent = fm.getDescent();
        link.lx = link.fx + 8; 

        link.lw = PageFlowGraph.getStringWidth(fm, link.outcome); 

        link.lby = link.fy - 3;
        link.ly = link.lby + descent - height;
        link.lh = height;
        int fx = link.fx;
        int fy = link.fy;
        int tx = link.tx;
        int ty = link.ty;
        
        // Builds five points: the start, a point 60 + 10 * portnum out from the from side, a
        // corner, a point the same distance out from the to side, and the end.
        if (PageFlowGraph.linkType == 1){
            link.arcX = new int[5];
            link.arcY = new int[5];
            link.arcX[0] = fx; // from x
            link.arcY[0] = fy;
            int sFrom = relativeLocation(link.from, link.to);
            // Fixed 10-pixel spacing replaces the shared fields, so computeLayout's values for
            // this link are gone after the call.
            fdx = 10;
            fdy = 10;
            tdx = 10;
            tdy = 10;
            switch (sFrom){
                case TOP:
                    link.arcX[1] = fx;
                    link.arcY[1] = fy - 60 - (int)(fdy * link.portnum);
                    break;
                case BOTTOM:
                    link.arcX[1] = fx;
                    link.arcY[1] = fy + 60 + (int)(fdy * link.portnum);
                    break;
                case LEFT:
                    link.arcX[1] = fx - 60 - (int)(fdx * link.portnum);
                    link.arcY[1] = fy;
                    break;
                case RIGHT:
                    link.arcX[1] = fx + 60 + (int)(fdx * link.portnum);
                    link.arcY[1] = fy;
                    break;
            }
            int sTo = relativeLocation(link.to, link.from);
            switch (sTo){
                case TOP:
                    link.arcX[3] = tx;
                    link.arcY[3] = ty - 60 - (int)(tdy * link.portnum);
                    // The approach point on the to side is kept from passing the from side's turn
                    // point. That way the link does not overshoot before it turns.
                    if (link.arcY[3] < link.arcY[1]) link.arcY[3] = link.arcY[1];
                    break;
                case BOTTOM:
                    link.arcX[3] = tx;
                    link.arcY[3] = ty + 60 + (int)(tdy * link.portnum);
                    if (link.arcY[3] > link.arcY[1]) link.arcY[3] = link.arcY[1];
                    break;
                case LEFT:
                    link.arcX[3] = tx - 60 - (int)(tdx * link.portnum);
                    link.arcY[3] = ty;
                    if (link.arcX[3] < link.arcX[1]) link.arcX[3] = link.arcX[1];
                    break;
                case RIGHT:
                    link.arcX[3] = tx + 60 + (int)(tdx * link.portnum);
                    if (link.arcX[3] > link.arcX[1]) link.arcX[3] = link.arcX[1];
                    link.arcY[3] = ty;
                    break;
            }
            // The corner takes one coordinate from each turn point, so the legs 1 to 2 and 2 to 3
            // are one horizontal and one vertical.
            if ((sFrom == TOP) || (sFrom == BOTTOM)){
                link.arcX[2] = link.arcX[3];
                link.arcY[2] = link.arcY[1];
            }
            else {
                link.arcX[2] = link.arcX[1];
                link.arcY[2] = link.arcY[3];
            }
            link.arcX[4] = tx; // to x
            link.arcY[4] = ty;
        }
        else {
            // Any other link type draws a straight segment between the two ports.
            link.arcX = new int[2];
            link.arcY = new int[2];
            link.arcX[0] = fx; // from x
            link.arcY[0] = fy;

            link.arcX[1] = tx;
            link.arcY[1] = ty;
        }
        // The angle in radians of the first leg only, with y growing downward as on screen.
        link.la = Math.atan2(link.arcY[1] - link.arcY[0], link.arcX[1] - link.arcX[0]);
    }
    /**
     * This method computes the relative location within the graph.
     */
    public int relativeLocation(Page from, Page to) {
        // Returns the side of from that faces to, tested in a fixed order: above, right, left,
        // below. A target both below and to the right counts as RIGHT; boxes that overlap fall
        // back to TOP.
        int fH = from.h();
        int fW = from.w();
        int fX = from.x();
        int fY = from.y();
        int tH = to.h();
        int tW = to.w();
        int tX = to.x();
        int tY = to.y();
        int result = TOP;
        if (tY + tH < fY) return TOP;
        else if (tX > fX + fW) return RIGHT;
        else if (tX + tW < fX) return LEFT;
        else if (tY > fY + fH) return BOTTOM;
        else return TOP;
    }
    

    /**
     * Compares editingPage's box against every other page in pages. Equal top-left corners count
     * as overlap because Rectangle.intersects is false for an empty box.
     */
    public boolean intersectsAnyPage(Page editingPage){
        Page p;
        Rectangle r1,r2;
        for(int i = 0; i < pages.size(); i++){
            p = (Page)pages.get(i);
            if(editingPage != p){
                if(editingPage.x() == p.x() && editingPage.y() == p.y()){
                    return true;
                }
                r1 = new Rectangle(editingPage.x(),editingPage.y(),editingPage.w(),editingPage.h());
                r2 = new Rectangle(p.x(),p.y(),p.w(),p.h());
                if(r1.intersects(r2)){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Starts at (50, 50) and steps right by width + 50 on each overlap, wrapping to a new row at x
     * = 50 past the graph width. After about 22 tries it stops where it is.
     */
    public void adjustPosition(Page editingPage){
        final int separator = 50; // the separator between the two pages
        editingPage.setX(separator);
        editingPage.setY(separator);
        int counter = 0;
        int MAXFAILS = 20;
        while(true){
            if(intersectsAnyPage(editingPage)){
                editingPage.setX(editingPage.x() + editingPage.w() + separator);
                // With width 130 and graph width 600, x goes 50, 230, 410, 590; since 590 + 50 >
                // 600 it wraps to x = 50, y = 50 + 160 + 50 = 260.
                if(editingPage.x() + separator > document.graph.getWidth()){
                        editingPage.setX(separator);
                        editingPage.setY(editingPage.y() + editingPage.h() + separator);
                }
            }
            if(counter++ > MAXFAILS || !intersectsAnyPage(editingPage)){
                break;
            }
        }
        // Wraps once more if the loop ended past the right edge, without testing for overlap
        // again.
        if(editingPage.x() + separator > document.graph.getWidth()){
            System.out.println((editingPage.x() + separator) + "," + document.graph.getWidth());
                editingPage.setX(separator);
                editingPage.setY(editingPage.y() + editingPage.h() + separator);
        }
    }
}
