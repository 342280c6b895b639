package com.sun.rave.designer;

import org.openide.nodes.Node;

/** The design view of a page's data object. */
public interface DesignViewsCookie extends Node.Cookie {
    /**
     * Lets a node's data object hand out the design view of its page.
     */
    WebForm getWebForm();
}
