/*
 * Child list of a table or view node: when first expanded, it asks the metadata helper for the
 * table's columns and turns each column name into a leaf node.
 */
package com.sun.rave.dataconnectivity.explorer;

import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import org.openide.ErrorManager;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;

/** The columns of a table or view, one leaf node each, read when first shown. */
public class SingleTableChildren extends Children.Keys {
    private final DataSourceInfo info;
    private final String tableName;

    public SingleTableChildren(DataSourceInfo info, String tableName) {
        this.info = info;
        this.tableName = tableName;
    }

    protected void addNotify() {
        try {
            // On SQLException no keys are set, so the table shows no columns, and the error is
            // reported informationally.
            setKeys(Arrays.asList(info.getDatabaseMetaDataHelper().getColumns(tableName)));
        } catch (SQLException e) {
            ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
        }
    }

    protected void removeNotify() {
        // Dropping the keys lets the columns be read again the next time the node is expanded.
        setKeys(Collections.emptySet());
    }

    protected Node[] createNodes(Object key) {
        AbstractNode column = new AbstractNode(Children.LEAF);
        column.setName((String) key);
        column.setIconBase("com/sun/rave/dataconnectivity/resources/column"); // NOI18N
        return new Node[] {column};
    }
}
