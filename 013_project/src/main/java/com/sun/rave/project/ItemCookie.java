package com.sun.rave.project;

import com.sun.rave.project.model.GenericItem;

import org.openide.nodes.Node;

/**
 * <p>Capability to return a project item for the corresponding node.</p>
 */
public interface ItemCookie extends Node.Cookie {

    /**
     * Returns the project item that backs the node providing this cookie.
     */
    public GenericItem getItem();
    
}
