/*
 * Stand-in for the desktop platform host API (org.openide.options), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.options;

public abstract class SystemOption {
    public static SystemOption findObject(Class c, boolean create) { return null; }
    protected void initialize() {}
    public abstract String displayName();
    public org.openide.util.HelpCtx getHelpCtx() { return null; }
    protected final Object getProperty(Object key) { return null; }
    protected final Object putProperty(Object key, Object value, boolean notify) { return null; }
}
