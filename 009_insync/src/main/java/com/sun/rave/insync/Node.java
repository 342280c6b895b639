package com.sun.rave.insync;

/**
 * Common interface for entities that belong to a unit.
 * 
 */
public interface Node {
    
    /**
     * Shared zero-length array for toArray calls and empty results.
     */
    public static final Node[] EMPTY_ARRAY = new Node[0];
    
    /**
     * Returns the unit this node belongs to.
     */
    public Unit getUnit ();
    
}
