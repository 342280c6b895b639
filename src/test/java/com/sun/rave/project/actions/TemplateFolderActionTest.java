/*
 * Covers Add Template Folder in two ways: its enabling rule, checked on nodes built from the
 * template explorer panel's inner node classes, and TemplateFolders.add, checked against a
 * settings file written beforehand under a temporary netbeans.user. The second test clears the
 * stored folders and restores the property in finally, so no list is left for later tests.
 */
package com.sun.rave.project.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.rave.project.TemplateFolders;
import com.sun.rave.project.ui.TemplateExplorerPanel;
import java.io.File;
import java.nio.file.Files;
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
        // The node classes are inner classes, so each needs the enclosing panel, hence panel.new.
        Node root = panel.new TemplateRootNode();
        Node template = panel.new ProjDirNode(tmp.newFolder("MyTemplate"));
        Node plain = panel.new NormDirNode(tmp.newFolder("plain"));
        // Taking the action from the root node's own list also checks that it comes first there.
        Action first = root.getActions(true)[0];
        assertTrue(first instanceof AddTemplateFolderAction);
        NodeAction add = (NodeAction) first;
        // createContextAction binds the action to the given nodes: root and template-folder nodes
        // enable it; a plain folder, two nodes or no node do not.
        assertTrue(add.createContextAction(new Node[] {root}).isEnabled());
        assertTrue(add.createContextAction(new Node[] {template}).isEnabled());
        assertFalse(add.createContextAction(new Node[] {plain}).isEnabled());
        assertFalse(add.createContextAction(new Node[] {root, template}).isEnabled());
        assertFalse(add.createContextAction(new Node[0]).isEnabled());
    }

    @Test
    public void addingAFolderKeepsTheStoredFolders() throws Exception {
        String user = System.getProperty("netbeans.user");
        System.setProperty("netbeans.user", tmp.getRoot().getPath());
        try {
            // The file sits at project/TemplateFolders.xml under the user folder; add must keep
            // the folder already stored there and append, giving /t/one then /t/two.
            File settings = new File(tmp.newFolder("project"), "TemplateFolders.xml");
            Files.write(settings.toPath(), "<templatefolders><folder pathName=\"/t/one\"/></templatefolders>".getBytes("UTF-8"));
            TemplateFolders.add("/t/two");
            assertArrayEquals(new String[] {"/t/one", "/t/two"}, TemplateFolders.getList());
        } finally {
            // Removes what the test stored, so the next run starts with no folders.
            TemplateFolders.removeAll();
            if (user == null) {
                System.clearProperty("netbeans.user");
            } else {
                System.setProperty("netbeans.user", user);
            }
        }
    }
}
