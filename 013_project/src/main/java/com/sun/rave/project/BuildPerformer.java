package com.sun.rave.project;

import com.sun.rave.project.model.LibraryReference;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.ProjectFactory;
import com.sun.rave.project.model.ProjectType;
import com.sun.rave.project.model.Reference;
import com.sun.rave.project.model.SymbolicPath;
import com.sun.rave.project.model.WebAppProject;
import com.sun.rave.project.model.WebXmlCookie;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

import org.apache.tools.ant.module.api.AntProjectCookie;
import org.apache.tools.ant.module.api.AntTargetExecutor;
import org.netbeans.modules.j2ee.deployment.devmodules.spi.J2eeModuleProvider;
import org.openide.execution.ExecutorTask;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;

/**
 * <p>Implementation for {@link BuildCookie}.</p>
 */
public class BuildPerformer implements BuildCookie {

    /**
     * <p>Constants representing well know targets.</p>
     */
    public static final String TARGET_ALL       = "all";
    /**
     * Names passed straight to Ant, so each must match a target in the generated build files.
     */
    public static final String TARGET_COMPILE   = "compile";
    public static final String TARGET_DIST      = "dist";
    public static final String TARGET_CLEAN     = "clean";

    /**
     * <p>Build file name.</p>
     */
    public static final String BUILD_EXT_XML    = "build-ext.xml";
    /**
     * Written fresh into the project data root on every build by writeProperties.
     */
    public static final String BUILD_PROPERTIES = "project.properties";

    /**
     * <p>Project property map.</p>
     */
    private Properties antProps = new Properties();

    /**
     * <p>Last known build file to execute.</p>
     */
    private AntProjectCookie cookie = null;

    /**
     * <p>Ant executor instance.</p>
     */
    private AntTargetExecutor antExec = null;

    /**
     * <p>Ant environment.</p>
     */
    private AntTargetExecutor.Env antEnvironment = null;

    // constants
    private static final String BUILD_FILE_NAME      = "build";
    /**
     * Paired with BUILD_FILE_NAME because FileObject lookups take name and extension separately.
     */
    private static final String BUILD_FILE_EXT       = "xml";
    private static final String BUILD_FILE           = "build.xml";
    private static final String BUILD_FILE_TEMPL     = "Templates/webapps/build-main.xml";
    private static final String BUILD_IMPL_FILE_NAME = "build-impl";
    private static final String BUILD_IMPL_FILE      = "build-impl.xml";
    private static final String BUILD_IMPL_FILE_TEMPL = "Templates/webapps/build-impl.xml";

    // default target
    private static final String[] DEFAULT_TARGETS = new String[] {
        TARGET_ALL
    };

    /**
     * <p>Set up execution context (create executor, etc).</p>
     * @param project The project being built
     * @exception BuildException if a build exception occurs
     */
    private void initExecutor(Project project) throws BuildException {
        try {
            // Instantiate default build.xml, if necessary
            FileObject srcPath = project.getDataObject().getPrimaryFile();
            // Templates are instantiated only when the file is absent, so a user-edited build.xml
            // is never overwritten.
            FileObject buildFile = srcPath.getFileObject(BUILD_FILE_NAME, BUILD_FILE_EXT);
            if (buildFile == null) {
                ProjectUtil.println("Instantiating: " + BUILD_FILE);
                buildFile = ProjectFactory.instantiateFileTemplate(srcPath, BUILD_FILE_TEMPL, BUILD_FILE);
            }

            // Instantiate default build-impl.xml, if necessary
            FileObject dataPath = srcPath.getFileObject(Project.getProjectDataRoot());
            // dataPath is assumed to exist; a missing project data root gives a null here, which
            // the catch below reports as a BuildException.
            FileObject buildImplFile = dataPath.getFileObject(BUILD_IMPL_FILE_NAME, BUILD_FILE_EXT);
            if (buildImplFile == null) {
                ProjectUtil.println("Instantiating: " + BUILD_IMPL_FILE);
                buildImplFile = ProjectFactory.instantiateFileTemplate(dataPath, BUILD_IMPL_FILE_TEMPL, BUILD_IMPL_FILE);
            }

            // Initialize the ant build execution environment
            DataObject dataObject = DataObject.find(buildFile);
            if (dataObject != null) {
                // The cookie and executor are recreated on every call, so they always point at the
                // current project's build file.
                cookie = (AntProjectCookie) dataObject.getCookie(AntProjectCookie.class);
                antEnvironment = new AntTargetExecutor.Env();
                antExec = AntTargetExecutor.createTargetExecutor(antEnvironment);
            } else {
                throw new BuildException("Can't obtain build file DataObject from FileObject (unexpected), FileObject=" + buildFile);
            }
        } catch (Exception e) {
            // Every failure, including IOException, is flattened to a BuildException carrying only
            // the message text.
            throw new BuildException("Build error: " + e);
        }
    }

    /**
     * <p>Build implementation.</p>
     *
     * @param project The project to be built
     * @param targets Array of Ant target names to execute (or <code>null</code>
     *  for the default targets)
     * @exception BuildException if a build exception occurs
     * @exception IOException if some other I/O error occurs
     */
    public void start(Project project, String[] targets) throws IOException, BuildException {
        if (!(project instanceof WebAppProject)) {
            throw new BuildException("Project " + project + " is not a web application");
        }
        WebAppProject webProject = (WebAppProject)project;
        // Discover the web deployment descriptor
        WebXmlCookie wxcookie =
                (WebXmlCookie) project.getCookie(WebXmlCookie.class);
        // Loads the deployment descriptor before building; a project without a WebXmlCookie fails
        // here with a NullPointerException.
        wxcookie.getBaseBean();
        // Launch the targeted Ant tasks
        initExecutor(webProject);
        // Both generated files must be written before build() runs, because the Ant scripts read
        // project.properties and build-ext.xml.
        writeProperties(webProject);
        writeCopyScript(webProject);
        // Blocks until Ant finishes; the context root is updated only after a successful build.
        build(targets);
        // Update the web context root
        J2eeModuleProvider.getConfigSupport((DataFolder)project.getDataObject())
                .setWebContextRoot(webProject.getContextPath());
    }

    /**
     * <p>Build implementation.</p>
     *
     * @param targets Array of Ant target names to execute (or <code>null</code>
     *  for the default targets)
     * @exception BuildException if a build exception occurs
     * @exception IOException if some other I/O error occurs
     */
    private void build(String[] targets) throws IOException, BuildException {
        if (targets == null) {
            // A null argument means the "all" target; an empty array is passed to Ant unchanged.
            targets = DEFAULT_TARGETS;
        }
        ExecutorTask task = antExec.execute(cookie, targets);
        // Waits synchronously so the result code reflects the finished run; any nonzero result
        // counts as failure.
        task.waitFinished();
        int result = task.result();
        if (result != 0) {
            throw new BuildException("Build failed, result=" + result);
        }
    }

    /**
     * <p>Clean implementation.</p>
     *
     * @param project The project to be cleaned
     * @exception BuildException if a build exception occurs
     * @exception IOException if some other I/O error occurs
     */
    private void clean(WebAppProject project) throws IOException, BuildException {
        // This method is never called from the code shown.
        String[] targets = new String[] {
            TARGET_CLEAN,
        };
        ExecutorTask task = antExec.execute(cookie, targets);
        task.waitFinished();
        int result = task.result();
        if (result != 0) {
            throw new BuildException("Build failed, result=" + result);
        }
    }

    /**
     * <p>Create and write a properties file for the current project (properties
     * used by the configured Ant scripts).
     *
     * @param project
     *
     * @exception IOException
     */
    private void writeProperties(WebAppProject project) throws IOException {
        // write to the project data directory
        String scriptLocation = null;
        // Written to the same directory that initExecutor populates with build-impl.xml.
        scriptLocation = project.getAbsolutePath(WebAppProject.getProjectDataRoot() + "/" + BUILD_PROPERTIES);
        PrintWriter pw = null;
        try {
            // remove any old script
            File scriptFile = new File(scriptLocation);
            // getParentFile() is used without a null check, which relies on the path having a
            // parent directory.
            scriptFile.getParentFile().mkdirs();
            if (scriptFile.exists()) {
                scriptFile.delete();
            }
            // Create the file
            pw = new PrintWriter(new FileOutputStream(scriptFile));
            // Write the project properties
            String contextPath = project.getContextPath();
            // The last path segment becomes the app name, so "/foo/bar" gives "bar". A trailing
            // slash drops the empty segment, so "/foo/" gives "foo". split leaves an empty array
            // for "/", which gives "ROOT", the name Export WAR and the deployer use for the root context.
            String[] toks = contextPath.split("/");
            String appname = toks.length > 0 ? toks[toks.length-1] : "ROOT"; // NOI18N
            pw.println("app.name="+ appname);
            pw.println("build.root=" + project.getBuildRoot());
            pw.println("dist.root=" + project.getDistRoot());
            pw.println("source.java.root=" + project.getDefaultPackageRoot());
            pw.println("source.web.root=" + project.getSourceRoot() + "/web");
            pw.println("build.ext.xml=" + WebAppProject.getProjectDataRoot() + "/" + BUILD_EXT_XML);

            Reference[] refs = project.getReferences();
            String action_classpath = null;
            String buildClasspath = null;
            // escaped colon, as written into the properties file
            String javaPathSep = "\\:";
            for (int i=0; i < refs.length; i++) {
                if (refs[i] instanceof LibraryReference) {
                    LibraryReference ref = (LibraryReference)refs[i];
                    SymbolicPath[] sps = ref.getClassPaths();
                    for (int j=0; j < sps.length; j++) {
                        action_classpath = sps[j].getProperty("action_classpath");
                        // Only class paths flagged action_classpath=true make it onto
                        // build.classpath.
                        if (action_classpath != null && action_classpath.equals("true")) {
                            String resolvedPath = sps[j].getResolvedPath(project);
                            if (buildClasspath != null) {
                                // Canonical paths use forward slashes, because a backslash is an
                                // escape character in properties files.
                                buildClasspath += javaPathSep + new File(resolvedPath).getCanonicalPath().replace('\\', '/');
                            } else {
                                buildClasspath = new File(resolvedPath).getCanonicalPath().replace('\\', '/');
                            }
                        }
                    }
                }
            }
            // With no flagged paths the property is omitted entirely rather than left empty.
            if (buildClasspath != null) {
                pw.println("build.classpath=" + buildClasspath);
            }
        } catch (IOException e) {
            throw e;
        } finally {
            // make sure the streams are closed
            if (pw != null) {
                pw.close();
            }
        }
    }


    /**
     * <p>Create and write a copy script for the current project
     *
     * @param project
     *
     * @exception IOException
     */
    private void writeCopyScript(WebAppProject project) throws IOException {
        // Only WEBAPP projects get build-ext.xml; for other types no file is written, and any
        // stale one is left in place.
        if (project.getType() == ProjectType.WEBAPP) {
            Project webProject = (Project)project;
            Reference[] refs = webProject.getReferences();
            // write to the project data directory
            WebAppProject buildProject = project;
            String scriptLocation = null;
            scriptLocation = buildProject.getAbsolutePath(WebAppProject.getProjectDataRoot() + "/" + BUILD_EXT_XML);
            PrintWriter pw = null;
            try {
                File scriptFile = new File(scriptLocation);
                // create the parent directory if necessary
                scriptFile.getParentFile().mkdirs();
                // remove any old script
                if (scriptFile.exists()) {
                    scriptFile.delete();
                }
                // Create the file
                pw = new PrintWriter(new FileOutputStream(scriptFile));
                // Write the script
                pw.println("<project name=\"build-ext\" default=\"default\" basedir=\".\">");
                // The target is always emitted, even when empty, so project.properties'
                // build.ext.xml always names a file with a "default" target.
                pw.println("  <target name=\"default\">");
                for (int i=0; i < refs.length; i++) {
                    if (refs[i] instanceof LibraryReference) {
                        LibraryReference ref = (LibraryReference)refs[i];
                        SymbolicPath[] sps = ref.getClassPaths();
                        for (int j=0; j < sps.length; j++) {
                            String copyProperty = sps[j].getProperty("action_copy");
                            if (copyProperty != null && copyProperty.equals("true")) {
                                String resolvedPath = sps[j].getResolvedPath(buildProject);
                                String extension = FileUtil.getExtension(resolvedPath);
                                // Only .jar files are copied into WEB-INF/lib; other flagged paths
                                // are skipped.
                                if (extension.equals("jar")) {
                                    pw.println("    <copy todir=\"${build.root}/WEB-INF/lib\" flatten=\"yes\"");
                                    // The path goes into an XML attribute without escaping, so a
                                    // quote or ampersand in it produces invalid XML.
                                    pw.println("      file=\"" + new File(resolvedPath).getCanonicalPath() + "\">");
                                    pw.println("    </copy>");
                                }
                            }
                        }
                    }
                }
                pw.println("  </target>");
                pw.println("</project>");
            } catch (IOException e) {
                throw e;
            } finally {
                // make sure the streams are closed
                if (pw != null) {
                    pw.close();
                }
            }
        }
    }
}
