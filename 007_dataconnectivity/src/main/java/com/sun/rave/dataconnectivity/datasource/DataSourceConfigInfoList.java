package com.sun.rave.dataconnectivity.datasource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import org.openide.ErrorManager;

/**
 * The JDBC driver configurations by display name. The first use reads
 * ${netbeans.user}/jdbc-drivers/datasourceconfig.xml, made from the shipped default when it is not
 * there yet; {@link #save} writes it back.
 */
public class DataSourceConfigInfoList {
    private static DataSourceConfigInfoList instance;
    private final SortedMap<String, DataSourceConfigInfo> configs = new TreeMap<String, DataSourceConfigInfo>();

    /**
     * Made once. When the user's file is missing, the resource next to this class is copied there
     * first, so the reader sees the shipped defaults. A failed copy is only logged and the read
     * still runs.
     */
    public static synchronized DataSourceConfigInfoList getInstance() {
        if (instance == null) {
            instance = new DataSourceConfigInfoList();
            File file = configFile();
            if (!file.exists()) {
                try (InputStream in = DataSourceConfigInfoList.class.getResourceAsStream(DataSourceXmlUtil.DS_CONFIG_FILE)) {
                    file.getParentFile().mkdirs();
                    Files.copy(in, file.toPath());
                } catch (Exception e) {
                    ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
                }
            }
            // instance is set before the read, so a getInstance call made during the read returns
            // this same object instead of making another.
            new DataSourceXmlReader().read();
        }
        return instance;
    }

    static File configFile() {
        return new File(System.getProperty("netbeans.user") + File.separator + "jdbc-drivers", DataSourceXmlUtil.DS_CONFIG_FILE); // NOI18N
    }

    public synchronized void removeAll() {
        configs.clear();
    }

    public synchronized void addDataSourceConfig(DataSourceConfigInfo info) {
        // Keyed by display name, so a second config with the same name replaces the first.
        configs.put(info.getDisplayName(), info);
    }

    public synchronized void removeDataSourceConfig(DataSourceConfigInfo info) {
        // Removes by value rather than by key, so the entry is found even after its display name
        // changed.
        configs.values().remove(info);
    }

    public synchronized SortedSet getDataSourceConfigInfoNames() {
        return new TreeSet<String>(configs.keySet());
    }

    public synchronized DataSourceConfigInfo getDataSourceConfigInfo(String name) {
        return configs.get(name);
    }

    /** base, or base followed by the first number that makes it unused: ServerType1, ServerType2... */
    public synchronized String getUniqueDataSourceConfigInfoName(String base) {
        String name = base;
        // Example: base "ServerType" with ServerType and ServerType1 taken gives ServerType2.
        for (int i = 1; configs.containsKey(name); i++) {
            name = base + i;
        }
        return name;
    }

    /** Writes the list to datasourceconfig.xml (its folder made first). */
    public void save() {
        configFile().getParentFile().mkdirs();
        new DataSourceXmlWriter().write();
    }
}
