/*
 * Round-trips server-type configurations through the shared singleton DataSourceConfigInfoList.
 * The first test fills the list, writes it to an XML file, clears the list and reads the file
 * back, then checks every field, including characters special to XML and a null host. The second
 * copies a driver jar into the driver directory, saves a configuration naming that jar and rereads
 * the saved file. It then removes both and checks that the removal also holds after another save
 * and reread. Both tests mutate the same list instance, so each clears or uniquely names what it
 * adds.
 */
package com.sun.rave.dataconnectivity.datasource;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import com.sun.rave.dataconnectivity.ui.ServerTypeConfigUtil;
import org.junit.Test;

/** datasourceconfig.xml: what the writer writes, the reader reads back equal. */
public class DataSourceXmlTest {
    @Test
    public void writtenConfigurationsReadBackEqual() throws Exception {
        // The property is set only when absent, so a value set by an earlier test in the same JVM
        // is kept and the tests share one user directory.
        if (System.getProperty("netbeans.user") == null) {
            System.setProperty("netbeans.user", Files.createTempDirectory("rave-user").toString());
        }
        DataSourceConfigInfoList list = DataSourceConfigInfoList.getInstance();
        // The list is a shared singleton, so it is emptied first; otherwise entries left by other
        // tests would show up among the names read back.
        list.removeAll();
        DataSourceConfigInfo mine = new DataSourceConfigInfo();
        mine.setDisplayName("ServerType1");
        mine.setUserDefined(true);
        mine.setDriverClassName("org.example.Driver");
        // The template holds <, >, & and double quotes, and the password holds < and >, so the
        // assertions check that the writer escapes them and the reader restores them unchanged.
        mine.setUrlTemplate("jdbc:example://<HOST>/<DB>?a=1&b=\"2\"");
        // The null host must come back as null, not as an empty string.
        mine.setHostName(null);
        mine.setDatabaseName("db");
        mine.setUserName("me");
        mine.setPassword("p<w>");
        mine.setJarNames(new ArrayList(Arrays.asList("a.jar", "b.zip")));
        list.addDataSourceConfig(mine);
        // A second entry of the bundled type, with no user-defined flag and no jars, checks that
        // those defaults also survive the round trip.
        DataSourceConfigInfo shipped = new DataSourceConfigInfo();
        shipped.setType(DataSourceXmlUtil.DATA_SOURCE_TYPE);
        shipped.setDisplayName("Bundled");
        list.addDataSourceConfig(shipped);

        File file = new File(Files.createTempDirectory("dsconfig").toFile(), "datasourceconfig.xml");
        new DataSourceXmlWriter().write(file.getPath());
        // Clearing between the write and the read means everything found afterwards can only have
        // come from the file.
        list.removeAll();
        new DataSourceXmlReader().read(file.getPath());

        // Bundled is expected first although it was added second, so the assertion also fixes the
        // order of names read back.
        assertEquals(Arrays.asList("Bundled", "ServerType1"), new ArrayList(list.getDataSourceConfigInfoNames()));
        DataSourceConfigInfo read = list.getDataSourceConfigInfo("ServerType1");
        assertEquals("org.example.Driver", read.getDriverClassName());
        assertEquals("jdbc:example://<HOST>/<DB>?a=1&b=\"2\"", read.getUrlTemplate());
        assertNull(read.getHostName());
        assertEquals("db", read.getDatabaseName());
        assertEquals("me", read.getUserName());
        assertEquals("p<w>", read.getPassword());
        assertEquals(Arrays.asList("a.jar", "b.zip"), read.getJarNames());
        assertTrue(read.isUserDefined());
        assertFalse(list.getDataSourceConfigInfo("Bundled").isUserDefined());
        assertTrue(list.getDataSourceConfigInfo("Bundled").getJarNames().isEmpty());
    }

    @Test
    public void anAddedDriverJarIsCopiedSavedAndReadBack() throws Exception {
        if (System.getProperty("netbeans.user") == null) {
            System.setProperty("netbeans.user", Files.createTempDirectory("rave-user").toString());
        }
        File jar = File.createTempFile("driver", ".jar");
        // Two bytes of content are enough, since only the copy's presence in the driver directory
        // under the same name is checked.
        Files.write(jar.toPath(), new byte[] {'P', 'K'});
        ServerTypeConfigUtil util = new ServerTypeConfigUtil();
        assertTrue(util.copyJarFile(jar.getPath()));
        File copied = new File(util.getRaveJdbcDriverDir(), jar.getName());
        assertTrue(copied.exists());

        DataSourceConfigInfoList list = DataSourceConfigInfoList.getInstance();
        DataSourceConfigInfo config = new DataSourceConfigInfo();
        // A unique name keeps this entry from colliding with anything already in the shared list.
        config.setDisplayName(list.getUniqueDataSourceConfigInfoName("ServerType"));
        config.setUserDefined(true);
        config.getJarNames().add(jar.getName());
        list.addDataSourceConfig(config);
        // save and the no-argument read use the default location, so the jar list is checked as
        // persisted, not only as held in memory.
        list.save();
        new DataSourceXmlReader().read();
        assertEquals(Arrays.asList(jar.getName()), list.getDataSourceConfigInfo(config.getDisplayName()).getJarNames());

        // Removing the entry, deleting the copied jar and saving again, then rereading, checks
        // that the entry does not come back from the file.
        list.removeDataSourceConfig(list.getDataSourceConfigInfo(config.getDisplayName()));
        assertTrue(util.deleteJarFile(jar.getName()));
        assertFalse(copied.exists());
        list.save();
        new DataSourceXmlReader().read();
        assertNull(list.getDataSourceConfigInfo(config.getDisplayName()));
    }
}
