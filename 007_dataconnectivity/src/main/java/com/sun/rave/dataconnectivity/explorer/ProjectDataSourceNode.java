/*
 * Explorer node listing the JNDI data source names of whichever project is current when its
 * children refresh. The list is the union of the project's hardcoded property list and the names
 * found in its sources. While shown, the children listen to DataSourceTracker and rebuild a sorted
 * key set on each change. Each key becomes a leaf that shows the name without the
 * java:comp/env/jdbc/ prefix.
 */
package com.sun.rave.dataconnectivity.explorer;

import com.sun.rave.dataconnectivity.actions.AddProjectDataSourceAction;
import com.sun.rave.dataconnectivity.actions.RemoveProjectDataSourceAction;
import com.sun.rave.dataconnectivity.datasource.DataSourceTracker;
import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.model.Project;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

/**
 * The data sources the current project uses, one node each named by its JNDI name: those added to it
 * (Remove Data Source Reference) and those its sources name. Add Data Source Reference adds more.
 */
public class ProjectDataSourceNode extends AbstractNode {

    public ProjectDataSourceNode() {
        super(new ProjectChildren());
        ((ProjectChildren) getChildren()).node = this;
        setName(NbBundle.getMessage(ProjectDataSourceNode.class, "PROJECT_DATA_SOURCES"));
        setIconBase("com/sun/rave/dataconnectivity/resources/datasource_container"); // NOI18N
        setDefaultAction(SystemAction.get(AddProjectDataSourceAction.class));
    }

    /** The project open now, or null. */
    public Project getProject() {
        return ProjectManager.getInstance().getCurrentProject();
    }

    protected SystemAction[] createActions() {
        return new SystemAction[] {SystemAction.get(AddProjectDataSourceAction.class)};
    }

    private static class ProjectChildren extends Children.Keys implements ChangeListener {
        ProjectDataSourceNode node;

        protected void addNotify() {
            DataSourceTracker.addChangeListener(this);
            // Loads the keys at once instead of waiting for a tracker event; the null event is
            // never read.
            stateChanged(null);
        }

        protected void removeNotify() {
            DataSourceTracker.removeChangeListener(this);
            setKeys(Collections.emptySet());
        }

        /**
         * Tracker events for any project end up here, but the keys are always taken from the
         * current project. The TreeSet merges names found in both sources.
         */
        public void stateChanged(ChangeEvent e) {
            Project project = node.getProject();
            TreeSet<String> names = new TreeSet<String>(Arrays.asList(DataSourceTracker.getHardcodedDataSources(project)));
            names.addAll(Arrays.asList(DataSourceTracker.getDynamicDataSources(project)));
            setKeys(names);
        }

        protected Node[] createNodes(Object key) {
            AbstractNode n = new AbstractNode(Children.LEAF) {
                protected SystemAction[] createActions() {
                    return new SystemAction[] {SystemAction.get(RemoveProjectDataSourceAction.class)};
                }
            };
            n.setName((String) key);
            // Only the first occurrence of the prefix is removed, e.g. java:comp/env/jdbc/Travel
            // shows as Travel; the full JNDI name stays as the node name.
            n.setDisplayName(((String) key).replaceFirst("java:comp/env/jdbc/", "")); // NOI18N
            n.setIconBase("com/sun/rave/dataconnectivity/resources/datasource"); // NOI18N
            return new Node[] {n};
        }
    }
}
