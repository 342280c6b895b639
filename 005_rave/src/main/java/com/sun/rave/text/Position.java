package com.sun.rave.text;

import org.w3c.dom.Node;

/** A place in the page's DOM: before the child at the offset of the node (an element). */
public class Position {
    /** No place: components stay where the layout puts them. */
    public static final Position NONE = new Position(null, -1);

    private final Node node;
    private final int offset;

    public Position(Node node, int offset) {
        this.node = node;
        this.offset = offset;
    }

    public Node getNode() {
        return node;
    }

    public int getOffset() {
        return offset;
    }
}
