/*
 * Round-trips a web application project through ProjectFileHandler and ProjectDOM: an XML string
 * is read into a WebAppProject, changed, written to a file and read again, and its properties,
 * profile attribute and item paths are compared. Every read goes through the helper read, which
 * gives the handler a project file path inside a folder that does not exist. Two more tests check
 * that a reference element is skipped along with its nested attrs and that an unknown element
 * aborts parsing with a SAXException.
 */
package com.sun.rave.project.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXException;

/** The project file: what the writer puts down the reader gets back. */
public class ProjectFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A webapp with a context path, a src tree whose java folder is a package root holding a
     * {defaultPackage} folder, and a Debug profile that names the start page.
     */
    private static final String SHOP = "<project name='Shop' type='WebApp'>"
            + "<attr name='contextPath' stringvalue='/shop'/>"
            + "<folder name='src'><folder name='java'><attr name='packageRoot' stringvalue='true'/>"
            + "<folder name='{defaultPackage}'><file name='Page1.java'/></folder></folder>"
            + "<folder name='web'><file name='Page1.jsp'/></folder></folder>"
            + "<profile name='Debug'><attr name='startPage' stringvalue='Page1.jsp'/></profile>"
            + "</project>";

    /** Reads a project file as if it lay in a project folder that is not on disk. */
    private WebAppProject read(InputStream in, Properties props) throws Exception {
        // Nothing is created under absent; the handler only receives the path.
        File file = new File(tmp.getRoot(), "absent/" + Project.getProjectFileName());
        return (WebAppProject) new ProjectFileHandler(props).readData(in, file);
    }

    @Test
    public void writtenProjectReadsBack() throws Exception {
        Properties props = new Properties();
        // With defaultPackage set to com.acme, the {defaultPackage} folder becomes com then acme,
        // so the item path is src/java/com/acme/Page1.java.
        props.setProperty("defaultPackage", "com.acme");
        WebAppProject p = read(new ByteArrayInputStream(SHOP.getBytes("UTF-8")), props);
        // the {token} folder stands for one folder per package part
        assertNotNull(p.getItem("src/java/com/acme/Page1.java"));
        // Changes made after the read must show up in what is written.
        p.setShortDescription("A shop");
        p.setSupportedLocales("en,fr");
        File file = new File(tmp.getRoot(), "written.prj");
        ProjectDOM.writeXml(file.getPath(), p.createWriter().getDocument());

        // The second read passes null properties, so the written file must already hold the
        // expanded com/acme folders rather than the token.
        WebAppProject q = read(new FileInputStream(file), null);
        assertEquals("Shop", q.getName());
        assertEquals(ProjectType.WEBAPP, q.getType());
        assertEquals("/shop", q.getContextPath());
        assertEquals("A shop", q.getShortDescription());
        // The start page is read from the attr inside the Debug profile.
        assertEquals("Page1.jsp", q.getStartPage());
        assertEquals("en,fr", q.getSupportedLocales());
        assertEquals("true", q.getItem("src/java").getProperty("packageRoot"));
        assertNotNull(q.getItem("src/java/com/acme/Page1.java"));
        assertNotNull(q.getItem("src/web/Page1.jsp"));
        // A file never declared reads back as null.
        assertNull(q.getItem("src/web/Page2.jsp"));
    }

    @Test
    public void aDataSourceReferenceIsSkippedWithItsOwnAttrs() throws Exception {
        String xml = "<project name='Shop' type='WebApp'>"
                + "<reference name='db' type='DataSource'><attr name='path' stringvalue='jdbc/db'/></reference>"
                + "<attr name='contextPath' stringvalue='/shop'/></project>";
        // The path attr belongs to the reference and must not become a project property, while the
        // attr after the reference is still read.
        WebAppProject p = read(new ByteArrayInputStream(xml.getBytes("UTF-8")), null);
        assertEquals("/shop", p.getContextPath());
        assertNull(p.getProperty("path"));
    }

    @Test(expected = SAXException.class)
    public void unknownTagStopsTheRead() throws Exception {
        // page is not an element the reader knows.
        read(new ByteArrayInputStream("<project name='x' type='WebApp'><page/></project>".getBytes("UTF-8")), null);
    }
}
