/*
 * Stand-in for the desktop platform host API (org.openide.actions), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.actions;

public class FindAction extends org.openide.util.actions.CallableSystemAction {
    public void performAction() {}
    public String getName() { return null; }
    public org.openide.util.HelpCtx getHelpCtx() { return null; }
}
