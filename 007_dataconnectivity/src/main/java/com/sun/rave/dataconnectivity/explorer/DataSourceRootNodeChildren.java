/*
 * Keeps the root node's children in step with the data-source model. Each child key is a
 * data-source name, and createNodes turns a name into a DataSourceNode. The model is watched from
 * addNotify until removeNotify, so only while the children are in use. Every model event rebuilds
 * the keys from the model's sorted name set.
 */
package com.sun.rave.dataconnectivity.explorer;

import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModel;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModelEvent;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModelListener;

import java.util.Collections;
import java.util.SortedSet;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

public class DataSourceRootNodeChildren extends Children.Keys
    implements DataSourceInfoModelListener {
    private final String ALL_DATASOURCES = "all-datasources";

    /**
     * Keys are loaded before the listener is registered, so the first list shows the model as it
     * stands at that moment.
     */
    protected void addNotify() {
        super.addNotify();
        updateKeys();
        DataSourceInfoModel.getInstance().addConnectionModelListener(
            DataSourceRootNodeChildren.this);
    }

    protected void removeNotify() {
        setKeys(Collections.<String>emptySet());
        super.removeNotify();
        DataSourceInfoModel.getInstance().removeConnectionModelListener(
            DataSourceRootNodeChildren.this);
    }

    private void updateKeys() {
        SortedSet<String> names =
            DataSourceInfoModel.getInstance().getDataSourceNames();
        // A null name set and an empty one both leave the node with no children.
        if (names != null && names.size() > 0) {
            setKeys(names);
        } else {
            setKeys(Collections.<String>emptySet());
        }
    }

    /**
     * The data source's connection message becomes the child node's tooltip.
     */
    protected Node[] createNodes(Object key) {
        String dataSourceName = (String)key;
        DataSourceInfo dataSourceInfo =
            DataSourceInfoModel.getInstance().getDataSourceInfoByName(dataSourceName);
        Node n = new DataSourceNode(dataSourceInfo);
        n.setShortDescription(dataSourceInfo.getConnectionMsg());
        return new Node[] {n};
    }

    public void connectionAdded(final DataSourceInfoModelEvent event) {
        updateKeys();
    }

    public void connectionRemoved(final DataSourceInfoModelEvent event) {
        updateKeys();
    }

    /**
     * After refreshing the keys, it looks up the changed data source by the event's connection id,
     * reloads its metadata and tests its connection again.
     */
    public void connectionModified(final DataSourceInfoModelEvent event) {
        updateKeys();
        final String id = event.getConnectionId();
        final DataSourceInfo ci =
            DataSourceInfoModel.getInstance().getDataSourceInfo(id);
        ci.getDatabaseMetaDataHelper().refresh();
        ci.testConnection();
    }

}
