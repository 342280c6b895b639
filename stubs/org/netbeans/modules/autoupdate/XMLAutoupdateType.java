/*
 * Stand-in for the desktop platform host API (org.netbeans.modules.autoupdate), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.modules.autoupdate;

public abstract class XMLAutoupdateType {
    public XMLAutoupdateType() {}
    public XMLAutoupdateType(java.net.URL url, String name, org.openide.filesystems.FileObject fo, String a, Boolean b) {}
    protected java.net.URL modifyURL(java.net.URL u) { return null; }
    protected String replace(String s) { return null; }
}
