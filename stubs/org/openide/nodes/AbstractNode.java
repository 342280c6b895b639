/*
 * Stand-in for the desktop platform host API (org.openide.nodes), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.nodes;

public class AbstractNode extends org.openide.nodes.Node {
    public AbstractNode(org.openide.nodes.Children ch) { super(ch); }
    public void setIconBase(String base) {}
    public void setDefaultAction(org.openide.util.actions.SystemAction a) {}
    protected org.openide.util.actions.SystemAction[] createActions() { return null; }
    protected org.openide.nodes.Sheet createSheet() { return null; }
    protected final org.openide.nodes.CookieSet getCookieSet() { return null; }
    protected void createPasteTypes(java.awt.datatransfer.Transferable t, java.util.List s) {}
}
