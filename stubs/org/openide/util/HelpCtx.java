/*
 * Stand-in for the desktop platform host API (org.openide.util), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * HelpCtx: a help id. No help system ships with the program, so the id is only kept (and set on components).
 */
package org.openide.util;

public class HelpCtx {
    /**
     * The platform's default id is org.openide.util.HelpCtx.DEFAULT_HELP, not "default".
     */
    public static final HelpCtx DEFAULT_HELP = new HelpCtx("default");
    private final String id;

    public HelpCtx(String id) { this.id = id; }
    public HelpCtx(Class c) { this(c.getName()); }
    public String getHelpID() { return id; }

    /** Keeps the id as the component's client property "HelpID". */
    public static void setHelpIDString(javax.swing.JComponent c, String id) { c.putClientProperty("HelpID", id); }

    public boolean equals(Object o) { return o instanceof HelpCtx && String.valueOf(id).equals(String.valueOf(((HelpCtx) o).id)); }
    public int hashCode() { return String.valueOf(id).hashCode(); }
    public String toString() { return "HelpCtx[" + id + "]"; }
}
