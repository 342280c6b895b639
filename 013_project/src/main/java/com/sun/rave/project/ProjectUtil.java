/*
 * Provides static helpers for the project module: debug logging, dumping the model tree, loading
 * resources from jars, copying and deleting file trees, checking and cleaning names, and computing
 * relative and symbolic paths. Logging is gated by the static DEBUG flag, which println clears the
 * first time it finds the rave.projectdebug property unset. The print methods walk portfolio,
 * projects and items recursively and send every line through println. deriveSymbolicPath calls
 * pathRelativeTo against the tool, user and project roots in that order and takes the first match.
 */
package com.sun.rave.project;

import com.sun.rave.project.model.GenericFolder;
import com.sun.rave.project.model.GenericItem;
import com.sun.rave.project.model.LibraryReference;
import com.sun.rave.project.model.Portfolio;
import com.sun.rave.project.model.Profile;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.Reference;
import com.sun.rave.project.model.SymbolicPath;
import com.sun.rave.project.model.WebAppProject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import org.openide.ErrorManager;
import org.openide.cookies.TemplateFilterCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.JarFileSystem;
import org.openide.loaders.DataObject;
import org.openide.modules.InstalledFileLocator;
import org.openide.nodes.Node;

/**
 * Utility class with a few commonly used methods
 */

public class ProjectUtil {

    /**
     * Opened lazily by the first enabled println and kept open for later calls; if opening fails
     * it stays null and the next call tries again.
     */
    private static PrintWriter pw = null;

    /**
     * Jar filesystem over modules/project.jar, built on the first getDOfromJarFile call. It is set
     * back to null when mounting fails, so the next call retries.
     */
    private static JarFileSystem projectModuleFileSystem = null;

    /**
     * Starts true, but println sets it to false for good when rave.projectdebug is unset; after
     * that every print method returns at once.
     */
    private static boolean DEBUG = true;

    public static void printErr(String msg) {
        if (!DEBUG) {
            return;
        }
        println("[ERROR] " + msg);
    }

    /*
     * Print a line to the projectdebug.txt file .NBUSER/projectdebug.txt
     * and to standard output, if the rave.projectdebug property is set
     */
    public static void println(String msg) {
        if (!DEBUG) {
            return;
        }

        if (System.getProperty("rave.projectdebug") == null) {
            DEBUG = false;
            return;
        }

        if (pw == null) {
            // The old file is deleted so each session's log starts empty.
            File f = new File(System.getProperty("netbeans.user") + "/projectdebug.txt");
            // Delete old debug file
            if (f.exists()) {
                f.delete();
            }
            // If opening fails, pw stays null and messages go only to standard output.
            try {
                pw = new PrintWriter(new FileOutputStream(f));
            }
            catch (IOException err) {
            }
        }
        msg = "[rave.project] " + msg;
        if (pw != null) {
            pw.println(msg);
            pw.flush();
        }
        System.out.println(msg);
    }

    public static void printPortfolio() {
        ProjectUtil.println("*************** Model Tree *****************");
        Portfolio portfolio = ProjectManager.getDefault().getPortfolio();
        if (portfolio == null) {
            return;
        }

        // Each nesting level adds two spaces of indentation.
        ProjectUtil.printItem(portfolio, "");
        Project[] projects = portfolio.getProjects();
        for (int x = 0; x < projects.length; x++) {
            ProjectUtil.printProject(projects[x], "  ");
        }
    }

    public static void printProject(Project project, String leading) {
        ProjectUtil.printItem(project, leading);

        Reference[] references = project.getReferences();
        for (int x = 0; x < references.length; x++) {
            ProjectUtil.printItem(references[x], leading + "  ");
        }
        Profile[] profiles = project.getProfiles();
        for (int x = 0; x < profiles.length; x++) {
            ProjectUtil.printItem(profiles[x], leading + "  ");
        }
    }

    public static void printItem(GenericItem comp, String leading) {
        if (comp == null) {
            return;
        }

        ProjectUtil.println(leading + comp.getName() + "        " + comp);
        ProjectUtil.printAttr(comp, leading);

        // Library references also list each class path with its action_copy and action_classpath
        // properties.
        if (comp instanceof LibraryReference) {
            LibraryReference ref = (LibraryReference) comp;
            SymbolicPath[] paths = ref.getClassPaths();
            for (int x = 0; x < paths.length; x++) {
                ProjectUtil.println(leading + "  path = " + paths[x].getSymbolicPath());
                ProjectUtil.println(leading + "  COPY = " + paths[x].getProperty("action_copy"));
                ProjectUtil.println(leading + "  CLASSPATH = "
                        + paths[x].getProperty("action_classpath"));
            }
        }

        if (comp.isFolder()) {
            // The cast relies on isFolder returning true only for GenericFolder instances; each
            // child is printed two spaces deeper.
            Collection contents = ((GenericFolder) comp).getContents();
            Iterator it = contents.iterator();
            while (it.hasNext()) {
                ProjectUtil.printItem((GenericItem) it.next(), leading + "  ");
            }
        }
    }

    public static void printAttr(GenericItem comp, String leading) {
        if (comp == null) {
            return;
        }
        Properties props = comp.getProperties();
        // propertyNames also yields keys from the Properties defaults; each value is read back
        // through comp.getProperty.
        Enumeration en = props.propertyNames();
        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();
            ProjectUtil.println(leading + "- " + key + " = " + comp.getProperty(key));
        }
    }

    /*
     * Gets the code source location of the given object's class, with "%20" turned
     * into spaces. Returns null if the location is unknown.
     */
    public static String getClassLocation(Object owner) {

        String origlocation = null;
        String properlocation = null;
        int idx = 0;
        // owner must be non-null, because getClass is called before the try block.
        Class cls = owner.getClass();

        try {
            java.security.ProtectionDomain domain = cls.getProtectionDomain();
            if (domain == null) {
                return null;
            }

            java.security.CodeSource codesource = domain.getCodeSource();
            if (codesource == null) {
                return null;
            }

            java.net.URL location = codesource.getLocation();
            if (location == null) {
                return null;
            }

            // getFile returns the path part of the URL, which is still percent-encoded.
            origlocation = location.getFile();

            /*
             * Code needed to handle resource locations with space characters in them
             */
            properlocation = origlocation;
            // idx is not reset, so the search resumes where the last replacement was made.
            // "/my%20dir/a.jar" becomes "/my dir/a.jar"; other escapes are left as they are.
            while ((idx = properlocation.indexOf("%20", idx)) >= 0) {
                properlocation = properlocation.substring(0, idx) + " " + properlocation.substring(idx + 3);
            }
            return properlocation;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Mounts the jar that holds the class of javaclass and opens dir/name.ext inside it. If the
     * jar cannot be mounted, it falls back to the class loader, with dir dots turned into slashes,
     * so dir "com.x", name "t" and ext "xml" looks up "com/x/t.xml". Returns null when both ways
     * fail.
     */
    public static InputStream getISfromJarFile(Object javaclass, String dir, String name, String ext) {
        InputStream input = null;
        String location = getClassLocation(javaclass);

        File fl = new java.io.File(location);
        JarFileSystem jarFileSystem = new JarFileSystem();
        try {
            jarFileSystem.setJarFile(fl);
        }
        catch (Exception e) {
            if (javaclass != null) {
                input = javaclass.getClass().getClassLoader().getResourceAsStream(
                        dir.replace('.', '/') + '/' + name + '.' + ext);
                if (input != null) {
                    return input;
                }
            }

            // notify exception
            ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
            ProjectUtil.println("Can't initialize Jar filesystem: " + fl.getAbsolutePath() + " " + e);
            return null;
        }

        // find takes the dotted package name, the same dotted dir used in the class-loader
        // fallback.
        FileObject fo = jarFileSystem.find(dir, name, ext);
        if (fo == null) {
            ProjectUtil.println("Can't locate jar contents: " + dir + " " + name + " " + ext);
            return null;
        }
        try {
            // The caller owns the returned stream; if opening fails, the failure is logged and
            // null is returned.
            input = fo.getInputStream();
        }
        catch (Exception e) {
            ProjectUtil.println("Can't create input stream: " + dir + " " + name + " " + ext);
        }
        return input;
    }

    /**
     * Every failure is reported through ErrorManager and returns null rather than throwing.
     */
    public static DataObject getDOfromJarFile(String dir,
            String name, String ext) {
        if (projectModuleFileSystem == null) {
            File fl = InstalledFileLocator.getDefault().locate("modules/project.jar", null, false);
            projectModuleFileSystem = new JarFileSystem();
            try {
                projectModuleFileSystem.setJarFile(fl);
            }
            catch (Exception e) {
                projectModuleFileSystem = null;
                ErrorManager.getDefault().notify(ErrorManager.ERROR, e);
                return null;
            }
        }

        DataObject dob = null;
        FileObject fo = null;
        try {
            fo = projectModuleFileSystem.find(dir, name, ext);
            if (fo == null) {
                ErrorManager.getDefault().log(ErrorManager.ERROR, "Can't locate jar contents: " + dir + " " + name + " " + ext);
                return null;
            }
            // DataObject.find returns the data object that the registered loaders recognize for
            // this file.
            dob = DataObject.find(fo);
        }
        catch (Exception e) {
            ErrorManager.getDefault().notify(ErrorManager.ERROR, e);
            return null;
        }
        return dob;
    }

    /*
     * Checks whether the given project directory already exists.
     */
    public static boolean projectDirExists(String raveDir, String name) {
        // True for any existing file or directory with this name under raveDir, not only
        // directories.
        File prjDir = new File(raveDir, name);
        return prjDir.exists();
    }

    public static void copyFile(File from, File to) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        File newTo = null;

        // If to is an existing directory, the copy goes inside it under the source's name;
        // otherwise to is the exact target. Copying /a/src into an existing /b gives /b/src and,
        // recursively, its contents.
        if (to.isDirectory()) {
            newTo = new File(to, from.getName());
        } else {
            newTo = to;
        }

        if (from.isDirectory()) {
            // The result of mkdir is not checked; each child is then copied into newTo.
            newTo.mkdir();
            File[] files = from.listFiles();
            for (int i = 0; i < files.length; i++) {
                copyFile(files[i], newTo);
            }
        } else {
            try {
                in = new BufferedInputStream(new FileInputStream(from));
                out = new BufferedOutputStream(new FileOutputStream(newTo));
                int c;
                // Copies one byte at a time; the buffered streams keep this from costing a system
                // call per byte.
                while ((c = in.read()) != -1) {
                    out.write(c);
                }
            }
            catch (IOException err) {
                throw err;
            }
            finally {
                // The streams are closed in finally, so they are released even when reading or
                // writing throws.
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    /*
     * Makes a safe package name for a web application
     */
    public static String deriveSafeName(String name) {
        // Drops every character that cannot appear in a Java identifier, including leading
        // characters that cannot start one, and lowercases the rest. "3My-App" gives "myapp". A
        // name with nothing left gives "untitled".
        StringBuffer sb = new StringBuffer(name.length());
        int len = name.length();
        if (len > 0) {
            if (Character.isJavaIdentifierStart(name.charAt(0))) {
                sb.append(Character.toLowerCase(name.charAt(0)));
            }
            for (int x = 1; x < len; x++) {
                if (Character.isJavaIdentifierPart(name.charAt(x))
                        && (sb.length() > 0 || Character.isJavaIdentifierStart(name.charAt(x)))) {
                    sb.append(Character.toLowerCase(name.charAt(x)));
                }
            }
        }
        if (sb.length() == 0) {
            return "untitled";
        }

        return sb.toString();
    }

    /**
     * A valid name starts with an identifier-start character, continues with identifier-part
     * characters, and may end at its first dot only with exactly ".jsp". "Page1" and "Page1.jsp"
     * pass; "Page1.jspx", "a.b.jsp" and "1Page" fail.
     */
    public static boolean isValidName(WebAppProject project, String name) {
        if (name == null) {
            return false;
        }

        int len = name.length();
        if (len == 0) {
            return false;
        }

        if (!Character.isJavaIdentifierStart(name.charAt(0))) {
            return false;
        }

        for (int x = 1; x < len; x++) {
            // Handle .jsp extension
            char ch = name.charAt(x);
            if (ch == '.') {
                // The check ends at the first dot: the rest of the name must equal ".jsp" exactly.
                return (name.substring(x)).equals(".jsp");
            }

            if (!Character.isJavaIdentifierPart(ch)) {
                return false;
            }
        }
        return true;
    }

    public static boolean recursiveDelete(File f) {
        if (f.getParentFile() == null) // don't delete a filesystem root
        {
            return false;
        }
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            for (int x = 0; x < files.length; x++) {
                // Failures on children are ignored here, but a directory that still has children
                // fails its own delete, so false comes back up the chain.
                recursiveDelete(files[x]);
            }
        }
        return f.delete();
    }

    /*
     * Derives how the given path may be relative to the given base path
     */
    public static String deriveRelativePath(String basePath, String path) {
        String relativeDirs = "";
        int dotdots = 0;
        String[] basedirs = null;
        String[] dirs = null;
        File pathDir = null;
        File base = null;
        String name = null;

        base = new File(basePath);
        pathDir = new File(path);
        // A relative path is returned unchanged.
        if (!pathDir.isAbsolute()) {
            return path;
        }

        name = pathDir.getName();
        pathDir = new File(pathDir.getParent());
        base = new File(base.getAbsolutePath());
        basedirs = base.getAbsolutePath().replace('\\', '/').split("[/]");
        // Only the parent directories are compared, and name is appended at the end.
        dirs = pathDir.getAbsolutePath().replace('\\', '/').split("[/]");

        // Different first segments, such as different Windows drive letters, have no relative
        // form, so the path is returned as given.
        if (!basedirs[0].equals(dirs[0])) {
            return path;
        }

        // After the first mismatch, dotdots > 0 makes every later pair count as both a climb and a
        // descent. For base /a/b/c and path /a/d/f.txt, segment x=2 adds "d/" and one climb, and
        // x=3 adds a second climb, giving "../../d/f.txt".
        for (int x = 0; x < basedirs.length || x < dirs.length; x++) {
            if (x >= basedirs.length) {
                relativeDirs = relativeDirs + dirs[x] + File.separator;
            } else if (x >= dirs.length) {
                dotdots++;
            } else if (dotdots > 0 || !basedirs[x].equals(dirs[x])) {
                relativeDirs = relativeDirs + dirs[x] + File.separator;
                dotdots++;
            }
        }
        String extraDirs = "";
        for (int x = 0; x < dotdots; x++) {
            extraDirs = extraDirs + ".." + File.separator;
        }
        return extraDirs + relativeDirs + name;
    }

    public static SymbolicPath pathRelativeTo(SymbolicPath path, File relativeFile,
            Project document) {
        SymbolicPath symbPath = null;
        // The root is resolved against the project; if it is not an existing directory, there is
        // no match.
        File thePath = new File(path.getResolvedPath(document));
        if (!thePath.isDirectory()) {
            return null;
        }

        File currentSlice = thePath;
        ArrayList tmpList1 = new ArrayList(5);
        ArrayList tmpList2 = new ArrayList(5);

        // Get names from the path given
        tmpList1.add(currentSlice.getName());
        // Each list holds names from the leaf up to the filesystem root, whose name is empty.
        // relativeFile is used as given, without being made absolute first.
        while ((currentSlice = currentSlice.getParentFile()) != null) {
            tmpList1.add(currentSlice.getName());
        }

        currentSlice = relativeFile;
        tmpList2.add(currentSlice.getName());
        while ((currentSlice = currentSlice.getParentFile()) != null) {
            tmpList2.add(currentSlice.getName());
        }

        // Compare dirs backwards
        int lastindex1 = tmpList1.size() - 1;
        int lastindex2 = tmpList2.size() - 1;
        while (lastindex1 >= 0 && lastindex2 >= 0) {
            String a = (String) tmpList1.get(lastindex1);
            String b = (String) tmpList2.get(lastindex2);
            if (!a.equals(b)) {
                break;
            }
            lastindex1--;
            lastindex2--;
        }

        // All of the root's components matched, so the remaining components of the file are
        // appended from outermost to innermost. For root /opt/tool and file /opt/tool/lib/x.jar,
        // this yields the root's symbolic path plus "/lib/x.jar". A file equal to the root gets
        // the bare symbolic root.
        if (lastindex1 < 0) { // Got a perfect symbolic path
            String symbolicPath = path.getSymbolicPath(); // contains dir paths
            for (int x = lastindex2; x >= 0; x--) {
                symbolicPath += "/" + tmpList2.get(x);
            }

            symbPath = new SymbolicPath(symbolicPath);
        }
        return symbPath;
    }

    /*
     * Finds a symbolic path relative to a Rave root directory (Rave, User, or Project Root), returns
     * an absolute path if it finds no relative component.
     */
    public static SymbolicPath deriveSymbolicPath(File f, Project project) {

        SymbolicPath path = null;
        // The first root that matches wins, so when roots nest, the earlier root in this order
        // decides the form.
        path = pathRelativeTo(SymbolicPath.TOOL_ROOT, f, project);
        if (path != null) {
            return path;
        }
        path = pathRelativeTo(SymbolicPath.USER_ROOT, f, project);
        if (path != null) {
            return path;
        }
        path = pathRelativeTo(SymbolicPath.PROJECT_ROOT, f, project);
        if (path != null) {
            return path;
        }
        // Return absolute path
        return new SymbolicPath(f.getAbsolutePath());
    }

    /*
     * Create a cookie for template filtering
     */
    public static Node.Cookie createTemplateFilterCookie(
            final String[] pathNames) {
        // Accepts a template if its primary file carries a userTemplate attribute identical to
        // Boolean.TRUE, or if its path exactly equals one of pathNames. With an empty array, only
        // user templates are accepted.
        return new TemplateFilterCookie() {

                    public boolean acceptTemplate(DataObject d) {
                        if (d.getPrimaryFile().getAttribute("userTemplate") == Boolean.TRUE) {
                            return true;
                        }

                        for (int x = 0; x < pathNames.length; x++) {
                            String path = d.getPrimaryFile().getPath();
                            if (pathNames[x].equals(path)) {
                                return true;
                            }
                        }
                        return false;
                    }
                };
    }
}
