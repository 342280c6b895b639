/*
 * Stand-in for the desktop platform's J2EE deployment host (org.netbeans.modules.j2ee.deployment), which this
 * project does not hold. Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.modules.j2ee.deployment.impl;

import java.util.Arrays;
import java.util.Collections;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import org.netbeans.modules.j2ee.deployment.impl.ui.FindDeploymentManagerOuter;
import org.netbeans.modules.j2ee.deployment.impl.ui.ResourceCompleter;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.NodeAction;
import org.openide.util.actions.SystemAction;

/**
 * The Server Navigator's Deployment Server node: the registered server instances, Add Server Instance
 * on it and Setup Data Source on each instance.
 */
public class ServerRegistryNode extends AbstractNode {

    public ServerRegistryNode() {
        super(new Instances());
        setName("Deployment Server"); // NOI18N
        setIconBase("com/sun/rave/dataconnectivity/resources/server"); // NOI18N
    }

    protected SystemAction[] createActions() {
        return new SystemAction[] {SystemAction.get(AddServerInstanceAction.class)};
    }

    private static class Instances extends Children.Keys implements ChangeListener {
        protected void addNotify() {
            ServerRegistry.getInstance().addChangeListener(this);
            stateChanged(null);
        }

        protected void removeNotify() {
            ServerRegistry.getInstance().removeChangeListener(this);
            setKeys(Collections.emptySet());
        }

        public void stateChanged(ChangeEvent e) {
            String[] names = Arrays.stream(ServerRegistry.getInstance().getServerInstances())
                    .map(ServerInstance::getName).toArray(String[]::new);
            setKeys(names);
        }

        protected Node[] createNodes(Object key) {
            InstanceNode n = new InstanceNode();
            n.setName((String) key);
            n.setIconBase("com/sun/rave/dataconnectivity/resources/server"); // NOI18N
            return new Node[] {n};
        }
    }

    static class InstanceNode extends AbstractNode {
        InstanceNode() {
            super(Children.LEAF);
        }

        protected SystemAction[] createActions() {
            return new SystemAction[] {SystemAction.get(SetupDataSourceAction.class)};
        }
    }

    /** Add Server Instance: 019's dialog, which registers the instance its server panel gives. */
    public static class AddServerInstanceAction extends NodeAction {
        protected boolean enable(Node[] nodes) {
            return true;
        }

        protected void performAction(Node[] nodes) {
            new FindDeploymentManagerOuter().showDialog();
        }

        public String getName() {
            return "Add Server Instance..."; // NOI18N
        }

        public HelpCtx getHelpCtx() {
            return HelpCtx.DEFAULT_HELP;
        }

        protected boolean asynchronous() {
            return false;
        }
    }

    /** Setup Data Source on an instance: maps the IDE's data sources in its resource plan. */
    public static class SetupDataSourceAction extends NodeAction {
        protected boolean enable(Node[] nodes) {
            return nodes.length == 1 && nodes[0] instanceof InstanceNode;
        }

        protected void performAction(Node[] nodes) {
            for (ServerInstance i : ServerRegistry.getInstance().getServerInstances()) {
                if (i.getName().equals(nodes[0].getName())) {
                    ResourceCompleter.setupDataSources(i);
                }
            }
        }

        public String getName() {
            return "Setup Data Source..."; // NOI18N
        }

        public HelpCtx getHelpCtx() {
            return HelpCtx.DEFAULT_HELP;
        }

        protected boolean asynchronous() {
            return false;
        }
    }
}
