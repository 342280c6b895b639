/*
 * Stand-in for the desktop platform host API (org.openide.loaders), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * A loader recognising one file by its extension.
 */
package org.openide.loaders;

public abstract class UniFileLoader extends org.openide.loaders.MultiFileLoader {
    private ExtensionList extensions = new ExtensionList();

    protected UniFileLoader(String representationClassName) { super(representationClassName); }
    public void setExtensions(org.openide.loaders.ExtensionList ext) { extensions = ext; }
    public org.openide.loaders.ExtensionList getExtensions() { return extensions; }
    protected org.openide.filesystems.FileObject findPrimaryFile(org.openide.filesystems.FileObject fo) {
        return fo.isData() && extensions.isRegistered(fo) ? fo : null;
    }
}
