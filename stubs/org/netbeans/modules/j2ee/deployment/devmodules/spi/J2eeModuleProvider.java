/*
 * Stand-in for the desktop platform host API (org.netbeans.modules.j2ee.deployment.devmodules.spi), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.modules.j2ee.deployment.devmodules.spi;

public abstract class J2eeModuleProvider {
    public J2eeModuleProvider() {}
    public abstract org.netbeans.modules.j2ee.deployment.devmodules.api.J2eeModule getJ2eeModule();
    public abstract org.netbeans.modules.j2ee.deployment.devmodules.api.ModuleChangeReporter getModuleChangeReporter();
    public org.netbeans.modules.j2ee.deployment.devmodules.spi.RequestedResource[] getRequestedResources() { return null; }
    public static org.openide.nodes.Node.Cookie cookieToAdd(org.openide.loaders.DataFolder f) { return null; }
    public static org.openide.loaders.ExecutionSupport getExecutionSupport(org.openide.loaders.DataFolder f) { return null; }
    public static org.netbeans.modules.j2ee.deployment.devmodules.api.UndeployCookie getUndeployCookie(org.openide.loaders.DataFolder f) { return null; }
    public static org.netbeans.modules.j2ee.deployment.devmodules.spi.J2eeModuleProvider.ConfigSupport getConfigSupport(org.openide.loaders.DataFolder f) { return null; }
    public static interface ModuleFolderCookie extends org.openide.nodes.Node.Cookie {
        org.openide.filesystems.FileObject getModuleFolder();
    }
    public static interface ConfigSupport {
        void setWebContextRoot(String root);
    }
}
