/*
 * Callback for node modification, addition and removal, plus a holder pairing a node with its
 * listener.
 */
package com.sun.rave.insync;

public interface NodeChangeListener {
    
    public void nodeModified (NodeChangeEvent event);
    
    public void nodeAdded (NodeChangeEvent event);
    
    public void nodeRemoved (NodeChangeEvent event);
    
    
    /**
     * Mutable pair with public fields and no equality override.
     */
    public static class Pair {
	
	public static final Pair[] EMPTY_ARRAY = new Pair[0];
	
	public Node node;
	
	public NodeChangeListener listener;
	
	public Pair (Node n, NodeChangeListener l) {
	    node = n;
	    listener = l;
	}
    }
    
}
