/*
 * Stand-in for the desktop platform host API (org.openide.util.actions), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.util.actions;

public abstract class NodeAction extends org.openide.util.actions.CallableSystemAction {
    protected abstract void performAction(org.openide.nodes.Node[] nodes);
    protected abstract boolean enable(org.openide.nodes.Node[] nodes);
    public void performAction() {}
    public org.openide.nodes.Node[] getActivatedNodes() { return null; }
}
