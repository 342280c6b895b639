package org.openide.filesystems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.rave.project.ProjectUtil;

import java.io.File;
import java.net.URL;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.cookies.TemplateFilterCookie;
import org.openide.loaders.DataObject;

/** The rule the window layout and the template filter rest on: attributes kept on disk. */
public class SystemFileSystemTest {
    /**
     * A fresh folder for each test, so every reload reads only what that test wrote.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each call makes a new file system over the same directory. Reading through a second one
     * therefore works as a restart: nothing can come from the first instance's memory.
     */
    private static LocalFileSystem over(File dir) throws Exception {
        LocalFileSystem fs = new LocalFileSystem();
        fs.setRootDirectory(dir);
        return fs;
    }

    /**
     * What is written is read back after a restart, Boolean.TRUE by identity: 013's template filter takes a user
     * template by "userTemplate" == Boolean.TRUE (017's window layout compares "selected" the same way).
     */
    @Test
    public void attributesSurviveAReload() throws Exception {
        File dir = tmp.newFolder();
        FileObject mode = over(dir).getRoot().createFolder("editor");
        FileObject tc = mode.createData("Output");
        URL icon = new URL("file:/icons/editor.gif");
        mode.setAttribute("iconUrl", icon);
        mode.setAttribute("frameType", "desktop");
        tc.setAttribute("selected", Boolean.TRUE);
        tc.setAttribute("name", "Output");
        // Setting an attribute to null removes it, so after the reload "state" reads as null
        // rather than "gone".
        tc.setAttribute("state", "gone");
        tc.setAttribute("state", null);
        tc.setAttribute("userTemplate", Boolean.TRUE);

        FileObject mode2 = over(dir).findResource("/editor");
        FileObject tc2 = mode2.getFileObject("Output");
        // assertSame rather than assertEquals: callers compare with ==, so an equal but separate
        // Boolean would fail for them.
        assertSame(Boolean.TRUE, tc2.getAttribute("selected"));
        assertEquals("Output", tc2.getAttribute("name"));
        assertNull(tc2.getAttribute("state"));
        assertEquals(icon, mode2.getAttribute("iconUrl"));
        assertEquals("desktop", mode2.getAttribute("frameType"));
        // Output must be the folder's only child: whatever holds the attributes on disk is not
        // listed as a file.
        assertEquals(1, mode2.getChildren().length);
        TemplateFilterCookie userTemplates = (TemplateFilterCookie) ProjectUtil.createTemplateFilterCookie(new String[0]);
        // The file marked "userTemplate" is accepted and the unmarked folder is refused.
        assertTrue(userTemplates.acceptTemplate(DataObject.find(tc2)));
        assertFalse(userTemplates.acceptTemplate(DataObject.find(mode2)));
    }
}
