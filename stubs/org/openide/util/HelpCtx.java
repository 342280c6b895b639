/*
 * Stand-in for the desktop platform host API (org.openide.util), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.util;

public class HelpCtx {
    public static final HelpCtx DEFAULT_HELP = new HelpCtx("default");
    public HelpCtx(String id) {}
    public HelpCtx(Class c) {}
    public String getHelpID() { return null; }
    public static void setHelpIDString(javax.swing.JComponent c, String id) {}
}
