package com.sun.rave.project.model;

import com.sun.rave.project.ProjectFileSystem;
import com.sun.rave.project.ProjectUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.openide.ErrorManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.FileUtil;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;

/** Abstract factory class for use by Project Types (like web applications)
 * that need to create instances of customized Projects.
 *
 */
public abstract class ProjectFactory {

    /** The location of the xml project template files in the jar */
    public static final String TEMPLATE_PACKAGE = "com.sun.rave.project.templates";
    /** The file extension for the xml project templates (normally <I>xml</I>).
     * Note that this should not include
     * the '.'.
     */
    public static final String TEMPLATE_EXTENSION = "xml";

    /**
     * Instantiate a new object of this kind.
     *
     * @return a new ProjectFactory instance
     */
    public abstract ProjectFactory createNewInstance();

    /**
     * Return the templatename for this factory implementation.
     *
     * @return the name of the template
     */
    public abstract String getTemplateName();

    /**
     * Return the short description for this type.
     *
     * @return the short description for this type
     */
    public abstract String getShortDescription();

    /**
     * Set the short description for this type.
     *
     * @param desc the description
     */
    public abstract void setShortDescription(String desc);

    // --------------------------------------------------------------------------

    /**
     * Create a new project in the Portfolio represented by the given project
     * template (in the project parent directory contained in the origProps)
     * and the origProps properties.
     *
     * @param projRoot the project root directory (absolute path)
     * @param projName the display name of the project
     * @param origProps the properties for this project
     * @return the new Project
     */
    public Project createProject(String projRoot, final String projName, Properties origProps)
            throws IOException {
        
        // The stream may be null, so the close in the finally block below is guarded.
        final InputStream is = ProjectUtil.getISfromJarFile(this, TEMPLATE_PACKAGE, getTemplateName(), TEMPLATE_EXTENSION);
        // This file is not read. It only tells readData where the project lives: its grandparent
        // directory becomes the initial project path, and its absolute path becomes the descriptor
        // location.
        File tempFile = new File(projRoot + File.separator + Project.getProjectFileName());
        
        Project proj = null;
        final ArrayList<Reference> libRefs = new ArrayList<Reference>(3);
        final ArrayList<String> pkgRoots = new ArrayList<String>(3);
        final ProjectFileHandler handler = new ProjectFileHandler(origProps);
        
        try {
            // The same handler is queried for package roots and library references further down.
            // Its lists are live, so they must be used before the handler parses again.
            proj = (Project)handler.readData(is, tempFile);
        } catch (Exception ex) {
            ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, ex);
            throw new IOException("Unable to parse template file for " + proj + " " + ex);
        } finally {
            if (is != null) is.close();
        }
        
        // The template's folders and files are created on disk before validate runs, so validation
        // sees a populated project.
        createFromTemplate(proj, projRoot, projName, origProps);
        
        // initialize the new file now that is it complete
        proj.validate();
        
        // process package roots
        processPackageRoots(proj, handler.getPkgRoots());
        
        // now iterate over each of the Library References and load their info
        loadLibraryReferences(proj, handler.getLibRefs());
        
        // This fires only after roots and references are added, so listeners receive a complete
        // project. Opening an existing project never fires it.
        Portfolio.fireProjectCreated(proj);
        
        // return the new project
        return proj;
    }

    /** Open an existing project file from disk
     *
     *  @param fn Filename (of the project file)
     *  @return the newly opened Project
     * @throw IOException (if there was a problem)
     */
    public static Project openProject(File fn) throws IOException {
        // a portfolio file opens the first project it refers to, relative to its folder
        if (fn.getName().endsWith("." + Portfolio.FILE_EXTENSION)) {
            org.w3c.dom.Document doc = ProjectDOM.parse(fn.getAbsolutePath());
            org.w3c.dom.NodeList refs = doc == null ? null : doc.getElementsByTagName(Portfolio.TAG_PROJECTREF);
            if (refs == null || refs.getLength() == 0)
                throw new IOException("No project in portfolio " + fn);
            fn = new File(fn.getAbsoluteFile().getParentFile(), ((org.w3c.dom.Element) refs.item(0)).getAttribute(Portfolio.KEY_NAME));
        }
        // With null properties an empty set is used, so folder names in the {token} form find no
        // value when a project is opened.
        final ProjectFileHandler handler = new ProjectFileHandler(null);
        final InputStream is = new FileInputStream(fn);
        
        Project proj = null;
        
        try {
            proj = (Project)handler.readData(is, fn);
        } catch (Exception ex) {
            ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, ex);
            throw new IOException("Unable to parse template file for " + proj + " " + ex);
        } finally {
            if (is != null) is.close();
        }
        
        // initialize the new file now that is it complete
        proj.validate();
        
        // process package roots
        processPackageRoots(proj, handler.getPkgRoots());
        
        // now iterate over each of the Library References and load their info
        loadLibraryReferences(proj, handler.getLibRefs());
        
        // return the new project
        return proj;
    }

    /**
     * Create a new project from the template with the given project name
     * at the given project root directory.
     */
    protected void createFromTemplate(Project proj, String projRoot, String projName, Properties props)
            throws IOException {
        
        // mkdirs also accepts a directory that already exists. Its result is not checked, and a
        // failure only shows up when the mount below fails.
        File parent = new File(projRoot);
        
        try {
            parent.mkdirs(); // create the directory
            proj.setProperty("displayName", projName);
            proj.setName(projName);
            proj.setAbsolutePath(parent.getAbsolutePath());
            // The project root is mounted in the project file system, and all template files are
            // created through that mount.
            FileObject rootFO = ProjectFileSystem.getDefault().mount(proj, parent).getRoot();
            proj.getDescriptor().setDisplayName(projName);
            
            recurseFolder(proj, proj, rootFO, props);
            
        } catch (Exception e) {
            ErrorManager err = ErrorManager.getDefault();
            err.notify(ErrorManager.EXCEPTION, e);
            // Every failure is shown to the user at EXCEPTION level, then rethrown as IOException
            // so callers handle one exception type.
            throw new IOException("Error instantiating template files: " + e);
        }
    }

    /**
     * Recurse down the directory hierarchy, instantiating template file placeholders along the way.
     * Folders marked as package roots are mounted before descending into them.
     */
    protected void recurseFolder(ProjectFolder proj, final GenericFolder folder, final FileObject folderObj,
            final Properties props) throws IOException {
        
        final Iterator subFolders = folder.getContents().iterator();
        
        while (subFolders.hasNext()) {
            GenericItem gi = (GenericItem) subFolders.next();
            if (gi instanceof GenericFolder) {
                final GenericFolder subFolder = (GenericFolder) gi;
                // The folder is created inside an atomic action, so file system listeners see one
                // change. It is then looked up again by name, because createFolder's return value
                // is discarded.
                folderObj.getFileSystem().runAtomicAction(new FileSystem.AtomicAction(){
                    public void run() throws IOException {
                        folderObj.createFolder(subFolder.getName());
                    }
                });
                
                final FileObject fo = folderObj.getFileObject(subFolder.getName());
                
                FileObject newFolder = fo;
                
                // A folder marked as a package root gets its own mount. Everything beneath it is
                // created through that mount rather than through the parent folder.
                if (subFolder.getProperty("packageRoot", "false").equals("true")) {
                    newFolder = ProjectFileSystem.getDefault().mount(proj,
                            new File(subFolder.getAbsolutePath())).getRoot();
                } 
                recurseFolder(proj, subFolder, newFolder, props);
                continue;
            }
            
            // Items that are neither folders nor files are skipped.
            if (gi instanceof GenericFile) {
                instantiateFile(folderObj, (GenericFile) gi);
            }
        }
    }

    // this method has to be atomic so that if we throw an exception we don't end up with a half-baked
    // file left behind
    protected void instantiateFile(final FileObject folder, final GenericFile file) throws IOException {
        folder.getFileSystem().runAtomicAction(new FileSystem.AtomicAction() {
            public void run() throws IOException {
                instantiateFileAtomic(folder, file);
            }
        });
    }

    protected void instantiateFileAtomic(final FileObject folder, final GenericFile file) throws IOException {
        // Files with no "template" property are only part of the model and get nothing on disk.
        String ft = file.getProperty("template"); //NOI18N
        if (ft == null)
            return;
        // The property is removed from the model before the file is created.
        file.removeProperty("template"); //NOI18N
        instantiateFileTemplate(folder, ft, file.getName());
    }

    public static FileObject instantiateFileTemplate(FileObject targetDir, String templateFile, String targetFilename) 
            throws IOException {
        // Templates are looked up in the default system file system, not in the project. A missing
        // template is reported and then thrown.
        FileObject startFo = Repository.getDefault().getDefaultFileSystem().findResource(templateFile);
        
        if (startFo == null) {
            IOException e = new IOException("Can't find template FileObject for " + templateFile);
            ErrorManager.getDefault().notify(ErrorManager.EXCEPTION, e);
            throw e;
        }
        //we have to find the last extension on the file so as not to remove valid parts of the filename
        DataFolder df = (DataFolder) DataObject.find(targetDir);
        DataObject temp = DataObject.find(startFo);
        String ext = FileUtil.getExtension(targetFilename);
        String fn = targetFilename;
        // Only the last extension is stripped, together with its dot, because createFromTemplate
        // receives a name without an extension. For example, "Page1.jsp" gives ext "jsp",
        // lastIndexOf is 6, and fn becomes "Page1". "a.b.java" becomes "a.b".
        if (ext.length() > 0)
            fn = fn.substring(0, fn.lastIndexOf(ext)-1);
        
        DataObject newDO = temp.createFromTemplate(df, fn);
        
        if (newDO == null)
            return null;
        else
            return newDO.getPrimaryFile();
    }

    /**
     * Utility method to process all of the package roots defined in the template file.
     * This method adds package root POJOs to the project.
     */
    protected static void processPackageRoots(Project proj, ArrayList pkgRoots) {
        if (proj == null)
            return;
        
        // Roots are added in the order they appear in the template.
        String[] roots = (String[])pkgRoots.toArray(new String[0]);
        
        for (int i = 0; i < roots.length; i++) {
            proj.addPackageRoot(new PackageRoot(roots[i]));
        }
    }

    /**
     * Utility method to process all of the library references defined in the template file.
     * This method loads a references definion file (if one exists) and calls addReference(Reference)
     */
    protected static void loadLibraryReferences(Project proj, ArrayList libRefs) {
        // if the project is null, do nothing
        if (proj == null)
            return;
        
        // now iterate over the library references
        int i;
        Reference[] refs = (Reference[])libRefs.toArray(new Reference[0]);
        
        for (i = 0; i < refs.length; i++) {
            // if it is a Library reference, we must load its definition file
            if (refs[i] instanceof LibraryReference) {
                LibraryReference libRef = (LibraryReference)refs[i];
                // A definition file is loaded only for a LibraryReference that has a "path"
                // property. If loading fails, the exception is swallowed and the reference is
                // still added below.
                String libPath = libRef.getProperty("path");
                if (libPath != null) {
                    SymbolicPath symbPath = new SymbolicPath(libPath);
                    try {
                        libRef.loadDefinitionFile(proj, symbPath);
                    } catch (Exception ex) {
                        // do nothing for now
                    }
                }
            }
            
            // add the now initialized ref to the project
            proj.addReference(refs[i]);
        }
    }
    
}
