/*
 * Stand-in for the desktop platform host API (org.openide.actions), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.actions;

public class NewTemplateAction extends org.openide.util.actions.NodeAction {
    public void performAction() {}
    protected void performAction(org.openide.nodes.Node[] n) {}
    protected boolean enable(org.openide.nodes.Node[] n) { return false; }
    public String getName() { return null; }
    public org.openide.util.HelpCtx getHelpCtx() { return null; }
}
