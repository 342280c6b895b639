/*
 * Checks project-file jobs that depend on the data loaders and the system file system, without
 * starting the IDE. The class setup provides a user folder if none is set and registers the
 * project file loader. projectRoot gives each test a fresh local file system for its files. The
 * tests then check three things: which loader claims a file, what a new page made from the web
 * templates contains, and how the project factories are created from the instance files of a
 * system folder.
 */
package org.openide.loaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.rave.project.ProjectFileDataLoader;
import com.sun.rave.project.ProjectFileDataNode;
import com.sun.rave.project.ProjectFileDataObject;
import com.sun.rave.project.model.ProjectFactory;
import com.sun.rave.project.model.WebAppProject;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.cookies.InstanceCookie;
import org.openide.cookies.OpenCookie;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.LocalFileSystem;
import org.openide.filesystems.Repository;
import org.openide.util.Lookup;

/** 013's jobs that rest on the loaders and the system file system. */
public class ProjectFilesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void userFolder() throws Exception {
        // A user folder is invented only when netbeans.user is unset; any value already set is
        // kept.
        if (System.getProperty("netbeans.user") == null) {
            // createTempFile and then delete reserve a unique path. The folder itself is not
            // created here.
            File user = File.createTempFile("rave-user", "");
            user.delete();
            System.setProperty("netbeans.user", user.getPath());
        }
        // The loader must be registered before any DataObject.find, or .prj files would be claimed
        // by another loader.
        Lookup.register(new ProjectFileDataLoader()); // as the launcher does
    }

    /**
     * Each call roots a new LocalFileSystem at a new temporary folder, so tests never see each
     * other's files.
     */
    private FileObject projectRoot() throws Exception {
        LocalFileSystem fs = new LocalFileSystem();
        fs.setRootDirectory(tmp.newFolder());
        return fs.getRoot();
    }

    /** Opening a project: its .prj/.pfo file is a ProjectFileDataObject that can be saved; other files open as text. */
    @Test
    public void projectFileIsRecognisedByTheProjectLoader() throws Exception {
        FileObject root = projectRoot();
        FileObject prj = root.createData("Shop.prj");
        DataObject d = DataObject.find(prj);
        assertTrue(d instanceof ProjectFileDataObject);
        // Looking up the same file again must return the same data object.
        assertSame(d, DataObject.find(prj));
        assertNotNull(d.getCookie(SaveCookie.class));
        assertTrue(d.getNodeDelegate() instanceof ProjectFileDataNode);
        // The upper-case extension .PFO is also claimed by the project loader.
        assertTrue(DataObject.find(root.createData("All.PFO")) instanceof ProjectFileDataObject);

        DataObject text = DataObject.find(root.createData("notes.txt"));
        assertFalse(text instanceof ProjectFileDataObject);
        assertNotNull(text.getCookie(OpenCookie.class));
        // A plain text file is not a project file: it can be opened but offers no SaveCookie.
        assertNull(text.getCookie(SaveCookie.class));
    }

    /** A new page is made from the web templates of the system file system, named after the page. */
    @Test
    public void newPageFromTheWebTemplates() throws Exception {
        FileObject web = projectRoot().createFolder("web");
        // Templates are looked up by their path in the system file system, and the last argument
        // names the new file. The page then sits at web/Page1.jsp relative to the root.
        FileObject page = ProjectFactory.instantiateFileTemplate(web, "Templates/webapps/Page.jsp", "Page1.jsp");
        FileObject bean = ProjectFactory.instantiateFileTemplate(web, "Templates/webapps/Page.java", "Page1.java");
        assertEquals("web/Page1.jsp", page.getPath());
        // Only the JSP counts as a web page; the Java bean made from the other template does not.
        assertTrue(WebAppProject.isWebPage(DataObject.find(page)));
        assertFalse(WebAppProject.isWebPage(DataObject.find(bean)));
        try (InputStream in = bean.getInputStream()) {
            // The class in the Java template is named after the new file, Page1.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("public class Page1 {"));
        }
    }

    /** The New Project dialog's project types are the .instance files of ProjectTemplates/J2EE. */
    @Test
    public void projectTypesComeFromTheSystemFolder() throws Exception {
        FileObject folder = Repository.getDefault().getDefaultFileSystem().findResource("ProjectTemplates/J2EE");
        // The folder's children are the project types, and there must be at least one.
        DataObject[] types = DataFolder.findFolder(folder).getChildren();
        assertTrue(types.length > 0);
        // The first child's InstanceCookie is cast to InstanceDataObject. Calling instanceCreate
        // twice must return the same factory.
        InstanceDataObject ido = (InstanceDataObject) types[0].getCookie(InstanceCookie.class);
        Object factory = ido.instanceCreate();
        assertTrue(factory instanceof ProjectFactory);
        assertSame(factory, ido.instanceCreate());
    }
}
