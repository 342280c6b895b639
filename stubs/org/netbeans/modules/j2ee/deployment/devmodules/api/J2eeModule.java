/*
 * Stand-in for the desktop platform host API (org.netbeans.modules.j2ee.deployment.devmodules.api), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.modules.j2ee.deployment.devmodules.api;

public interface J2eeModule {
    /**
     * This stub's constant is a plain string; the platform's WAR is the JSR-88 ModuleType.WAR
     * object.
     */
    public static final Object WAR = "war";
    String getModuleVersion();
    Object getModuleType();
    String getUrl();
    void setUrl(String url);
    org.openide.filesystems.FileObject getArchive() throws java.io.IOException;
    java.util.Iterator getArchiveContents() throws java.io.IOException;
    org.openide.filesystems.FileObject getContentDirectory() throws java.io.IOException;
    org.netbeans.modules.schema2beans.BaseBean getDeploymentDescriptor(String location);
    void addVersionListener(org.netbeans.modules.j2ee.deployment.devmodules.api.J2eeModule.VersionListener vl);
    void removeVersionListener(org.netbeans.modules.j2ee.deployment.devmodules.api.J2eeModule.VersionListener vl);
    public static interface RootedEntry {
        org.openide.filesystems.FileObject getFileObject();
        String getRelativePath();
    }
    public static interface VersionListener {
    }
}
