/*
 * Reads labels from the explorer views, the project and reference types and a new locale table
 * model, and compares each with a fixed string, so a change to any of those texts fails here.
 */
package com.sun.rave.project;

import static org.junit.Assert.assertEquals;

import com.sun.rave.project.model.ProjectType;
import com.sun.rave.project.model.ReferenceType;
import com.sun.rave.project.settings.panels.LocaleConfigTableModel;
import org.junit.Test;

/** The project model's labels come from the Bundle.properties beside each class. */
public class ProjectLabelsTest {
    @Test
    public void labelsComeFromTheBundleOfEachPackage() {
        assertEquals("Files", ExplorerView.FILESYSTEM.toString());
        assertEquals("Summary", ExplorerView.LOGICAL_SPARSE.toString());
        assertEquals("Detailed", ExplorerView.LOGICAL_FULL.toString());
        // One project type yields three different texts: a short name, a display name and a stub
        // for application names.
        assertEquals("WebApp", ProjectType.WEBAPP.getName());
        assertEquals("Web Application", ProjectType.WEBAPP.getDisplayName());
        assertEquals("WebApplication", ProjectType.WEBAPP.getAppNameStub());
        assertEquals("Data Source", ReferenceType.DATASOURCE.getDisplayName());
        // No rows are added, so the header and cell checked below come from what the model holds
        // right after construction.
        LocaleConfigTableModel locales = new LocaleConfigTableModel();
        assertEquals("Encoding", locales.getColumnName(3));
        assertEquals("ja", locales.getValueAt(1, 1));
    }
}
