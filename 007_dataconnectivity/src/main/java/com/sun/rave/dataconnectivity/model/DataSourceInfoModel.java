/*
 * Keeps the list of data sources, keyed by each DataSourceInfo's id in insertion order, and stores
 * it as XML under the user directory. getInstance installs the design-time context factory and
 * loads the file once. Each add, remove or modify rewrites the whole file, then calls the matching
 * method of every listener with an event carrying the id. Lookups by name scan the values, since
 * names are not keys and can change through modify.
 */
package com.sun.rave.dataconnectivity.model;

import com.sun.rave.sql.DesignTimeContextFactory;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.openide.ErrorManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The data sources of the Data Sources node, kept in ${netbeans.user}/config/datasources.xml:
 * <pre>
 * &lt;dataSources&gt;
 *   &lt;dataSource name="Travel" driverClassName="..." url="..." validationQuery="" username="..." password="..."&gt;
 *     &lt;schema name="TRAVEL"/&gt;
 *   &lt;/dataSource&gt;
 * &lt;/dataSources&gt;
 * </pre>
 * Every change is saved at once and told to the listeners.
 */
public class DataSourceInfoModel {
    private static DataSourceInfoModel instance;

    /**
     * The LinkedHashMap keeps file order on load and then the order of addition, which is also the
     * order save writes.
     */
    private final Map<String, DataSourceInfo> infos = new LinkedHashMap<String, DataSourceInfo>();
    private final List<DataSourceInfoModelListener> listeners = new ArrayList<DataSourceInfoModelListener>();

    public static synchronized DataSourceInfoModel getInstance() {
        if (instance == null) {
            DesignTimeContextFactory.install();
            instance = new DataSourceInfoModel();
            instance.load();
        }
        return instance;
    }

    private static File file() {
        return new File(System.getProperty("netbeans.user"), "config" + File.separator + "datasources.xml"); // NOI18N
    }

    /**
     * Names come back sorted and without duplicates, so two sources sharing a name show once.
     */
    public synchronized SortedSet<String> getDataSourceNames() {
        SortedSet<String> names = new TreeSet<String>();
        for (DataSourceInfo info : infos.values()) {
            names.add(info.getName());
        }
        return names;
    }

    /**
     * Returns the first match in map order, or null when no source has that name.
     */
    public synchronized DataSourceInfo getDataSourceInfoByName(String name) {
        for (DataSourceInfo info : infos.values()) {
            if (info.getName().equals(name)) {
                return info;
            }
        }
        return null;
    }

    public synchronized DataSourceInfo getDataSourceInfo(String id) {
        return infos.get(id);
    }

    public void addConnection(DataSourceInfo info) {
        synchronized (this) {
            infos.put(info.getId(), info);
        }
        // changed runs outside the model lock, after the map update. Adding an info whose id is
        // already present replaces the entry but is still reported as added.
        changed(info.getId(), 0);
    }

    public void removeConnection(DataSourceInfo info) {
        synchronized (this) {
            // Removing an unknown data source returns with no save and no event.
            if (infos.remove(info.getId()) == null) {
                return;
            }
        }
        changed(info.getId(), 1);
    }

    /** orig takes the values of the edited copy (so its nodes show them), then the change is told. */
    public void modifyDataSource(DataSourceInfo orig, DataSourceInfo copy) {
        synchronized (this) {
            // The original object is updated in place, so it keeps its id, listeners and nodes;
            // the copy itself is never stored.
            orig.copyFrom(copy);
        }
        changed(orig.getId(), 2);
    }

    public synchronized boolean isDataSourceNameUnique(String name) {
        return getDataSourceInfoByName(name) == null;
    }

    /** name, or name_1, name_2... whichever is not taken. */
    public synchronized String getUniqueDataSourceName(String name) {
        String unique = name;
        // Names are compared exactly, e.g. with Travel and Travel_1 taken, Travel gives Travel_2.
        for (int i = 1; !isDataSourceNameUnique(unique); i++) {
            unique = name + "_" + i; // NOI18N
        }
        return unique;
    }

    public void addConnectionModelListener(DataSourceInfoModelListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    public void removeConnectionModelListener(DataSourceInfoModelListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    /**
     * what selects the listener method: 0 added, 1 removed, anything else modified. The file is
     * saved before any listener runs, and listeners are copied under their own lock and called
     * without it.
     */
    private void changed(String id, int what) {
        save();
        DataSourceInfoModelEvent event = new DataSourceInfoModelEvent(this, id);
        DataSourceInfoModelListener[] ls;
        synchronized (listeners) {
            ls = listeners.toArray(new DataSourceInfoModelListener[listeners.size()]);
        }
        for (DataSourceInfoModelListener l : ls) {
            if (what == 0) {
                l.connectionAdded(event);
            } else if (what == 1) {
                l.connectionRemoved(event);
            } else {
                l.connectionModified(event);
            }
        }
    }

    private synchronized void load() {
        File f = file();
        if (!f.exists()) {
            return;
        }
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
            NodeList list = doc.getElementsByTagName("dataSource"); // NOI18N
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                // Missing attributes read as empty strings, since DOM getAttribute returns "" for
                // an absent attribute.
                DataSourceInfo info = new DataSourceInfo(e.getAttribute("name"), e.getAttribute("driverClassName"), // NOI18N
                        e.getAttribute("url"), e.getAttribute("validationQuery"), // NOI18N
                        e.getAttribute("username"), e.getAttribute("password")); // NOI18N
                NodeList schemas = e.getElementsByTagName("schema"); // NOI18N
                for (int j = 0; j < schemas.getLength(); j++) {
                    info.addSchema(((Element) schemas.item(j)).getAttribute("name")); // NOI18N
                }
                // Loaded sources count as having chosen schemas even with no schema elements, so
                // initSchemas will not replace an empty choice read from the file.
                info.setSchemasInitialized(true);
                infos.put(info.getId(), info);
            }
        } catch (Exception e) {
            ErrorManager.getDefault().notify(ErrorManager.WARNING, e);
        }
    }

    /**
     * Builds a new document from the whole map on each call rather than editing the file. Failures
     * are reported and leave the in-memory list as it is.
     */
    private synchronized void save() {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("dataSources"); // NOI18N
            doc.appendChild(root);
            for (DataSourceInfo info : infos.values()) {
                Element e = doc.createElement("dataSource"); // NOI18N
                e.setAttribute("name", info.getName()); // NOI18N
                e.setAttribute("driverClassName", text(info.getDriverClassName())); // NOI18N
                e.setAttribute("url", text(info.getUrl())); // NOI18N
                e.setAttribute("validationQuery", text(info.getValidationQuery())); // NOI18N
                e.setAttribute("username", text(info.getUsername())); // NOI18N
                e.setAttribute("password", text(info.getPassword())); // NOI18N
                for (String schema : info.getSchemas()) {
                    Element s = doc.createElement("schema"); // NOI18N
                    s.setAttribute("name", schema); // NOI18N
                    e.appendChild(s);
                }
                root.appendChild(e);
            }
            File f = file();
            // Creates the config folder if it is missing so the first save can write the file.
            f.getParentFile().mkdirs();
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes"); // NOI18N
            t.transform(new DOMSource(doc), new StreamResult(f));
        } catch (Exception e) {
            ErrorManager.getDefault().notify(e);
        }
    }

    private static String text(String s) {
        // Null values are written as empty attributes, which load reads back as empty strings, not
        // null.
        return s == null ? "" : s;
    }
}
