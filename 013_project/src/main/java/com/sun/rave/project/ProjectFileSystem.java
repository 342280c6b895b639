/*
 * Mounts project directories and .jar/.zip archives as file systems in the default Repository, and
 * tracks which project folders use each one. mountWithCapability reuses a matching file system
 * already in the repository or creates and adds a persistent one. It then records the calling
 * folder in a per-file-system ProjectReference held in hashTable, keyed by the file system. The
 * unMount methods drop those references, and any file system left without references is removed
 * from both the table and the repository. When listeners are enabled, each ProjectReference
 * receives file events and turns creates, deletes and renames into item changes on every folder
 * that references it.
 */
package com.sun.rave.project;

import com.sun.rave.project.model.GenericFolder;
import com.sun.rave.project.model.GenericItem;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.ProjectClassLoader;
import com.sun.rave.project.model.ProjectFolder;

import java.io.File;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.openide.ErrorManager;
import org.openide.filesystems.FileAttributeEvent;
import org.openide.filesystems.FileChangeListener;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileRenameEvent;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.FileSystemCapability;
import org.openide.filesystems.FileUtil;
import org.openide.filesystems.JarFileSystem;
import org.openide.filesystems.LocalFileSystem;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataObject;

/**
 * The ProjectFileSystem provides a way to use 
 * FileSystem objects.
 */
public class ProjectFileSystem {

   
    /** 
     * The static instance of the ProjectFileSystem
     */
    private static ProjectFileSystem instance=null;
    
    /**
     * Maps each FileSystem mounted or reused through this class to the ProjectReference that lists
     * the folders using it; getFileSystems returns a copy of its keys.
     */
    private Hashtable hashTable;

    /**
     * Creates a new instance of ProjectFileSystem.
     */
    private ProjectFileSystem() {
        hashTable = new Hashtable(11);
    }     

    /**
     * Returns the single instance of ProjectFileSystem, creating it if needed.
     */
    public static ProjectFileSystem getInstance() {
        // Created on the first call; every later call returns the same object.
        if (null == instance) { 
            instance = new ProjectFileSystem(); 
        }
        return instance; 
    }
    
   
    /**
     * Returns the single instance of ProjectFileSystem.
     */
    public static ProjectFileSystem getDefault() {
        return ProjectFileSystem.getInstance();
    }

    
    /**
     * Mounts a file system for the given file without a special capability.
     *
     * @param folder The project folder that references the file system.
     * @param file The root directory or archive to mount.
     *
     * @return FileSystem
     */
    public FileSystem mount(final ProjectFolder folder, final File file) {
        // A null capability makes a newly created file system use its default constructor; a
        // reused file system is returned as it is.
        final FileSystem fs =  mountWithCapability(folder, file, null);
        return fs;
    }
     
    
    /**
     * Mounts a javadoc file system on a file system
     *
     */
    public FileSystem mountJavaDoc(final ProjectFolder folder, final File file) {
        // Enables only the doc capability, so a file system created here is marked for
        // documentation but not for compiling, executing or debugging. The capability is ignored
        // when an existing file system is reused.
        final FileSystemCapability.Bean cap = new FileSystemCapability.Bean();
        cap.setCompile(false);
        cap.setExecute(false);
        cap.setDebug(false);
        cap.setDoc(true);
        return mountWithCapability(folder, file, cap);
    }
     
    
    /**
     * Mounts a file system for the given file, reusing one already in the repository.
     *
     * @param folder The project folder that references the file system.
     * @param file The root directory or archive to mount.
     * @param capability The capability of a new file system, or null.
     *
     * @return FileSystem
     */
    public FileSystem mountWithCapability(final ProjectFolder folder, 
                                          final File file, 
                                          final FileSystemCapability capability) {
        boolean isJarFile=false;
        FileSystem mountedFileSystem = null;

        // The extension test is case-sensitive, so "lib.jar" is mounted as an archive while
        // "lib.JAR" falls through to the directory branch; a name without an extension also takes
        // the directory branch.
        final String ext = org.openide.filesystems.FileUtil.getExtension((file.getName()));
        if (ext.equals("jar") || ext.equals("zip")) isJarFile=true;
        FileSystem currentFS = null;
        
    
        // First check to see if we've used it before
        final Repository repository = Repository.getDefault();
        // Only a file system of the matching kind is considered: archives are matched by absolute
        // path, and directories by File.equals on the root, which compares path strings rather
        // than canonical files.
        final Enumeration fileList = repository.getFileSystems();
        while (fileList.hasMoreElements()) {
            currentFS = (FileSystem)fileList.nextElement();
            if (isJarFile) {
                if (currentFS instanceof JarFileSystem) {
                    final JarFileSystem jfs = (JarFileSystem)currentFS;
                    final File jf = jfs.getJarFile();
                    if (!file.getAbsolutePath().equals(jf.getAbsolutePath())) 
                        continue;
                    else {
                        mountedFileSystem = jfs;
                        break;
                    }
                    
                }
                
            } else {
                if (currentFS instanceof LocalFileSystem) {
                    final LocalFileSystem lfs = (LocalFileSystem)currentFS;
                    if (lfs.getRootDirectory().equals(file)) {
                        mountedFileSystem = lfs;
                        break;
                    }
                }
            }
            
        }
        // Nothing matched, so a new file system is built; its capability takes effect only here.
        if (null == mountedFileSystem) {
           // now try and mount the file
            try {
                if (isJarFile) {
                    if (null == capability)
                        mountedFileSystem = new JarFileSystem();
                    else
                        mountedFileSystem = new JarFileSystem(capability);
                    ((JarFileSystem)mountedFileSystem).setJarFile(file);
                    
                } else {
                    if (null == capability)
                        mountedFileSystem = new LocalFileSystem();
                    else
                        mountedFileSystem = new LocalFileSystem(capability);
                    ((LocalFileSystem)mountedFileSystem).setRootDirectory(file);
                    //add a file to the classloader of our project
                    if (folder instanceof Project)  {
                        // Only directories mounted for a Project are appended to its class loader;
                        // archives are not. A failure here is reported, but the mount still goes
                        // ahead.
                        try{
                            final Project prj = (Project)folder;
                            final ProjectClassLoader classLoader = (ProjectClassLoader)prj.getClassLoader();
                            classLoader.appendURL(file.toURL());
                        }catch (Exception e) {
                            ErrorManager.getDefault().notify(ErrorManager.ERROR, e);
                        }
                    }
                    
                }
                // The new file system is marked persistent before being added to the repository;
                // any failure here is printed and gives null, as nothing was mounted.
                mountedFileSystem.setPersistent(true);
                // Marking the file system persistent happens before it is added to the repository.
                repository.addFileSystem(mountedFileSystem);
            } catch (Exception e) {
                e.printStackTrace();
                mountedFileSystem = null;
            }
        }
        if (null != mountedFileSystem) {
            // Both reused and new file systems are refreshed before their reference record is
            // updated.
            mountedFileSystem.refresh(true);
            // The record is created once per file system. addReference skips a folder that is
            // already listed, so mounting the same root twice for one folder still leaves a single
            // reference.
            ProjectFileSystem.ProjectReference pr = (ProjectFileSystem.ProjectReference)hashTable.get(mountedFileSystem);
            if ( null == pr ) {
                pr = new ProjectFileSystem.ProjectReference(mountedFileSystem);
                // A new reference listens at once when listeners are enabled.
                if (listenersEnabled) pr.enableListener(true);
            }
            // Putting the record again for an existing key only replaces it with itself; for a new
            // record this call stores it.
            pr.addReference(folder);
            hashTable.put(mountedFileSystem, pr);

        }
        
        return mountedFileSystem;
    }


  
    /**
     * Global switch for event forwarding. Records created while it is false get no listener until
     * enableListeners(true) walks the table.
     */
    private boolean listenersEnabled=false;
    
    public void enableListeners(final boolean enable) {
        ProjectUtil.println("FileSystem listeners "+(enable ? "enabled" : "disabled"));
        // The message is printed even when nothing changes. The early return keeps a record from
        // being added as a listener twice.
        if (enable == listenersEnabled) return;
        // Iterates a snapshot of the table's values, so it sees every record present at this
        // moment.
        final ProjectFileSystem.ProjectReference[] ra = (ProjectFileSystem.ProjectReference[])hashTable.values().toArray(new ProjectFileSystem.ProjectReference[0]);
        for (int i=0; i<ra.length; i++) {
            ra[i].enableListener(enable);
        }
        listenersEnabled = enable;
    }

    
    /**
     * Finds a data object mapped to a projectItem item.
     *
     * @param item The project item in question
     *
     * @return DataObject
     */
    public DataObject findDataObject(final GenericItem item) {
        DataObject dataObject = null;
        FileObject fo = null;
        ProjectFolder pf = null;
        try {
            // A failure to get the folder gives null, and nothing is mounted.
            pf=item.getProjectFolder();
        }catch (Exception e) {
            return null;
        }
        final GenericFolder packageRoot = item.getPackageRoot();
        // Besides finding the file system, this mount registers pf as a reference to the package
        // root's file system, so a lookup leaves that root mounted until it is unmounted.
        final FileSystem fs = mount(pf, new File(packageRoot.getAbsolutePath()));
        // The package path is resolved relative to that file system's root; a root that could not
        // be mounted has no data objects.
        fo = fs == null ? null : fs.findResource(item.getPackagePath());

        if (fo != null) {
            try {
                // A file with no data object, or a lookup that throws, gives null.
                dataObject = DataObject.find(fo);
            } catch (Exception e) {
            }
        }
        return dataObject;
    }    
    
    
    
    public GenericItem findProjectItem(final DataObject dataobject) {
        GenericItem item = null;
        // retrieve the current project
        final Project prj = ProjectManager.getInstance().getCurrentProject();
        // Without a current project there is nothing to search.
        if (prj == null) return null;

        // The search starts with the project itself as the root item.
        item = findProjectItem(prj, dataobject);
        ProjectUtil.println("Lookup project item for dataobject (" + dataobject + ") = " + item);
        return item;

    }
    
    
    public GenericItem findProjectItem(GenericItem item, final DataObject dataobject) {
        // FileUtil.toFile returns null for a primary file that is not on disk, which matches no
        // item.
        File dobj = FileUtil.toFile(dataobject.getPrimaryFile());
        // FileUtil.toFile gives null for a file not on disk, and a null dobj never equals nodeobj.
        final File nodeobj = new File(item.getAbsolutePath());
        if (nodeobj.equals(dobj)) return item;

        // The file is not at this level - If it is a folder lets try its child folder's
        if (item.isFolder()) {
            GenericItem ci = null;
            // Depth-first search: children are checked in their list order, and the first match at
            // any depth ends the loop.
            final Iterator iter = ((GenericFolder)item).getContents().iterator();
            boolean found = false;
            while (iter.hasNext() && !found ) {
                // The parameter item is reused as the loop variable, so after the loop it holds
                // either the last child or the match.
                item = (GenericItem)iter.next();
                ci = findProjectItem(item, dataobject);
                if (ci != null) {
                    found = true;
                    item = ci;
                }
            }
            if (found) return item;
        }
        
        //if all other options have failed return null.
        return null;
    }
    
    
    
    
    

            
    /**
     * Removes the folder's references and unmounts the file systems
     * that are no longer referenced.
     */
    public void unMountProjectFileSystems(final GenericFolder projectFolder) {
        // Walks a snapshot of the records from last to first, so records can be removed from the
        // table during the loop.
        final ProjectFileSystem.ProjectReference[] ra = (ProjectFileSystem.ProjectReference[])hashTable.values().toArray(new ProjectFileSystem.ProjectReference[0]);

        for (int i=(ra.length-1); i>=0; i--) {
            final ProjectFileSystem.ProjectReference pr = ra[i];
            // A record the folder does not hold is left untouched, but it is still removed below
            // if it is already empty.
            if(pr.hasReference(projectFolder)) pr.removeReference(projectFolder);
            if (pr.isEmpty()) {
                hashTable.remove(pr.getFileSystem());
                final Repository repository = Repository.getDefault();
                repository.removeFileSystem(pr.getFileSystem());
            }
        }
    }


    /**
     * Removes the folder's reference to the file system rooted at the given
     * file and unmounts the file systems that are no longer referenced.
     */
    public void unMount(final ProjectFolder  vfsi, final File file)  {
        // Walks a snapshot of the table's values, so entries can be removed from the table inside
        // the loop.
        final ProjectFileSystem.ProjectReference[] ra = (ProjectFileSystem.ProjectReference[])hashTable.values().toArray(new ProjectFileSystem.ProjectReference[0]);

        for (int i=0; i<ra.length; i++) {
            final ProjectFileSystem.ProjectReference pr = ra[i];
            // The record's root is a canonical path, while file is compared as given. A relative
            // or non-canonical file therefore matches no record and removes no reference.
            if ((new File(pr.getFileSystemRoot())).equals(file)) {
                pr.removeReference(vfsi);
            }
            // Any record left without folders, whether emptied here or before, has its file system
            // removed from the table and the repository.
            if (pr.isEmpty()) {
                hashTable.remove(pr.getFileSystem());
                final Repository repository = Repository.getDefault();
                repository.removeFileSystem(pr.getFileSystem());
            }
        }
    }




    /**
     * UnMounts all the projects filesystems.
     */
    public void unMountAll() {
        // Every record is emptied and removed regardless of which folders hold it, and the
        // repository loses each of these file systems.
        final ProjectFileSystem.ProjectReference[] ra = (ProjectFileSystem.ProjectReference[])hashTable.values().toArray(new ProjectFileSystem.ProjectReference[0]);

        for (int i=(ra.length-1); i>=0; i--) {
            final ProjectFileSystem.ProjectReference pr = ra[i];
            pr.purge();
            hashTable.remove(pr.getFileSystem());
            final Repository repository = Repository.getDefault();
            repository.removeFileSystem(pr.getFileSystem());
        }
    }



    /**
     * Returns a copy of the set of mounted file systems.
     */
    public Set getFileSystems() {
        // A copy is returned, so callers cannot change the table's keys through it.
        final Set s = new HashSet(hashTable.keySet());
        return s;
    }

    /**
     * Tracks the project folders that reference a mounted file system
     * and forwards its file events to them.
     */
    private class ProjectReference implements FileChangeListener  {

        /**
         * Folders referencing this file system, held without duplicates as judged by equals. The
         * file system stays mounted while this list is non-empty.
         */
        private java.util.Vector refList = new java.util.Vector(1);
        private FileSystem nbFileSystem=null;
        /**
         * Canonical path of the directory root or archive. It stays null if the file system is of
         * neither kind or getCanonicalPath throws.
         */
        private StringBuffer fileSystemRootPath=null;
        /**
         * Set for archive file systems; their add and delete events are then ignored.
         */
        private boolean isJar=false;
        
        public ProjectReference(final FileSystem fs) {
            this.nbFileSystem = fs;
            try {
                if (fs instanceof LocalFileSystem) {
                    final LocalFileSystem lfs = (LocalFileSystem)fs;
                    fileSystemRootPath = new StringBuffer(lfs.getRootDirectory().getCanonicalPath());
                }else if (fs instanceof JarFileSystem) {
                    final JarFileSystem jfs = (JarFileSystem)fs;
                    fileSystemRootPath = new StringBuffer(jfs.getJarFile().getCanonicalPath());
                    isJar=true;
                }
            }catch (Exception e) {}
            
        }
        
        
        /**
         * Drops every folder reference at once, which makes isEmpty return true.
         */
        public void purge() {
            refList.clear();
        }

        /**
         * Attaches this record to, or detaches it from, its file system's change events.
         */
        public void enableListener(final boolean enable) {
            if (enable ) {
                nbFileSystem.addFileChangeListener(this);
            } else {
                nbFileSystem.removeFileChangeListener(this);
            }
        }

        
        java.util.Vector getReferenceList() {
            return refList;
        }


        /**
         * Duplicates are detected by equals, so two distinct but equal folders count as one.
         */
        public void addReference(final GenericFolder ianode) {
            // make sure there are no duplicate entries
            java.util.Enumeration vec = refList.elements();
            GenericFolder ei=null; 
            boolean found=false;
            while (vec.hasMoreElements()) {
                ei=(GenericFolder)vec.nextElement();
                 if (ei.equals(ianode) ) {
                    found=true;
                    break;
                }
            }

            if (!found) {
                refList.add(ianode);
            }
        }

        /**
         * Vector.remove takes out the first element equal to folder. A folder that is not listed
         * is only logged.
         */
        public void removeReference(final GenericFolder folder) {
            boolean found = false;
            java.util.Enumeration vec = refList.elements();
            while (vec.hasMoreElements()) {
                final GenericFolder fe = (GenericFolder)vec.nextElement();
                if (fe.equals(folder)) {
                    refList.remove(folder);
                    found = true;
                    break;
                }
            }
            
            if (!found) {
                ProjectUtil.println("Unrecognized object in project list: "+folder);
            }
        }
        
        /**
         * Membership is tested with equals, as in addReference.
         */
        public boolean hasReference(final GenericFolder folder) {
            java.util.Enumeration vec = refList.elements();
            while (vec.hasMoreElements()) {
                final GenericFolder fe = (GenericFolder)vec.nextElement();
                if (fe.equals(folder)) {
                    return true;
                }
            }
           return false;
        }
        
        

        public boolean isEmpty() {
            return refList.isEmpty();
        }
        
        public FileSystem getFileSystem() {
            return nbFileSystem;
        }
        
        public String getFileSystemRoot() {
            return fileSystemRootPath.toString();
        }
        
         // Filesystem listener Registration

         public void fileAttributeChanged(FileAttributeEvent fileatributeevent) {
             // Attribute and content changes are only logged; the referencing folders are not
             // updated.
             ProjectUtil.println("*** fileAttributeChanged "+fileatributeevent.toString()); 
         }


 
         public void fileChanged(FileEvent fileevent) {
             ProjectUtil.println("*** fileChanged "+fileevent.toString()); 
         }


         /**
          * The data object is looked up only for the log output; handleAddEvent repeats the lookup
          * on its own.
          */
         public void fileDataCreated(FileEvent e) {
             final FileObject fo = e.getFile();
             DataObject dobj=null;
             try {
                 dobj=DataObject.find(fo);
             }catch(Exception ex) {}
             
             ProjectUtil.println("fileDataCreated *************************************");
             ProjectUtil.println("     DO = "+dobj);
             ProjectUtil.println("     FO = "+fo.getPath());
             ProjectUtil.println("*****************************************************");
             handleAddEvent(e);
         }

 
         /**
          * As with creation, the lookup serves logging only; the removal itself is done by
          * handleDeletedEvent.
          */
         public void fileDeleted(FileEvent fileevent) {
             final FileObject fo = fileevent.getFile();
             DataObject dobj=null;
             try {
                 dobj=DataObject.find(fo);
             }catch(Exception ex) {}
             
             ProjectUtil.println("fileDeleted *****************************************");
             ProjectUtil.println("     DO = "+dobj);
             ProjectUtil.println("     FO = "+fo.getPath());
             ProjectUtil.println("*****************************************************");
             handleDeletedEvent(fileevent);
         }


         public void fileFolderCreated(FileEvent e) {
             ProjectUtil.println("*** fileFolderCreated "+e.toString());
             handleAddEvent(e);
         }


         /**
          * The old name is rebuilt from the event: name "Page1" with ext "jsp" gives "Page1.jsp",
          * and an empty ext gives just "Page1".
          */
         public void fileRenamed(FileRenameEvent e) {
             ProjectUtil.println("*** fileRenamed "+e.toString()); 
             String ext = e.getExt();
             String orgName = "";
             if (ext.equals("")) 
                 orgName=e.getName();
             else
                 orgName=e.getName()+"."+ext;
             
         
             final FileObject fo = e.getFile();
             String s=null;
             File newFile=null;
        
             java.util.Enumeration vec = refList.elements();
             while (vec.hasMoreElements()) {
                 final ProjectFolder fe = (ProjectFolder)vec.nextElement();
                 // Assumes the root path begins with the folder's path and is at least as long.
                 // For root "/p/src", folder "/p" and file path "a/B.java", s becomes "/src" and
                 // then "src/a/B.java", giving parent "src/a" and name "B.java". If the root
                 // equals the folder's path, s is just the file path.
                 s = fileSystemRootPath.substring(fe.getAbsolutePath().length());
                 if (s.length() > 0 && s.startsWith(File.separator)) {
                     s = s.substring(1);
                     s=s+File.separator+fo.getPath();
                 } else {
                     s=fo.getPath();
                 }
                 newFile = new File(s);
                 final String nParent=newFile.getParent();
                 
                 // newFile's name comes from the file object after the rename, so it is the new
                 // name, passed next to the old one.
                 fe.renameProjectItem(nParent,orgName,newFile.getName());
            }
         }
        
        private void handleAddEvent(final FileEvent e) {
            if (isJar) return;
            
            final FileObject fo = e.getFile();
            // does it have an association
            try {
                // Only a data object's primary file goes on; its secondary files are skipped so
                // each item is added once. If the lookup throws, it is logged, the assertion fails
                // when assertions are enabled, and otherwise the add proceeds.
                if (fo != DataObject.find(fo).getPrimaryFile() ) 
                    return ;
                
            } catch(Exception ex) {
                ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL,ex);
                assert false : "Exception obtaining data object for FileObject: "+ex ;
            }

            String s=null;
            File newFile=null;
        
            java.util.Enumeration vec = refList.elements();
            while (vec.hasMoreElements()) {
                final ProjectFolder fe = (ProjectFolder)vec.nextElement();
                // The path relative to each folder is derived as in fileRenamed: the part of the
                // root path beyond the folder's path, joined to the file's path within the file
                // system.
                s = fileSystemRootPath.substring(fe.getAbsolutePath().length());
                if (s.length() > 0 && s.startsWith(File.separator)) {
                    s = s.substring(1);
                    s=s+File.separator+fo.getPath();
                } else {
                    s=fo.getPath();
                }
                newFile = new File(s);
                final String nParent=newFile.getParent();
                // Folders become project folders and files become project items, both under the
                // parent path computed above.
                if (fo.isFolder()) {
                    fe.addProjectFolder(nParent, newFile.getName());
                } else {
                    fe.addProjectItem(nParent, newFile.getName());
                }
            }
        }
        
        private void handleDeletedEvent(final FileEvent e) {
            // Deletions inside an archive are ignored, as are additions.
            if (isJar) return;
            
            final FileObject fo = e.getFile();
            File newFile=null;
            String s=null;

            java.util.Enumeration vec = refList.elements();
            while (vec.hasMoreElements()) {
                final ProjectFolder fe = (ProjectFolder)vec.nextElement();
                s = fileSystemRootPath.substring(fe.getAbsolutePath().length());
                if (s.length() > 0 && s.startsWith(File.separator)) {
                    s = s.substring(1);
                    s=s+File.separator+fo.getPath();
                } else {
                    s=fo.getPath();
                }
                newFile = new File(s);
                String nParent=newFile.getParent();
                // A file directly under the folder's root has no parent, so an empty string is
                // passed as the parent path instead of null.
                if (nParent == null) nParent = "";
                fe.removeProjectItem(nParent,newFile.getName());
            }
        }
    }


}
