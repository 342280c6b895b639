/*
 * Ties a named package root to a project's file system and class loader. addToClassPath must run
 * first: it records the project, mounts the root's absolute path, keeps the mounted root
 * FileObject and appends the path's URL to the project class loader. removeFromClassPath undoes
 * both using that stored state, and each successful class-loader change fires a class-path change
 * on the project.
 */
package com.sun.rave.project.model;

import com.sun.rave.project.ProjectFileSystem;

import java.io.File;

import org.openide.ErrorManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.FileUtil;

public class PackageRoot {

    private String name = null;
    
    private FileObject fileObject = null;
    
    private Project project = null;
    
    public PackageRoot(String name) {
        super();
        this.name = name;
    }
    
    public void addToClassPath(Project project) {
        
        // With a null name or project nothing is recorded, so a later removeFromClassPath does
        // nothing.
        if ((name == null) || (project == null)) {
            return;
        }
        
        this.project = project;
        
        File filePackageRoot = new File(project.getAbsolutePath(name));
        // A root that cannot be mounted, such as a listed jar missing on disk, leaves fileObject null.
        FileSystem fs = ProjectFileSystem.getInstance().mount(project, filePackageRoot);
        fileObject = fs == null ? null : fs.getRoot();

        boolean ok = false;
        try {
            ProjectClassLoader pcl = project.getProjectClassLoader();
            pcl.appendURL(filePackageRoot.toURL());
            ok = true;
        } catch (Exception ex) {
            ErrorManager.getDefault().notify(ex);
        }
        
        if (ok) {
            // A class-loader failure is reported through ErrorManager and fires no event; the
            // mount result plays no part in this.
            project.fireClassPathChanged(new GenericItem[] {project});
        }
    }

    public void removeFromClassPath() {
        
        // Removal needs both the project and the FileObject recorded by addToClassPath, so a root
        // that never mounted is neither unmounted nor removed from the loader.
        if ((fileObject == null) || (project == null)) {
            return;
        }
        
        File filePackageRoot = new File(project.getAbsolutePath(name));
        
        ProjectFileSystem.getInstance().unMount(project, filePackageRoot);
        
        boolean ok = false;
        try {
            File file = FileUtil.toFile(getFileObject());
            ProjectClassLoader pcl = project.getProjectClassLoader();
            // The URL comes from the mounted FileObject's file rather than from name.
            pcl.removeURL(file.toURL());
            ok = true;
        } catch (Exception ex) {
            ErrorManager.getDefault().notify(ex);
        }
        
        if (ok) {
            project.fireClassPathChanged(new GenericItem[] {project});
        }
        
    }

    public FileObject getFileObject() {
        return fileObject;
    }

}
