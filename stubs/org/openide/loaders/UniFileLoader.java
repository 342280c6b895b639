/*
 * Stand-in for the desktop platform host API (org.openide.loaders), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.loaders;

public abstract class UniFileLoader extends org.openide.loaders.MultiFileLoader {
    protected UniFileLoader(String representationClassName) { super(representationClassName); }
    public void setExtensions(org.openide.loaders.ExtensionList ext) {}
    public org.openide.loaders.ExtensionList getExtensions() { return null; }
}
