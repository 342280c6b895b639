/*
 * Exposes a web application project to the NetBeans J2EE deployment API as a WAR module. The
 * provider hands out one lazily created inner module object that serves as both the J2eeModule and
 * the change reporter. Every file lookup mounts the project directory in ProjectFileSystem and
 * resolves a path inside it: the build root is used as the content directory and module folder,
 * and the dist root holds the packaged archive. Archive contents are walked recursively, and each
 * file is wrapped with its path relative to the content directory, while the descriptor and module
 * version come from the project's WebXmlCookie.
 */
package com.sun.rave.project;

import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.WebAppProject;
import com.sun.rave.project.model.WebXmlCookie;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.netbeans.modules.j2ee.deployment.common.api.EjbChangeDescriptor;
import org.netbeans.modules.j2ee.deployment.devmodules.api.J2eeModule;
import org.netbeans.modules.j2ee.deployment.devmodules.api.ModuleChangeReporter;
import org.netbeans.modules.j2ee.deployment.devmodules.spi.J2eeModuleProvider;
import org.netbeans.modules.j2ee.deployment.devmodules.spi.RequestedJdbcResource;
import org.netbeans.modules.j2ee.deployment.devmodules.spi.RequestedResource;
import org.netbeans.modules.schema2beans.BaseBean;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;

/**
 * Acts as its own ModuleFolderCookie, which getModuleFolder attaches to the build-root folder.
 */
public class ProjectComponentProvider extends J2eeModuleProvider implements J2eeModuleProvider.ModuleFolderCookie{

    private WebAppProject project;

    private Module module;

    public ProjectComponentProvider(Project project) {
        // The cast means a project that is not a WebAppProject fails with ClassCastException here,
        // at construction.
        this.project = (WebAppProject)project;
    }

    public J2eeModule getJ2eeModule() {
        // Created on the first request to either getter and then shared, so getJ2eeModule and
        // getModuleChangeReporter return the same object.
        if(module == null)
            module = new Module(project);

        return module;
    }

    public ModuleChangeReporter getModuleChangeReporter() {
        if(module == null) 
            module = new Module(project);

        return module;
    }

    public FileObject getModuleFolder() {
        // Resolves the build root in the mounted project directory, the same lookup
        // getContentDirectory makes, so both name one folder; null when it does not exist yet.
        FileObject retVal = ProjectFileSystem.getInstance().mount(project, new File(project.getAbsolutePath())).findResource(project.getBuildRoot());
        if(retVal != null) {
            try {
                DataFolder folder = (DataFolder)DataObject.find(retVal);
                // Checked first so that repeated calls add this provider to the folder's cookies
                // only once.
                if(folder.getCookie(J2eeModuleProvider.ModuleFolderCookie.class) == null)
                    folder.addCookie(this);
            }
            catch(DataObjectNotFoundException donfe) {
                // no data object; the folder is returned without the cookie
            }
        }

        return retVal;
    }

    public RequestedResource[] getRequestedResources() {
        RequestedResource[] info = null;
        DataSourceCookie cookie;
        // Without a DataSourceCookie, or when the cookie throws (the stack trace is printed and
        // info stays null), nothing comes from the project.
        if ((cookie = (DataSourceCookie) project.getCookie(DataSourceCookie.class)) != null)
        {
            try {
                info = cookie.getProjectDataSourceInfo(project);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Only when nothing was found and the mw.hackDS system property is set is a single fixed
        // JDBC resource returned instead; otherwise the result can be null or empty.
        if ((info == null || info.length == 0) && System.getProperty("mw.hackDS") != null) {
            info = new RequestedResource[1];
            info[0] = new RequestedJdbcResource("jdbc/XXTravel","com.pointbase.jdbc.jdbcDataSource","jdbc:pointbase:server://localhost:9092/travel",null,"root","PASSWORD_PLACEHOLDER",null);
        }
        return info;
    }

    /**
     * Covers every descendant of the content directory, not just direct children, because
     * getChildren(true) enumerates recursively.
     */
    private static class ChildIterator implements Iterator {
        Enumeration children;
        FileObject root;

        private ChildIterator(FileObject fo) {
            root = fo;
            children = fo.getChildren(true);
        }

        public boolean hasNext() {
            return children.hasMoreElements();
        }

        public Object next() {
            FileObject fo = (FileObject)children.nextElement();
            FSRootRE re = new FSRootRE(fo);
            // The root is set after construction so getRelativePath measures from the content
            // directory: a file at root/WEB-INF/web.xml gives WEB-INF/web.xml.
            re.root = root;
            return re;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    private static final class FSRootRE implements J2eeModule.RootedEntry {

        FileObject fileObject;
        FileObject root;

        FSRootRE(FileObject fo) {
            fileObject = fo;
        }
        public FileObject getFileObject() {
            return fileObject;
        }
        public String getRelativePath() {
            // The path is taken relative to the content directory.
            return FileUtil.getRelativePath(root, fileObject);
        }
    }

    /**
     * Plays all three roles itself: getEjbChanges returns this, and the module always reports no
     * changed EJBs and an unchanged manifest.
     */
    private static final class Module implements J2eeModule, ModuleChangeReporter, EjbChangeDescriptor {

        private WebAppProject project;

        private Set versionListeners; // version listeners

        public Module(Project p) {
            project = (WebAppProject)p;
        }

        public String getModuleVersion() {
            WebXmlCookie cookie;
            // No WebXmlCookie means the version is unknown and null is returned.
            if ((cookie = (WebXmlCookie) project.getCookie(WebXmlCookie.class)) == null) {
                return null;
            }
            return cookie.getWebApp().getVersion();
        }

        public Object getModuleType() {
            return J2eeModule.WAR;
        }

        public String getUrl() {
            // The URL is fixed as the empty string, and setUrl rejects any change.
            return "";
        }

        public void setUrl(String url) {
            throw new UnsupportedOperationException("Cannot customize URL of web module");
        }

        public EjbChangeDescriptor getEjbChanges(long timestamp) {
            return this;
        }

        public boolean isManifestChanged(long timestamp) {
            return false;
        }

        public boolean ejbsChanged() {
            return false;
        }

        public String[] getChangedEjbs() {
            return new String[0];
        }

        public FileObject getArchive() throws IOException {
            // The archive is named as the build names it: dist root "dist" and context path "/app"
            // give "dist/app.war", "/" gives "dist/ROOT.war"; the result is null if no archive exists there.
            String[] parts = project.getContextPath().split("/");
            String path = project.getDistRoot() + "/" + (parts.length == 0 ? "ROOT" : parts[parts.length - 1]) + ".war"; // NOI18N
            FileObject fo = ProjectFileSystem.getInstance().mount(project, new File(project.getAbsolutePath())).findResource(path);
            return fo;
        }

        public Iterator getArchiveContents() throws IOException {
            FileObject fo = getContentDirectory();
            Iterator childIterator = null;
            // Callers get null, not an empty iterator, when the build root is missing.
            if(fo != null)
                childIterator = new ChildIterator(fo);

            return childIterator;
        }

        public FileObject getContentDirectory() throws IOException {
            FileObject fo = ProjectFileSystem.getInstance().mount(project, new File(project.getAbsolutePath())).findResource(project.getBuildRoot());
            return fo;
        }

        public BaseBean getDeploymentDescriptor(String resURI) {
            // Only the web.xml path is answered; any other URI, or a project without WebXmlCookie,
            // yields null.
            if(!"WEB-INF/web.xml".equals(resURI)) {
                return null;
            }
            WebXmlCookie cookie;
            if ((cookie = (WebXmlCookie) project.getCookie(WebXmlCookie.class)) == null) {
                return null;
            }
            return cookie.getBaseBean();
        }

        private Set versionListeners() {
            // Created on the first add; removeVersionListener skips the set when it was never
            // created, so removal never allocates it.
            if(versionListeners == null) {
                versionListeners = new HashSet();
            }
            return versionListeners;
        }

        public void addVersionListener(VersionListener vl) {
            versionListeners().add(vl);
        }

        public void removeVersionListener(VersionListener vl) {
            if(versionListeners != null) {
                versionListeners.remove(vl);
            }
        }
    }
}
