/*
 * Stand-in for the desktop platform host API (org.openide.loaders), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.loaders;

public class DataNode extends org.openide.nodes.AbstractNode {
    public DataNode(org.openide.loaders.DataObject obj, org.openide.nodes.Children ch) { super(ch); }
    public org.openide.loaders.DataObject getDataObject() { return null; }
}
