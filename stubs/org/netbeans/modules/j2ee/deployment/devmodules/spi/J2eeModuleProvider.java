/*
 * Stand-in for the platform's J2EE deployment layer (org.netbeans.modules.j2ee.deployment),
 * which this project does not hold. Written from this project's callers only; see README
 * "Stand-ins". No application server is run: deploying copies the module's built WAR into a
 * deploy folder (system property rave.deploy.dir, default ${netbeans.user}/deploy) under the
 * name of its context root, and undeploying removes it.
 */
package org.netbeans.modules.j2ee.deployment.devmodules.spi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.netbeans.modules.j2ee.deployment.devmodules.api.UndeployCookie;
import org.openide.ErrorManager;
import org.openide.awt.StatusDisplayer;
import org.openide.cookies.DebuggerCookie;
import org.openide.cookies.ExecCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.ExecutionSupport;

public abstract class J2eeModuleProvider {

    /** Context roots set through getConfigSupport, by the path of the module's folder. */
    private static final Map contextRoots = new HashMap();

    public J2eeModuleProvider() {}

    public abstract org.netbeans.modules.j2ee.deployment.devmodules.api.J2eeModule getJ2eeModule();

    public abstract org.netbeans.modules.j2ee.deployment.devmodules.api.ModuleChangeReporter getModuleChangeReporter();

    /** The server resources the module needs; none by default. */
    public org.netbeans.modules.j2ee.deployment.devmodules.spi.RequestedResource[] getRequestedResources() {
        return new RequestedResource[0];
    }

    /**
     * The cookie a module folder gets besides the others: running it "in the debugger", which
     * with no server and no debugger deploys it as a run does.
     */
    public static org.openide.nodes.Node.Cookie cookieToAdd(DataFolder f) {
        return new Deployer(f);
    }

    /** Running the module folder: deploy its archive. */
    public static ExecutionSupport getExecutionSupport(DataFolder f) {
        return new Deployer(f);
    }

    public static UndeployCookie getUndeployCookie(DataFolder f) {
        return new Deployer(f);
    }

    public static ConfigSupport getConfigSupport(final DataFolder f) {
        return new ConfigSupport() {
            public void setWebContextRoot(String root) {
                synchronized (contextRoots) {
                    contextRoots.put(key(f), root);
                }
            }
        };
    }

    /**
     * The folder modules are deployed to.
     */
    public static File getDeployDirectory() {
        String dir = System.getProperty("rave.deploy.dir");
        if (dir == null) {
            dir = System.getProperty("netbeans.user") + File.separator + "deploy";
        }
        return new File(dir);
    }

    private static String key(DataFolder f) {
        File file = FileUtil.toFile(f.getPrimaryFile());
        return file != null ? file.getAbsolutePath() : f.getPrimaryFile().getPath();
    }

    public static interface ModuleFolderCookie extends org.openide.nodes.Node.Cookie {
        FileObject getModuleFolder();
    }

    public static interface ConfigSupport {
        void setWebContextRoot(String root);
    }

    /**
     * Deploys and undeploys the module of a folder (the folder's J2eeModuleProvider cookie).
     */
    private static class Deployer extends ExecutionSupport implements ExecCookie, UndeployCookie, DebuggerCookie {

        private final DataFolder folder;

        Deployer(DataFolder folder) {
            this.folder = folder;
        }

        private J2eeModuleProvider provider() {
            return (J2eeModuleProvider) folder.getCookie(J2eeModuleProvider.class);
        }

        /** The deployed file: the context root (without its slash) plus ".war". */
        private File target(File war) {
            String root;
            synchronized (contextRoots) {
                root = (String) contextRoots.get(key(folder));
            }
            String name = root == null ? war.getName()
                    : (root.startsWith("/") ? root.substring(1) : root) + ".war";
            return new File(getDeployDirectory(), name.equals(".war") ? "ROOT.war" : name);
        }

        /** Deploy: copy the module's archive into the deploy folder. */
        public void start() {
            try {
                J2eeModuleProvider p = provider();
                FileObject archive = p == null ? null : p.getJ2eeModule().getArchive();
                File war = archive == null ? null : FileUtil.toFile(archive);
                if (war == null || !war.isFile()) {
                    throw new IOException("No built archive to deploy; build the project first");
                }
                File target = target(war);
                target.getParentFile().mkdirs();
                copy(war, target);
                StatusDisplayer.getDefault().setStatusText("Deployed " + target.getAbsolutePath());
            } catch (IOException e) {
                ErrorManager.getDefault().notify(ErrorManager.USER, e);
            }
        }

        public void debug(boolean stopOnMain) {
            start();
        }

        /** Remove what deploying put in the deploy folder. */
        public void undeploy() {
            try {
                J2eeModuleProvider p = provider();
                FileObject archive = p == null ? null : p.getJ2eeModule().getArchive();
                File war = archive == null ? null : FileUtil.toFile(archive);
                File target = war == null ? null : target(war);
                if (target != null && target.delete()) {
                    StatusDisplayer.getDefault().setStatusText("Undeployed " + target.getAbsolutePath());
                }
            } catch (IOException e) {
                ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
            }
        }

        private static void copy(File from, File to) throws IOException {
            InputStream in = new FileInputStream(from);
            try {
                OutputStream out = new FileOutputStream(to);
                try {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0;) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
    }
}
