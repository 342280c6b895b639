/*
 * Stand-in for the desktop platform host API (org.openide.loaders), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.loaders;

public abstract class DataObject implements org.openide.nodes.Node.Cookie {
    public static org.openide.loaders.DataObject find(org.openide.filesystems.FileObject fo) throws org.openide.loaders.DataObjectNotFoundException { return null; }
    public static org.openide.loaders.DataObject.Registry getRegistry() { return null; }
    public org.openide.filesystems.FileObject getPrimaryFile() { return null; }
    public org.openide.nodes.Node getNodeDelegate() { return null; }
    protected org.openide.nodes.Node createNodeDelegate() { return null; }
    public org.openide.nodes.Node.Cookie getCookie(Class c) { return null; }
    public String getName() { return null; }
    public org.openide.util.HelpCtx getHelpCtx() { return null; }
    public void setModified(boolean m) {}
    public boolean isModified() { return false; }
    public org.openide.loaders.DataObject createFromTemplate(org.openide.loaders.DataFolder f) throws java.io.IOException { return null; }
    public org.openide.loaders.DataObject createFromTemplate(org.openide.loaders.DataFolder f, String name) throws java.io.IOException { return null; }
    public void delete() throws java.io.IOException {}
    public void rename(String name) throws java.io.IOException {}
    public static interface Container extends org.openide.nodes.Node.Cookie {
        org.openide.loaders.DataObject[] getChildren();
    }
    public static class Registry {
        public java.util.Set getModifiedSet() { return null; }
        public org.openide.loaders.DataObject[] getModified() { return null; }
    }
}
