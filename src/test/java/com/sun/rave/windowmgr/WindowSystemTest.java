/*
 * Checks the started IDE's window system from the outside. The class setup starts the IDE once and
 * keeps its user folder, which the sample-file and layout tests read and write. Each test that
 * touches Swing runs its steps inside Dialogs.onEdt. The debug test returns the text it found from
 * that block, and the other tests return null. Doc records how often its open and close callbacks
 * run and can refuse to close, so the tests can check callbacks, the registry and the close veto.
 * find walks a component tree to collect components of one type.
 */
package com.sun.rave.windowmgr;

import com.sun.rave.dataconnectivity.Dialogs;
import static com.sun.rave.dataconnectivity.Dialogs.onEdt;
import static org.junit.Assert.*;

import com.sun.rave.dataconnectivity.utils.DebugMonitor;
import com.sun.winsys.layout.LayoutFactory;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;
import org.netbeans.core.StatusLine;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.LocalFileSystem;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataObject;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.openide.windows.Workspace;

/** The IDE started as the README's command starts it (for a new user), under a display (Xvfb in CI). */
public class WindowSystemTest {
    /**
     * The IDE's user folder, set by startIde. It is null until the class setup has run, so the
     * sample and layout tests depend on that setup.
     */
    private static File user;

    @BeforeClass
    public static void startIde() throws Exception {
        Dialogs.startIde();
        // The property is read only after Dialogs.startIde has returned; if it is unset, new
        // File(null) throws a NullPointerException and every test in the class fails.
        user = new File(System.getProperty("netbeans.user"));
    }

    /**
     * Depth-first search: every descendant of c that is an instance of type is added to found in
     * tree order, but c itself is not. A matching child that is also a Container is searched
     * further, so nested matches are collected too. The same list is returned, so callers pass a
     * fresh one.
     */
    static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                find((Container) child, type, found);
            }
        }
        return found;
    }

    /** A window that counts its open and close calls and may refuse to close. */
    public static class Doc extends TopComponent {
        /**
         * How many times componentOpened and componentClosed ran; the tests expect exactly 1 after
         * one open and one close.
         */
        int opened, closed;
        /**
         * While true, canClose returns false, so both close() and a hide requested through the
         * layout manager leave the window open.
         */
        boolean refuse;

        public Doc() {
            setName("Doc");
        }

        protected void componentOpened() {
            opened++;
        }

        protected void componentClosed() {
            closed++;
        }

        public boolean canClose(Workspace ws, boolean last) {
            return !refuse;
        }
    }

    @Test
    public void mainWindowShowsMenusToolbarsAndStatusLine() throws Exception {
        onEdt(() -> {
            // The cast assumes the main window is a JFrame, because the title, menu bar and
            // content pane are read from it.
            JFrame main = (JFrame) WindowManager.getDefault().getMainWindow();
            assertTrue(main.isShowing());
            assertEquals("Rave", main.getTitle());
            JMenuBar bar = main.getJMenuBar();
            JMenu edit = null;
            // Every menu is scanned, so if two menus are titled Edit, the last one is kept.
            for (int i = 0; i < bar.getMenuCount(); i++) {
                if ("Edit".equals(bar.getMenu(i).getText())) {
                    edit = bar.getMenu(i);
                }
            }
            assertNotNull("Edit menu", edit);
            // ordered by position: Cut, Copy, Paste, separator, Delete, separator, Undo
            assertEquals("Cut", edit.getItem(0).getText());
            // Index 3 is checked with getMenuComponent because JMenu.getItem returns null for a
            // separator. The items at indexes 1, 4 and 5 are not checked.
            assertEquals("Paste", edit.getItem(2).getText());
            assertTrue(edit.getMenuComponent(3) instanceof JSeparator);
            assertEquals("Undo", edit.getItem(6).getText());
            // Toolbars are searched only under the content pane. Only the first toolbar found must
            // hold at least one component.
            List<JToolBar> toolbars = find(main.getContentPane(), JToolBar.class, new ArrayList<>());
            assertFalse(toolbars.isEmpty());
            assertTrue(toolbars.get(0).getComponentCount() > 0);
            assertTrue(StatusLine.getDefault().isShowing());
            return null;
        });
    }

    @Test
    public void samplesAreCopiedForANewUserWithTheWebPortSet() throws Exception {
        assertTrue(new File(user, "components/README.txt").isFile());
        assertTrue(new File(user, "snippets/README.txt").isFile());
        String wsdl = new String(Files.readAllBytes(new File(user, "websvc/JavaTravellerService_pe.wsdl").toPath()));
        assertTrue(wsdl.contains("http://localhost:8080/jTravellerService/JavaTravellerService"));
    }

    @Test
    public void componentDockedInAModeOpensActivatesAndCloses() throws Exception {
        onEdt(() -> {
            JFrame main = (JFrame) WindowManager.getDefault().getMainWindow();
            Doc doc = new Doc();
            // The new mode is created in the current workspace as a desktop frame at the bottom.
            // dockInto only assigns doc to it: findMode reports the mode while doc is still
            // closed.
            Mode mode = WindowManager.getDefault().getCurrentWorkspace().createMode("testTools", "Tools", null);
            mode.setFrameType("desktop");
            mode.setConstraints("bottom");
            mode.dockInto(doc);
            assertSame(mode, WindowManager.getDefault().findMode(doc));
            assertFalse(doc.isOpened());

            // Opening must run componentOpened once, put doc inside the main window's component
            // tree and add it to the registry's open set.
            doc.open();
            assertTrue(doc.isOpened());
            assertEquals(1, doc.opened);
            assertTrue(SwingUtilities.isDescendingFrom(doc, main));
            assertTrue(TopComponent.getRegistry().getOpened().contains(doc));

            Node node = new AbstractNode(Children.LEAF);
            // The window is made active before its nodes are set, so the registry reports doc as
            // activated and its activated nodes start with node.
            doc.requestActive();
            doc.setActivatedNodes(new Node[] {node});
            assertSame(doc, TopComponent.getRegistry().getActivated());
            assertSame(node, TopComponent.getRegistry().getActivatedNodes()[0]);

            // With refuse false, close succeeds. Afterwards doc is detached from the main window
            // and the registry has no activated component.
            assertTrue(doc.close());
            assertFalse(doc.isOpened());
            assertEquals(1, doc.closed);
            assertFalse(SwingUtilities.isDescendingFrom(doc, main));
            assertNull(TopComponent.getRegistry().getActivated());

            // a component in no mode opens as a document
            Doc page = new Doc();
            // page was never docked, so opening it lets the window manager choose a mode, and that
            // mode's frame type must be internal.
            page.open();
            assertEquals("internal", WindowManager.getDefault().findMode(page).getFrameType());
            // Because of &&, close runs only when isOpened is true.
            assertTrue(page.isOpened() && page.close());
            return null;
        });
    }

    @Test
    public void componentThatRefusesToCloseStaysOpen() throws Exception {
        onEdt(() -> {
            Doc doc = new Doc();
            // With refuse set, close returns false, and the hide request on the line below also
            // leaves doc open.
            doc.refuse = true;
            doc.open();
            assertFalse(doc.close());
            // the close button of its tab: the window manager vetoes the hide
            com.sun.winsys.layout.LayoutManager layout = LayoutFactory.getLayoutManager();
            layout.hideLayoutWindow(layout.findLayoutWindow(doc));
            assertTrue(doc.isOpened());
            // Clearing refuse lets the last close succeed, so doc is not left open for later
            // tests.
            doc.refuse = false;
            assertTrue(doc.close());
            return null;
        });
    }

    @Test
    public void savedDocumentLayoutIsRestoredByLoad() throws Exception {
        File layout = new File(user, "layout-test");
        // Nothing has been saved to layout-test yet, so load must return false; the second load
        // below returns true once save has written the file.
        assertFalse(WindowManager.getDefault().load(layout));
        File docs = new File(user, "docs");
        docs.mkdirs();
        Files.write(new File(docs, "Page.txt").toPath(), "hello".getBytes());
        // A LocalFileSystem rooted at docs is added to the repository so that DataObject.find can
        // resolve Page.txt. Opening its OpenCookie then makes the editor the registry's activated
        // window.
        LocalFileSystem fs = new LocalFileSystem();
        fs.setRootDirectory(docs);
        Repository.getDefault().addFileSystem(fs);
        DataObject page = DataObject.find(fs.findResource("Page.txt"));
        onEdt(() -> {
            ((OpenCookie) page.getCookie(OpenCookie.class)).open();
            TopComponent editor = TopComponent.getRegistry().getActivated();
            Doc doc = new Doc();
            doc.open();
            // doc is activated last, so the saved layout records it as active, and after load the
            // restored Doc must be the activated window.
            doc.requestActive();
            WindowManager.getDefault().save(layout);
            // as a project's close does: its documents are closed after the save
            assertTrue(doc.close() && editor.close());
            return null;
        });
        // load runs outside onEdt. In the editor mode, an open Doc counts as restored, and another
        // open window whose first activated node carries page as its DataObject counts as the
        // reopened file.
        assertTrue(WindowManager.getDefault().load(layout));
        onEdt(() -> {
            Doc restored = null;
            TopComponent editor = null;
            for (TopComponent tc : WindowManager.getDefault().findMode("editor").getTopComponents()) {
                if (tc instanceof Doc && tc.isOpened()) {
                    restored = (Doc) tc;
                } else if (tc.isOpened() && tc.getActivatedNodes()[0].getCookie(DataObject.class) == page) {
                    editor = tc;
                }
            }
            assertNotNull("restored document", restored);
            assertNotNull("file reopened", editor);
            assertSame(restored, TopComponent.getRegistry().getActivated());
            assertTrue(restored.close() && editor.close());
            return null;
        });
    }

    @Test
    public void debugMonitorWritesIntoAnOutputTab() throws Exception {
        // dbdebug is set only around the println call and is cleared in finally, so later code
        // sees it unset even if println throws.
        System.setProperty("dbdebug", "true");
        try {
            DebugMonitor.println("query took 3 ms");
        } finally {
            System.clearProperty("dbdebug");
        }
        // The output mode's tab named DEBUG must be open. The text of the first JTextArea inside
        // it is returned; if no such tab exists, null is returned and the assertion below fails.
        String text = onEdt(() -> {
            for (TopComponent tab : WindowManager.getDefault().findMode("output").getTopComponents()) {
                if ("DEBUG".equals(tab.getName())) {
                    assertTrue(tab.isOpened());
                    return find(tab, JTextArea.class, new ArrayList<>()).get(0).getText();
                }
            }
            return null;
        });
        // Exactly one line followed by the platform line separator must be present, so the area
        // held nothing before this message.
        assertEquals("query took 3 ms" + System.lineSeparator(), text);
    }
}
