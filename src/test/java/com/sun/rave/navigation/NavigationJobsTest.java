/*
 * Drives the page navigation editor inside a started IDE. open() creates a web project, adds pages
 * from the templates, writes navigation.xml, opens its editor and waits until it is laid out and
 * active. The tests then send synthetic mouse events to PageFlowGraph on the event thread, choose
 * popup items, type into the inline outcome editor and answer dialogs. Afterwards they check the
 * files on disk and the model's pages and links. Work finishes asynchronously, so results are
 * polled with waitFor, and close() runs after every test so each one starts from a fresh
 * portfolio.
 */
package com.sun.rave.navigation;

import com.sun.rave.dataconnectivity.Dialogs;
import static com.sun.rave.dataconnectivity.Dialogs.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.rave.insync.models.FacesModelSet;
import com.sun.rave.project.ProjectExplorer;
import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.model.WebAppProject;
import com.sun.rave.project.model.WebAppProjectFactory;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.actions.CutAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;

/** The page navigation editor's jobs, on projects made in the IDE as the README's command starts it. */
public class NavigationJobsTest {
    /**
     * One folder serves the whole class; open() takes a new subfolder each time, so projects of
     * different tests never share a location.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private final ProjectManager pm = ProjectManager.getDefault();
    private WebAppProject project;
    /**
     * The config model of navigation.xml, set by open(); its graph field is the editor view once
     * that is showing.
     */
    private Document doc;

    @BeforeClass
    public static void startIde() throws Exception {
        Dialogs.startIde();
    }

    @After
    public void close() throws Exception {
        // All cleanup runs on the event thread: it disposes open dialogs, closes navigation views
        // and clears every modified flag before the portfolio closes, so no edit carries into the
        // next test.
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing()) {
                    w.dispose();
                }
            }
            for (Object tc : TopComponent.getRegistry().getOpened().toArray()) {
                if (tc instanceof NavigationView) {
                    ((TopComponent) tc).close();
                }
            }
            for (DataObject d : DataObject.getRegistry().getModified()) {
                d.setModified(false);
            }
            pm.closePortfolio();
            ProjectExplorer.getDefault().update();
            return null;
        });
    }

    /**
     * Polls the condition on the event thread up to 100 times, 100 ms apart, so about ten seconds,
     * and throws an AssertionError naming what never came.
     */
    static void waitFor(String what, Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (onEdt(c)) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + what);
    }

    /** A project with the pages (made from the templates with their beans) and the rules, its editor open. */
    private PageFlowGraph open(String rules, String... pages) throws Exception {
        String location = new File(tmp.newFolder(), "Shop").getPath();
        // The portfolio is replaced and the project created on the event thread, as IDE actions
        // are.
        project = (WebAppProject) onEdt(() -> {
            pm.closeAndCreatePortfolio();
            return pm.newProject(new WebAppProjectFactory(), "Shop", location, true);
        });
        FileObject templates = Repository.getDefault().getDefaultFileSystem().findResource("Templates/webapps");
        // Each name gets a JSP in the web folder and a backing Java class in the backing folder,
        // both from the templates.
        for (String page : pages) {
            onEdt(() -> {
                DataObject.find(templates.getFileObject("Page.jsp")).createFromTemplate(
                        (DataFolder) project.getWebFolder().getDataObject(), page);
                return DataObject.find(templates.getFileObject("Page.java")).createFromTemplate(
                        (DataFolder) project.getBackingFolder().getDataObject(), page);
            });
        }
        // The rules are wrapped in a faces-config root and written straight to disk before the
        // model is asked for the file.
        Files.write(file("src/web/WEB-INF/navigation.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<faces-config>\n" + rules + "</faces-config>\n").getBytes(StandardCharsets.UTF_8));
        FileObject nav = project.getItem("src/web/WEB-INF/navigation.xml").getFileObject();
        doc = (Document) FacesModelSet.getInstance(project).getConfigModel(nav);
        onEdt(() -> {
            ((OpenCookie) DataObject.find(nav).getCookie(OpenCookie.class)).open();
            return null;
        });
        // The new project already holds Page1, so the page count is the pages made plus one; a
        // positive width on the first page shows the layout has run.
        waitFor("layout", () -> doc.graph != null && doc.graph.isShowing() && doc.graph.getMetrics() != null
                && doc.getPages().size() == pages.length + 1 && ((Page) doc.getPages().get(0)).w() > 0);
        // the editor is the active window, as a click in it makes it (New Project opened the page's window after it)
        waitFor("active editor", () -> {
            TopComponent view = (TopComponent) SwingUtilities.getAncestorOfClass(NavigationView.class, doc.graph);
            view.requestActive();
            return TopComponent.getRegistry().getActivated() == view;
        });
        return doc.graph;
    }

    private File file(String path) {
        return new File(project.getAbsolutePath(), path);
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(file(path).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Linear search by name; null when no page has it, which the tests use to see that a page is
     * gone.
     */
    private Page page(String name) {
        for (Object p : doc.getPages()) {
            if (((Page) p).name.equals(name)) {
                return (Page) p;
            }
        }
        return null;
    }

    /**
     * The event's button is taken from the modifier mask, right button when the BUTTON3 mask is
     * set, else left, and the event is dispatched directly on the graph.
     */
    private static void mouse(PageFlowGraph g, int id, int x, int y, int mods, int clicks) throws Exception {
        int button = (mods & InputEvent.BUTTON3_DOWN_MASK) != 0 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
        onEdt(() -> {
            g.dispatchEvent(new MouseEvent(g, id, System.currentTimeMillis(), mods, x, y, clicks, false, button));
            return null;
        });
    }

    /**
     * Sends press, release and click in AWT's order; clicks of 2 makes each event part of a double
     * click.
     */
    private static void click(PageFlowGraph g, int x, int y, int clicks) throws Exception {
        mouse(g, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK, clicks);
        mouse(g, MouseEvent.MOUSE_RELEASED, x, y, 0, clicks);
        mouse(g, MouseEvent.MOUSE_CLICKED, x, y, InputEvent.BUTTON1_DOWN_MASK, clicks);
    }

    /**
     * One intermediate drag event at the midpoint comes before the end point, for example (10,10)
     * to (110,10) passes (60,10); the extra modifiers are held from press to release.
     */
    private static void drag(PageFlowGraph g, int x1, int y1, int x2, int y2, int mods) throws Exception {
        mouse(g, MouseEvent.MOUSE_PRESSED, x1, y1, InputEvent.BUTTON1_DOWN_MASK | mods, 1);
        mouse(g, MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, InputEvent.BUTTON1_DOWN_MASK | mods, 0);
        mouse(g, MouseEvent.MOUSE_DRAGGED, x2, y2, InputEvent.BUTTON1_DOWN_MASK | mods, 0);
        mouse(g, MouseEvent.MOUSE_RELEASED, x2, y2, mods, 1);
    }

    /**
     * Drags from one page's centre to another's, the gesture that draws a link.
     */
    private static void dragPage(PageFlowGraph g, Page from, Page to) throws Exception {
        drag(g, from.x() + from.w() / 2, from.y() + from.h() / 2, to.x() + to.w() / 2, to.y() + to.h() / 2, 0);
    }

    /** Right-clicks at the point and chooses the popup's item (in a submenu: "Layout", "Draggable"). */
    private static void popup(PageFlowGraph g, int x, int y, String... path) throws Exception {
        mouse(g, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON3_DOWN_MASK, 1);
        mouse(g, MouseEvent.MOUSE_RELEASED, x, y, 0, 1);
        onEdt(() -> {
            // For each text in the path, takes the last matching item at the current level and
            // descends into it if it is a menu; the popup is hidden and the click posted later, so
            // the action runs after this event-thread task ends.
            Component[] items = g.popupMenu.getComponents();
            JMenuItem item = null;
            for (String text : path) {
                for (Component c : items) {
                    if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                        item = (JMenuItem) c;
                    }
                }
                items = item instanceof JMenu ? ((JMenu) item).getMenuComponents() : items;
            }
            g.popupMenu.setVisible(false);
            SwingUtilities.invokeLater(item::doClick);
            return null;
        });
    }

    /** Types the text into the open outcome editor and presses Enter. */
    private static void type(PageFlowGraph g, String text) throws Exception {
        // postActionEvent fires the field's action as Enter would, committing the outcome.
        waitFor("outcome editor", () -> g.inlineEditor != null);
        onEdt(() -> {
            g.inlineEditor.setText(text);
            g.inlineEditor.postActionEvent();
            return null;
        });
    }

    /** Waits for the dialog with the title and presses its button. */
    private static void answer(String title, String button) throws Exception {
        // Succeeds once a showing dialog with the title has the button; the click is posted later
        // so a modal dialog's loop does not block inside this poll.
        waitFor("dialog " + title, () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                    AbstractButton b = button(w, button);
                    if (b != null) {
                        SwingUtilities.invokeLater(b::doClick);
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /**
     * Depth-first search of the container tree; returns the first button whose text matches.
     */
    private static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            AbstractButton b = child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())
                    ? (AbstractButton) child : child instanceof Container ? button((Container) child, text) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /**
     * Two cases from Page1: next goes to Page2, while lost goes to Gone.jsp, which has no page, so
     * that link ends at the error page.
     */
    private static final String NEXT_RULE = "    <navigation-rule>\n        <from-view-id>/Page1.jsp</from-view-id>\n"
            + "        <navigation-case>\n            <from-outcome>next</from-outcome>\n"
            + "            <to-view-id>/Page2.jsp</to-view-id>\n        </navigation-case>\n"
            + "        <navigation-case>\n            <from-outcome>lost</from-outcome>\n"
            + "            <to-view-id>/Gone.jsp</to-view-id>\n        </navigation-case>\n    </navigation-rule>\n";

    @Test
    public void theEditorShowsThePagesAndCasesAndZoomsAPageToItsButtons() throws Exception {
        PageFlowGraph g = open(NEXT_RULE, "Page2");
        // Adds a command button to Page1's live bean model with action "next", the outcome of the
        // first case.
        onEdt(() -> FacesModelSet.getInstance(project).getFacesModel(project.getItem("src/web/Page1.jsp").getFileObject())
                .getLiveUnit().createBean("javax.faces.component.html.HtmlCommandButton", null, null)
                .getProperty("action").setValue("next"));
        // Gone.jsp has no file, so it is not listed among the pages.
        assertEquals("[Page1.jsp, Page2.jsp]", doc.getPages().toString());
        assertEquals("[next, lost]", doc.getLinks().toString());
        Link next = (Link) doc.getLinks().get(0);
        Link lost = (Link) doc.getLinks().get(1);
        assertSame(page("Page1.jsp"), next.from);
        assertSame(page("Page2.jsp"), next.to);
        assertSame(doc.ERROR_PAGE, lost.to);
        waitFor("arcs", () -> next.arcX != null && lost.arcX != null);

        Page page1 = page("Page1.jsp");
        // A single click on a page zooms it to show its buttons and their links; the zoomed page
        // is at least 220 high.
        click(g, page1.x() + 10, page1.y() + 10, 1);
        waitFor("buttons", () -> page1.beans != null && page1.beans.size() == 1 && page1.beanLinks != null
                && page1.beanLinks.size() == 1);
        PageBean button = (PageBean) page1.beans.get(0);
        assertEquals("commandButton1", button.name);
        assertEquals("next", button.action);
        assertSame(next, ((PageBeanLink) page1.beanLinks.get(0)).link);
        assertTrue(page1.h() >= 220);
    }

    @Test
    public void linksAreDrawnRenamedWiredToAButtonAndDeleted() throws Exception {
        PageFlowGraph g = open("", "Page2");
        // Dragging page to page adds a case with the default outcome case1 and opens the outcome
        // editor, which type() then fills with checkout.
        dragPage(g, page("Page1.jsp"), page("Page2.jsp"));
        assertTrue(read("src/web/WEB-INF/navigation.xml").contains("<from-view-id>/Page1.jsp</from-view-id>\n"
                + "        <navigation-case>\n            <from-outcome>case1</from-outcome>\n"
                + "            <to-view-id>/Page2.jsp</to-view-id>"));
        type(g, "checkout");
        waitFor("checkout", () -> read("src/web/WEB-INF/navigation.xml").contains("<from-outcome>checkout</from-outcome>"));

        // a button of the page wired to the link's port takes its outcome, and keeps it when renamed
        Page page1 = page("Page1.jsp");
        click(g, page1.x() + 10, page1.y() + 10, 1);
        popup(g, page1.x() + 10, page1.y() + 10, "Add Button");
        waitFor("button", () -> page1.beans != null && page1.beans.size() == 1 && ((PageBean) page1.beans.get(0)).lw > 0);
        Link link = (Link) doc.getLinks().get(0);
        PageBean button = (PageBean) page1.beans.get(0);
        // Dropping the button on the link's port at (fx, fy) writes the link's outcome as the
        // button's action in the JSP.
        drag(g, page1.x() + button.lx + 5, page1.y() + button.ly + 5, link.fx, link.fy, 0);
        assertTrue(read("src/web/Page1.jsp").contains("id=\"commandButton1\" action=\"checkout\""));
        // A click on empty space unzooms the page back to width 80 and lays the link label out
        // again.
        click(g, 5, 5, 1);
        waitFor("unzoomed", () -> page1.w() == 80 && link.lw > 0);
        // A double click on the link label opens the outcome editor; the rename must reach both
        // navigation.xml and the wired button.
        click(g, link.lx + 2, link.ly + link.lh / 2, 2);
        type(g, "pay");
        assertTrue(read("src/web/WEB-INF/navigation.xml").contains("<from-outcome>pay</from-outcome>"));
        assertTrue(read("src/web/Page1.jsp").contains("id=\"commandButton1\" action=\"pay\""));

        // deleted: its rule goes with its last case
        click(g, link.lx + 2, link.ly + link.lh / 2, 1);
        popup(g, link.lx + 2, link.ly + link.lh / 2, "Delete");
        answer("Confirm Delete", "Yes");
        waitFor("no links", () -> doc.getLinks().isEmpty());
        // The deleted case was its rule's only one, so no navigation-rule element remains.
        assertFalse(read("src/web/WEB-INF/navigation.xml").contains("navigation-rule"));
    }

    @Test
    public void pageActionsAddAButtonMakeANewPageAndDeleteAPageWithItsBean() throws Exception {
        PageFlowGraph g = open("");
        // New Page... on empty space; accepting the dialog's defaults gives Page2.
        popup(g, 5, 5, "New Page...");
        answer("New Page", "OK");
        waitFor("Page2", () -> page("Page2.jsp") != null && page("Page2.jsp").w() > 0);
        // The backing class goes into the shop package, the lower-cased project name.
        assertTrue(file("src/java/shop/Page2.java").exists());

        Page page2 = page("Page2.jsp");
        click(g, page2.x() + 10, page2.y() + 10, 1);
        popup(g, page2.x() + 10, page2.y() + 10, "Add Hyperlink");
        waitFor("hyperlink", () -> read("src/web/Page2.jsp").contains("<h:commandLink binding=\"#{Page2.commandLink1}\""));
        assertTrue(read("src/java/shop/Page2.java").contains("HtmlCommandLink commandLink1"));

        // Deleting the page must remove its JSP, its Java class and its managed bean entry.
        popup(g, page2.x() + 10, page2.y() + 10, "Delete");
        answer("Confirm Delete", "Yes");
        waitFor("Page2 gone", () -> page("Page2.jsp") == null);
        assertFalse(file("src/web/Page2.jsp").exists());
        assertFalse(file("src/java/shop/Page2.java").exists());
        assertFalse(read("src/web/WEB-INF/managed-beans.xml").contains("Page2"));
    }

    @Test
    public void layoutsAndALinkCutFromOnePageAndPastedOnAnother() throws Exception {
        PageFlowGraph g = open(NEXT_RULE, "Page2", "Page3");
        // The draggable layout widens pages to 130, against 80 in the fixed layout.
        popup(g, 5, 5, "Layout", "Draggable");
        Page page3 = page("Page3.jsp");
        waitFor("draggable layout", () -> page3.w() == 130);
        int x = page3.x();
        // A shift drag 100 pixels to the right moves the page by exactly that much.
        drag(g, x + 10, page3.y() + 10, x + 110, page3.y() + 10, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(x + 100, page3.x());
        popup(g, 5, 5, "Wired Links");
        Link next = (Link) doc.getLinks().get(0);
        // Wired links route the arc through 5 points.
        waitFor("wired link", () -> next.arcX.length == 5);
        popup(g, 5, 5, "Layout", "Fixed");
        // Switching to fixed and back to draggable must restore the position the page was dragged
        // to.
        waitFor("fixed layout", () -> page3.w() == 80);
        popup(g, 5, 5, "Layout", "Draggable");
        waitFor("page put back", () -> page3.x() == x + 100);
        onEdt(() -> { // the links are laid out when the graph paints
            g.paintImmediately(0, 0, g.getWidth(), g.getHeight());
            return null;
        });

        // Selecting the link enables Cut, selecting Page3 enables Paste, and the pasted case
        // appears under a Page3 rule.
        click(g, next.lx + 2, next.ly + next.lh / 2, 1);
        waitFor("link node", () -> SystemAction.get(CutAction.class).isEnabled());
        onEdt(() -> {
            SystemAction.get(CutAction.class).actionPerformed(null);
            return null;
        });
        click(g, page3.x() + 10, page3.y() + 10, 1);
        waitFor("page node", () -> SystemAction.get(PasteAction.class).isEnabled());
        onEdt(() -> {
            SystemAction.get(PasteAction.class).actionPerformed(null);
            return null;
        });
        String rules = read("src/web/WEB-INF/navigation.xml");
        assertTrue(rules.contains("<from-view-id>/Page3.jsp</from-view-id>\n        <navigation-case>\n"
                + "            <from-outcome>next</from-outcome>\n            <to-view-id>/Page2.jsp</to-view-id>"));
        // The outcome appears once, so the cut removed the case from Page1 rather than copying it.
        assertEquals(rules.indexOf("<from-outcome>next"), rules.lastIndexOf("<from-outcome>next"));
        assertTrue(SystemAction.get(DeleteAction.class).isEnabled());
    }
}
