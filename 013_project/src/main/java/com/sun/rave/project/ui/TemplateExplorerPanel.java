/*
 * Shows a tree of the registered template folders and the folders beneath them, so a user can
 * browse to a project template and open it. createNodes installs TemplateRootNode as the explorer
 * root, and its children make one TemplateDirNode per entry from TemplateFolders.getList. Below
 * that, each folder's subdirectories become ProjDirNode leaves when Project.isProjectRootFolder
 * accepts them, and NormDirNode folders otherwise. Both children classes rebuild their keys when
 * TemplateFolders fires a change, listening only while their nodes are in use. Double-clicking a
 * ProjDirNode runs the panel's DoubleClickAction, which fires PROP_OPEN_TEMPLATE; the event itself
 * carries no folder.
 */
package com.sun.rave.project.ui;

import com.sun.rave.project.TemplateFolders;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.SymbolicPath;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.FileFilter;

import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.explorer.ExplorerPanel;
import org.openide.explorer.view.BeanTreeView;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.SystemAction;

public class TemplateExplorerPanel extends ExplorerPanel {

    /**
     * Fired with null old and new values; it is still delivered, because Java beans suppress an
     * event only when both values are non-null and equal.
     */
    public static final String PROP_OPEN_TEMPLATE = "openTemplate";

    private BeanTreeView treeWidget = new BeanTreeView();

    /**
     * Null until createNodes runs; findNode must not be called before then, since the search
     * starts from this node.
     */
    private Node rootNode = null;

    /**
     * Each panel has its own DoubleClickAction. Every ProjDirNode calls openTemplate on the panel
     * that created it.
     */
    private DoubleClickAction dcAction = null;

    /**
     * The outer panel fills the explorer with the tree background colour. The tree sits inside it
     * with a 3-pixel inset on each side, and because the constraints object is reused, the fill
     * and weights carry over to the tree.
     */
    public TemplateExplorerPanel() {
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;

        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(
            UIManager.getDefaults().getColor("Tree.background"));

        add(panel, gridBagConstraints1);

        gridBagConstraints1.insets = new java.awt.Insets(3, 3, 3, 3);

        panel.add(treeWidget, gridBagConstraints1);

        if(dcAction == null) {
            dcAction = new DoubleClickAction();
        }
    }

    /**
     * Must be called after construction to fill the tree, and each call builds a fresh root.
     * Expanding each registered folder node makes its TemplateChildren list its subfolders, so
     * templates one level down show without a click.
     */
    public void createNodes() {
        this.rootNode = new TemplateRootNode();
        getExplorerManager().setRootContext(rootNode);
        // expand top-level templates
        if(rootNode != null) {
            Node[] children = rootNode.getChildren().getNodes();
            for(int i = 0; i < children.length; i++) {
                treeWidget.expandNode(children[i]);
            }
        }
    }

    /**
     * Depth-first search from the root for the DirNode whose folder equals dir. File.equals
     * compares path names, so /t/p and /t/./p do not match. NormDirNode is searched through but
     * never returned, since it is not a DirNode. Returns null for a null dir or when nothing
     * matches; for example, with registered folder /t holding project folder /t/p, findNode(/t/p)
     * returns that ProjDirNode.
     */
    public Node findNode(File dir) {
        if(dir == null) return null;

        return findNodeRecursive(dir, this.rootNode);
    }

    public Node findNodeRecursive(File dir, Node node) {
        if((node instanceof DirNode)
                && dir.equals(((DirNode)node).getDir())) {
            return node;
        } else {
            Node result = null;
            Children children = node.getChildren();
            if(children != null) {
                Node[] chnodes = children.getNodes();
                // The loop stops at the first match. Calling getNodes on a child list makes it
                // build its nodes, so the search can list folders on disk that were never
                // expanded.
                for(int i = 0; result == null && i < chnodes.length; i++) {
                    result = findNodeRecursive(dir, chnodes[i]);
                }
            }
            return result;
        }
    }

    private void openTemplate() {
        firePropertyChange(PROP_OPEN_TEMPLATE, null, null);
    }

    //
    // Inner classes
    //

    public class DoubleClickAction extends CallableSystemAction {
        public void performAction() {
            openTemplate();
        }

        public String getName() {
            return "doubleclick";
        }

        public org.openide.util.HelpCtx getHelpCtx() {
            return HelpCtx.DEFAULT_HELP;
        }

        /**
         * performAction runs off the calling thread, so PROP_OPEN_TEMPLATE listeners are notified
         * there rather than on the AWT event thread.
         */
        @Override
        protected boolean asynchronous() {
            return true;
        }
    }

    /**
     * Implemented by the nodes findNode can return.
     */
    public interface DirNode {
        File getDir();
    }

    public class TemplateRootNode extends AbstractNode {

        public TemplateRootNode() {
            super(new TemplateRootChildren());
            setIconBase("com/sun/rave/project/resources/rave");
            setName(NbBundle.getMessage(TemplateExplorerPanel.class, "LBL_ProjectTemplates"));
            setShortDescription(NbBundle.getMessage(ProjectTemplateChooser.class, "HINT_ProjectTemplates"));
            getCookieSet().add(new TemplateFolders.TemplateFolderCookie() {
                public File getFolder() {
                    return null;
                }
            });
        }

        protected SystemAction[] createActions() {
            return new SystemAction[] { 
                SystemAction.get(com.sun.rave.project.actions.AddTemplateFolderAction.class)
            };
        }

    }

    public class TemplateRootChildren extends Children.Keys
        implements ChangeListener {

        /**
         * Keys are loaded and the listener added only when the children are first needed;
         * removeNotify undoes both, so unused nodes keep no listener on TemplateFolders.
         */
        protected void addNotify() {
            super.addNotify();
            updateKeys();
            TemplateFolders.addChangeListener(this);
        }

        public void stateChanged(ChangeEvent e) {
            updateKeys();
            refresh();
        }

        private void updateKeys() {
            setKeys(TemplateFolders.getList());
        }

        /**
         * Clears the keys before super.removeNotify so the child nodes are released, then stops
         * listening.
         */
        protected void removeNotify() {
            setKeys(java.util.Collections.EMPTY_SET);
            super.removeNotify();
            TemplateFolders.removeChangeListener(this);
        }

        /**
         * Each key is a stored path string; SymbolicPath resolves it to a real folder first, and
         * the node's title comes from TemplateFolders rather than from the folder name.
         */
        protected Node[] createNodes(Object key) {
            SymbolicPath path = new SymbolicPath((String)key);
            File folder = new File(path.getResolvedPath());
            return new Node[] { new TemplateDirNode(folder, TemplateFolders.getTemplateFolderTitle(folder)) };
        }
    }

    public class TemplateDirNode extends AbstractNode implements DirNode {

        private File dir = null;

        public TemplateDirNode(File dir, String node_name) {
            super(new TemplateChildren(dir));
            this.dir = dir;
            setIconBase("com/sun/rave/project/resources/folder");
            setName(node_name);
            setShortDescription(dir.getAbsolutePath());
            getCookieSet().add(new TemplateFolders.TemplateFolderCookie() {
                public File getFolder() {
                    return TemplateDirNode.this.getDir();
                }
            });
        }

        protected SystemAction[] createActions() {
            return new SystemAction[] { 
                SystemAction.get(com.sun.rave.project.actions.RemoveTemplateFolderAction.class)
            };
        }

        public File getDir() {
            return this.dir;
        }
    }

    /**
     * An intermediate folder that lists its own subfolders through TemplateChildren like a
     * registered folder, but has no cookie or actions and is not a DirNode.
     */
    public class NormDirNode extends AbstractNode {

        private File dir = null;

        public NormDirNode(File dir) {
            super(new TemplateChildren(dir));
            this.dir = dir;
            setIconBase("com/sun/rave/project/resources/folder");
            setName(TemplateFolders.getTemplateFolderTitle(dir));
            setShortDescription(dir.getAbsolutePath());
        }

        public File getDir() {
            return this.dir;
        }
    }

    public class ProjDirNode extends AbstractNode implements DirNode {

        private File dir = null;

        /**
         * A leaf for a folder that Project.isProjectRootFolder accepts, so its contents are never
         * listed; its name is the template title from TemplateFolders.
         */
        public ProjDirNode(File dir) {
            super(Children.LEAF);
            this.dir = dir;
            setIconBase("com/sun/rave/project/resources/webapp");
            setName(TemplateFolders.getTemplateTitle(dir));
            setShortDescription(dir.getAbsolutePath());
            getCookieSet().add(new TemplateFolders.TemplateFolderCookie() {
                public File getFolder() {
                    return ProjDirNode.this.getDir();
                }
            });
        }

        public File getDir() {
            return this.dir;
        }

        protected SystemAction[] createActions() {
            return new SystemAction[] {
                SystemAction.get(com.sun.rave.project.actions.DeleteProjectTemplateAction.class)
            };
        }

        /**
         * Double-click opens the template through the panel's action.
         */
        public SystemAction getDefaultAction() {
            return dcAction;
        }
    }

    public class TemplateChildren extends Children.Keys
        implements ChangeListener {

        private File dir = null;

        public TemplateChildren(File dir) {
            this.dir = dir;
        }

        protected void addNotify() {
            super.addNotify();
            updateKeys();
            TemplateFolders.addChangeListener(this);
        }

        /**
         * Listens to the template folder registry, not the file system, so folders added on disk
         * appear only after TemplateFolders fires a change or the node is rebuilt.
         */
        public void stateChanged(ChangeEvent e) {
            updateKeys();
            refresh();
        }

        /**
         * Only subdirectories become keys; files are ignored. listFiles returns null when dir is
         * missing or unreadable, and that becomes an empty key set instead of an exception.
         */
        private void updateKeys() {
            FileFilter filter = new FileFilter() {
                public boolean accept(File path) {
                    return path.isDirectory();
                }
            };
            File[] keys = dir.listFiles(filter);
            setKeys(keys == null ? new Object[] {} : keys);
        }

        protected void removeNotify() {
            setKeys(java.util.Collections.EMPTY_SET);
            super.removeNotify();
            TemplateFolders.removeChangeListener(this);
        }

        /**
         * Example: a subfolder that Project.isProjectRootFolder accepts becomes a ProjDirNode leaf
         * that opens on double-click; any other subfolder becomes a NormDirNode that can be
         * expanded further.
         */
        protected Node[] createNodes(Object key) {
            File dir = (File)key;
            Node[] result = null;
            if(Project.isProjectRootFolder(dir)) {
                result = new Node[] { new ProjDirNode(dir) };
            } else {
                result = new Node[] { new NormDirNode(dir) };
            }
            return result;
        }

    }

}
