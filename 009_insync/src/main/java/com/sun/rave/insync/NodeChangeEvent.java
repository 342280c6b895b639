/*
 * Event sent when a node within a unit changes: the unit is the source, owner and target name the
 * nodes involved, and change holds one of the three kind constants.
 */
package com.sun.rave.insync;

import java.util.EventObject;

public class NodeChangeEvent extends EventObject {
    
    
    public static final int MODIFIED = 1;
    
    public static final int ADDED = 2;
    
    public static final int REMOVED = 3;
    
    
    public final Node owner;
    
    public final Node target;
    
    /**
     * MODIFIED, ADDED or REMOVED; the constructor does not check the value.
     */
    public final int change;
    
	public Node getOwner () { return owner; }
    
	public Node getTarget () { return target; }
    
    public int getChange () { return change; }
    
    public NodeChangeEvent(Unit unit, Node owner, Node target, int change) {
		super(unit);
		this.owner = owner;
		this.target = target;
		this.change = change;
    }
    
}
