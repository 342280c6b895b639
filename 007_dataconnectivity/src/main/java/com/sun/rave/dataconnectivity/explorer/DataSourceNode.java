/*
 * Explorer node for one data source, with three folder children that list its tables, views and
 * procedures through the data source's metadata helper. The node listens to its DataSourceInfo, so
 * each connection test updates the tooltip. It also starts one test on a RequestProcessor thread
 * as soon as it is built. While shown, each folder's children register on the same DataSourceInfo
 * and reload their names after every test. When hidden, they drop the listener and their keys.
 */
package com.sun.rave.dataconnectivity.explorer;

import com.sun.rave.dataconnectivity.actions.ModifyDataSourceAction;
import com.sun.rave.dataconnectivity.actions.RefreshDataSourceAction;
import com.sun.rave.dataconnectivity.actions.RemoveDataSourceAction;
import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import com.sun.rave.sql.DatabaseMetaDataHelper;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import org.openide.ErrorManager;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.util.actions.SystemAction;

/**
 * A data source under the Data Sources node: its Tables, Views and Stored Procedures folders, a
 * property set "datasource" (Name, driver, URL, user) and its connection message as tooltip, which
 * follows each connection test. The connection is tested once when the node is made.
 */
public class DataSourceNode extends AbstractNode {
    /**
     * Type keys that pick which metadata list a folder reads and which child node it builds; they
     * double as resource bundle keys for the folder names.
     */
    static final String TABLES = "TABLE", VIEWS = "VIEW", PROCEDURES = "PROCEDURE"; // NOI18N

    private final DataSourceInfo info;

    public DataSourceNode(DataSourceInfo info) {
        // Children.Array allows the three fixed folder nodes to be added right after construction.
        super(new Children.Array());
        this.info = info;
        setName(info.getName());
        setIconBase("com/sun/rave/dataconnectivity/resources/datasource"); // NOI18N
        setDefaultAction(SystemAction.get(ModifyDataSourceAction.class));
        ((Children.Array) getChildren()).add(new Node[] {new FolderNode(info, TABLES), new FolderNode(info, VIEWS), new FolderNode(info, PROCEDURES)});
        info.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                setShortDescription(DataSourceNode.this.info.getConnectionMsg());
            }
        });
        // The test runs off the constructing thread, so building the node does not wait on a
        // database connection. The listener is registered first so that this test's result reaches
        // the tooltip.
        RequestProcessor.postRequest(new Runnable() {
            public void run() {
                DataSourceNode.this.info.testConnection();
            }
        });
    }

    public DataSourceInfo getDataSourceInfo() {
        return info;
    }

    /**
     * The null entry puts a separator between Refresh and Remove in the popup menu.
     */
    protected SystemAction[] createActions() {
        return new SystemAction[] {
            SystemAction.get(ModifyDataSourceAction.class),
            SystemAction.get(RefreshDataSourceAction.class),
            null,
            SystemAction.get(RemoveDataSourceAction.class)};
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx("projrave_ui_elements_server_nav_datasource_node"); // NOI18N
    }

    protected Sheet createSheet() {
        Sheet sheet = super.createSheet();
        Sheet.Set set = new Sheet.Set();
        set.setName("datasource"); // NOI18N
        set.setDisplayName(NbBundle.getMessage(DataSourceNode.class, "DATASOURCE_PROPERTIES"));
        try {
            String[][] props = {{"Name", "getName"}, {"DriverClassName", "getDriverClassName"}, // NOI18N
                {"Url", "getUrl"}, {"Username", "getUsername"}}; // NOI18N
            for (String[] p : props) {
                // Each property reads its value by reflection through the named getter and has no
                // setter (null), so it is read-only. A missing getter throws and ends the loop,
                // leaving only the properties already put in the set.
                PropertySupport.Reflection r = new PropertySupport.Reflection(info, String.class, p[1], null);
                r.setName(p[0]);
                r.setDisplayName(NbBundle.getMessage(DataSourceNode.class, "PROP_" + p[0]));
                set.put(r);
            }
        } catch (NoSuchMethodException e) {
            ErrorManager.getDefault().notify(e);
        }
        sheet.put(set);
        return sheet;
    }

    /** The tables, views or stored procedures of the data source's chosen schemas. */
    static class FolderNode extends AbstractNode {
        FolderNode(DataSourceInfo info, String type) {
            super(new FolderChildren(info, type));
            setName(NbBundle.getMessage(DataSourceNode.class, type));
            setIconBase("com/sun/rave/dataconnectivity/resources/folder"); // NOI18N
        }
    }

    /** Read when first shown and again after each connection test (as Refresh and Modify run). */
    static class FolderChildren extends Children.Keys implements ChangeListener {
        private final DataSourceInfo info;
        private final String type;

        FolderChildren(DataSourceInfo info, String type) {
            this.info = info;
            this.type = type;
        }

        protected void addNotify() {
            info.addChangeListener(this);
            // The first load runs on a RequestProcessor thread so that expanding the folder does
            // not wait on the database. The listener goes on first so that a test finishing in the
            // meantime also triggers a reload.
            RequestProcessor.postRequest(this::update);
        }

        protected void removeNotify() {
            info.removeChangeListener(this);
            // Clearing the keys drops the child nodes, so the names are read again when the folder
            // is next shown.
            setKeys(Collections.emptySet());
        }

        public void stateChanged(ChangeEvent e) {
            update();
        }

        /**
         * Asks the helper for names within the chosen schemas. On SQLException the key list
         * becomes empty rather than keeping old entries, and the failure is only logged with the
         * data source name.
         */
        private void update() {
            DatabaseMetaDataHelper helper = info.getDatabaseMetaDataHelper();
            String[] names = new String[0];
            try {
                String[] schemas = info.getSchemas();
                names = TABLES.equals(type) ? helper.getTables(schemas)
                        : VIEWS.equals(type) ? helper.getViews(schemas) : helper.getProcedures(schemas);
            } catch (SQLException e) {
                ErrorManager.getDefault().log(ErrorManager.INFORMATIONAL, info.getName() + ": " + e.getMessage()); // NOI18N
            }
            setKeys(Arrays.asList(names));
        }

        protected Node[] createNodes(Object key) {
            String name = (String) key;
            // Procedure nodes get the data source name and helper rather than the DataSourceInfo
            // itself.
            Node n = TABLES.equals(type) ? new SingleTableNode(info, name)
                    : VIEWS.equals(type) ? new SingleViewNode(info, name)
                    : new SingleStoredProcedureNode(info.getName(), name, info.getDatabaseMetaDataHelper());
            return new Node[] {n};
        }
    }
}
