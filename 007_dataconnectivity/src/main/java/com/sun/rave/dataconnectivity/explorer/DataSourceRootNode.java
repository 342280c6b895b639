/*
 * Builds the root node of the data-source tree in the explorer. Its children come from
 * DataSourceRootNodeChildren, which follows the data-source model. The node itself supplies the
 * icon, localized labels, a context menu and a help id. Double-clicking runs the add-data-source
 * action.
 */
package com.sun.rave.dataconnectivity.explorer;

import com.sun.rave.dataconnectivity.actions.AddDataSourceAction;
import com.sun.rave.dataconnectivity.actions.ConfigureJdbcDriverAction;
import com.sun.rave.dataconnectivity.actions.ExportAllDataSourcesAction;
import com.sun.rave.dataconnectivity.actions.ImportDataSourceAction;

import org.openide.nodes.AbstractNode;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

public class DataSourceRootNode extends AbstractNode {

    public DataSourceRootNode() {
        super(new DataSourceRootNodeChildren());
        setIconBase("com/sun/rave/dataconnectivity/resources/datasource_container");        
        setDefaultAction(SystemAction.get(
                AddDataSourceAction.class));
        setName(NbBundle.getMessage(DataSourceRootNode.class, "DATA_SOURCES")); // NOI18N
        setDisplayName(NbBundle.getMessage(DataSourceRootNode.class, "DATA_SOURCES")); // NOI18N
        setShortDescription(NbBundle.getMessage(DataSourceRootNode.class,
                "DATA_SOURCES")); // NOI18N
    }

    @Override
    protected SystemAction[] createActions() {
        // The null entry appears as a separator between the add/import/export group and the driver
        // configuration action.
        return new SystemAction[] {
            SystemAction.get(AddDataSourceAction.class),
            SystemAction.get(ImportDataSourceAction.class),
            SystemAction.get(ExportAllDataSourcesAction.class),
            null,
            SystemAction.get(ConfigureJdbcDriverAction.class)};
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx("projrave_ui_elements_server_nav_datasources_node"); //NOI18N
    }    

    /**
     * The cast holds because the constructor passes a DataSourceRootNodeChildren to super, and
     * this class never replaces the children.
     */
    protected DataSourceRootNodeChildren getDataConnectionsChildren() {
        return (DataSourceRootNodeChildren) getChildren();
    }

}
