/*
 * Drives the static recent-projects list through add, remove and reload, with netbeans.user
 * pointed at a temporary folder so the list files land there. Each test starts and ends with
 * testResetMRU, because the list is shared static state; testLoadMRU stands for a restart by
 * reading back what was stored. The helper names() renders the list as comma-separated display
 * names in list order.
 */
package com.sun.rave.project;

import static org.junit.Assert.assertEquals;

import com.sun.rave.project.model.ProjectDescriptor;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The recent projects list: newest first, each project once, ten at most, kept across restarts. */
public class ProjectMRUTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The netbeans.user value before the test, restored afterwards; null means it was unset.
     */
    private String user;

    @Before
    public void emptyListInTempUserFolder() {
        user = System.getProperty("netbeans.user");
        System.setProperty("netbeans.user", tmp.getRoot().getPath());
        System.setProperty("rave.project.enableTestAPI", "true");
        ProjectMRU.testResetMRU();
    }

    @After
    public void restoreUserFolder() {
        ProjectMRU.testResetMRU();
        // The template list is reset as well, since one test adds to it.
        TemplateMRU.testResetMRU();
        // clearProperty is used for the unset case because setProperty with a null value throws.
        if (user == null) {
            System.clearProperty("netbeans.user");
        } else {
            System.setProperty("netbeans.user", user);
        }
    }

    private static ProjectDescriptor project(String name) {
        // The path is built only from the name, so two descriptors made from one name match each
        // other in the list.
        ProjectDescriptor d = new ProjectDescriptor("/work/" + name + "/project-data/project.prj", null);
        d.setDisplayName(name);
        return d;
    }

    private static String names() {
        StringBuffer sb = new StringBuffer();
        ProjectDescriptor[] list = ProjectMRU.getList();
        for (int i = 0; i < list.length; i++) {
            sb.append(i > 0 ? "," : "").append(list[i].getDisplayName());
        }
        return sb.toString();
    }

    @Test
    public void reopenedProjectMovesToTheTopOnce() {
        ProjectMRU.add(project("a"));
        ProjectMRU.add(project("b"));
        // Adding a again moves it ahead of b instead of making a second entry.
        ProjectMRU.add(project("a"));
        assertEquals("a,b", names());
        // A fresh descriptor for b removes the stored one, so removal matches equal descriptors,
        // not only the same object.
        ProjectMRU.remove(project("b"));
        assertEquals("a", names());
    }

    @Test
    public void listSurvivesRestart() {
        ProjectMRU.add(project("a"));
        ProjectMRU.add(project("b"));
        // The order and the absolute path of each entry must come back from the stored file.
        ProjectMRU.testLoadMRU();
        assertEquals("b,a", names());
        assertEquals("/work/b/project-data/project.prj", ProjectMRU.getList()[0].getAbsolutePath());
    }

    @Test
    public void eleventhProjectPushesOutTheOldest() {
        // Eleven adds, p0 to p10; after the reload only ten remain, newest first, so p0 has been
        // dropped.
        for (int i = 0; i <= 10; i++) {
            ProjectMRU.add(project("p" + i));
        }
        ProjectMRU.testLoadMRU();
        assertEquals("p10,p9,p8,p7,p6,p5,p4,p3,p2,p1", names());
    }

    @Test
    public void unreadableListFilesReloadAsEmptyListsThatTakeNewEntries() throws Exception {
        ProjectMRU.add(project("old"));
        TemplateMRU.add("/templates/old");
        // Both stored files under the user folder are emptied, so the next loads read zero bytes.
        Files.write(new File(tmp.getRoot(), "project/MRUproject.xml").toPath(), new byte[0]);
        Files.write(new File(tmp.getRoot(), "project/MRUtemplate.xml").toPath(), new byte[0]);
        ProjectMRU.testLoadMRU();
        TemplateMRU.testLoadMRU();
        assertEquals("", names());
        assertEquals(0, TemplateMRU.getList().length);
        // Adds after the failed load must still take effect.
        ProjectMRU.add(project("a"));
        TemplateMRU.add("/templates/a");
        assertEquals("a", names());
        assertEquals("/templates/a", TemplateMRU.getList()[0]);
    }
}
