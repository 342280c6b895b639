package com.sun.rave.dataconnectivity.datasource;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;

/** datasourceconfig.xml: what the writer writes, the reader reads back equal. */
public class DataSourceXmlTest {
    @Test
    public void writtenConfigurationsReadBackEqual() throws Exception {
        if (System.getProperty("netbeans.user") == null) {
            System.setProperty("netbeans.user", Files.createTempDirectory("rave-user").toString());
        }
        DataSourceConfigInfoList list = DataSourceConfigInfoList.getInstance();
        list.removeAll();
        DataSourceConfigInfo mine = new DataSourceConfigInfo();
        mine.setDisplayName("ServerType1");
        mine.setUserDefined(true);
        mine.setDriverClassName("org.example.Driver");
        mine.setUrlTemplate("jdbc:example://<HOST>/<DB>?a=1&b=\"2\"");
        mine.setHostName(null);
        mine.setDatabaseName("db");
        mine.setUserName("me");
        mine.setPassword("p<w>");
        mine.setJarNames(new ArrayList(Arrays.asList("a.jar", "b.zip")));
        list.addDataSourceConfig(mine);
        DataSourceConfigInfo shipped = new DataSourceConfigInfo();
        shipped.setType(DataSourceXmlUtil.DATA_SOURCE_TYPE);
        shipped.setDisplayName("Bundled");
        list.addDataSourceConfig(shipped);

        File file = new File(Files.createTempDirectory("dsconfig").toFile(), "datasourceconfig.xml");
        new DataSourceXmlWriter().write(file.getPath());
        list.removeAll();
        new DataSourceXmlReader().read(file.getPath());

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
}
