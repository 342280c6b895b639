package com.sun.rave.project;

import static org.junit.Assert.assertEquals;

import java.beans.PropertyDescriptor;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The project settings: kept across restarts, and described for the options display. */
public class ProjectSettingsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String user;

    @Before
    public void pointUserFolderAtTemp() {
        user = System.getProperty("netbeans.user");
        System.setProperty("netbeans.user", tmp.getRoot().getPath());
        System.clearProperty("rave.project.dir");
    }

    @After
    public void restoreUserFolder() {
        ProjectSettings.getDefault().setDefaultProjectPath(null); // the folder goes away with the test
        if (user == null) {
            System.clearProperty("netbeans.user");
        } else {
            System.setProperty("netbeans.user", user);
        }
    }

    @Test
    public void defaultProjectFolderSurvivesRestart() {
        // The space in the name checks that the path is stored and read back whole.
        File projects = new File(tmp.getRoot(), "My Projects");
        ProjectSettings.getDefault().setDefaultProjectPath(projects);
        // a new instance stands for the next run: it reads what the first one stored
        assertEquals(projects, new ProjectSettings().getDefaultProjectPath());
    }

    @Test
    public void beanInfoDescribesTheDefaultProjectFolder() throws Exception {
        PropertyDescriptor[] props = new ProjectSettingsBeanInfo().getPropertyDescriptors();
        // Exactly one property is offered to the options display.
        assertEquals(1, props.length);
        assertEquals("Default Project Folder", props[0].getDisplayName());
        // The descriptor reads through the same getter the restart test checks.
        assertEquals("getDefaultProjectPath", props[0].getReadMethod().getName());
    }
}
