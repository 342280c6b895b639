package com.sun.rave.project.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.rave.project.ui.TemplateExplorerPanel;
import javax.swing.Action;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.nodes.Node;
import org.openide.util.actions.NodeAction;

/** The template explorer's Add Template Folder (a cookie action of mode 8): on exactly one template-folder node. */
public class TemplateFolderActionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void enabledOnExactlyOneNodeWithTheTemplateFolderCookie() throws Exception {
        TemplateExplorerPanel panel = new TemplateExplorerPanel();
        Node root = panel.new TemplateRootNode();
        Node template = panel.new ProjDirNode(tmp.newFolder("MyTemplate"));
        Node plain = panel.new NormDirNode(tmp.newFolder("plain"));
        Action first = root.getActions(true)[0];
        assertTrue(first instanceof AddTemplateFolderAction);
        NodeAction add = (NodeAction) first;
        assertTrue(add.createContextAction(new Node[] {root}).isEnabled());
        assertTrue(add.createContextAction(new Node[] {template}).isEnabled());
        assertFalse(add.createContextAction(new Node[] {plain}).isEnabled());
        assertFalse(add.createContextAction(new Node[] {root, template}).isEnabled());
        assertFalse(add.createContextAction(new Node[0]).isEnabled());
    }
}
