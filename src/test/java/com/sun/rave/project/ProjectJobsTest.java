/*
 * Drives project work in a running IDE: creating, opening, copying, closing, building, deleting
 * and configuring web-app projects, mostly through the actions, menus and dialogs a user would
 * use. Each test makes a fresh project in its own temporary subfolder with newProject, which
 * replaces the current portfolio. An action that shows a modal dialog is started with inBackground
 * or Dialogs.later; the test then answers the dialog by its title with answer, Dialogs.on or
 * Dialogs.press. An exception from the background thread comes back through an AtomicReference.
 * After each test, modified flags are cleared, the portfolio is closed and any dialog still
 * showing is disposed, so a test that fails mid-dialog does not block the next.
 */
package com.sun.rave.project;

import com.sun.rave.dataconnectivity.Dialogs;
import static com.sun.rave.dataconnectivity.Dialogs.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.rave.project.actions.AddNewItemAction;
import com.sun.rave.project.actions.BuildAction;
import com.sun.rave.project.actions.CopyProjectAction;
import com.sun.rave.project.actions.NewProjectAction;
import com.sun.rave.project.actions.OpenPortfolioAction;
import com.sun.rave.project.model.GenericItem;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.ProjectContentChangeEvent;
import com.sun.rave.project.model.ProjectContentChangeListener;
import com.sun.rave.project.model.ProjectContentRenameEvent;
import com.sun.rave.project.model.WebAppProject;
import com.sun.rave.project.model.WebAppProjectFactory;
import com.sun.rave.project.ui.DefaultLocalePropertyEditor;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.actions.DeleteAction;
import org.openide.actions.PropertiesAction;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/** The project jobs, started from the IDE as the README's command starts it (for a new user). */
public class ProjectJobsTest {
    /** The projects stay on disk while the IDE runs, as a user's do. */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The default project manager, used by newProject and closeWithoutSaving.
     */
    private final ProjectManager pm = ProjectManager.getDefault();

    /**
     * Runs once before the first test, so every test works in the same IDE session.
     */
    @BeforeClass
    public static void startIde() throws Exception {
        Dialogs.startIde();
    }

    /**
     * Clearing every modified flag first means closePortfolio has no unsaved changes to ask about;
     * disposing each Dialog still showing then clears anything a failed test left open.
     */
    @After
    public void closeWithoutSaving() throws Exception {
        onEdt(() -> {
            for (DataObject d : DataObject.getRegistry().getModified()) {
                d.setModified(false);
            }
            pm.closePortfolio();
            ProjectExplorer.getDefault().update(); // as Close Project does
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing()) {
                    w.dispose();
                }
            }
            return null;
        });
    }

    /** Runs c on a thread of its own, as a user's click would, so the test can answer its dialogs. */
    static Thread inBackground(Callable<?> c, AtomicReference<Exception> failure) {
        // An exception from c is stored in failure, replacing any earlier one, rather than thrown;
        // an Error such as AssertionError is not caught and ends the thread without reaching
        // failure.
        Thread t = new Thread(() -> {
            try {
                c.call();
            } catch (Exception e) {
                failure.set(e);
            }
        });
        // The thread is returned already started so the caller can join it with a timeout.
        t.start();
        return t;
    }

    /** Waits for the dialog with the title, returns the texts of its labels and presses the button. */
    static String answer(String title, String button) throws Exception {
        // Polls up to 100 times at 100 ms; each pass scans all windows for a showing JDialog with
        // exactly this title that also holds a button whose text equals button.
        for (int i = 0; i < 100; i++) {
            String text = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                        StringBuilder labels = new StringBuilder();
                        for (JLabel l : find(w, JLabel.class, new ArrayList<>())) {
                            labels.append(l.getText()).append('\n');
                        }
                        for (AbstractButton b : find(w, AbstractButton.class, new ArrayList<>())) {
                            if (button.equals(b.getText())) {
                                // The click is posted to run later rather than done in place, so
                                // this scan returns the label texts first.
                                SwingUtilities.invokeLater(b::doClick);
                                // Labels are returned only when the button was found; a dialog
                                // with the title but no such button is passed over and polled
                                // again.
                                return labels.toString();
                            }
                        }
                    }
                }
                return null;
            });
            if (text != null) {
                return text;
            }
            Thread.sleep(100);
        }
        // About ten seconds without a match fails the test.
        throw new AssertionError("no dialog " + title);
    }

    /**
     * Depth first over c's children: a match is added before its own children are searched, so
     * found is in tree order; the same list is returned.
     */
    static <T> List<T> find(java.awt.Container c, Class<T> type, List<T> found) {
        for (java.awt.Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof java.awt.Container) {
                find((java.awt.Container) child, type, found);
            }
        }
        return found;
    }

    /**
     * closeAndCreatePortfolio drops whatever was open, so the new project becomes the only one and
     * the current one.
     */
    private WebAppProject newProject(String name) throws Exception {
        String location = new File(tmp.newFolder(), name).getPath();
        return (WebAppProject) onEdt(() -> {
            pm.closeAndCreatePortfolio();
            return pm.newProject(new WebAppProjectFactory(), name, location, true);
        });
    }

    /**
     * Locates the project file at the path Project.getProjectFileName gives, relative to the
     * project root.
     */
    private File projectFile(Project p) {
        return new File(p.getAbsolutePath(), Project.getProjectFileName());
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Display names of n's children joined with commas and no spaces, e.g. "Page1.jsp,Resources";
     * an empty string when there are none.
     */
    private static String names(Node n) {
        StringBuilder sb = new StringBuilder();
        for (Node c : n.getChildren().getNodes()) {
            sb.append(sb.length() > 0 ? "," : "").append(c.getDisplayName());
        }
        return sb.toString();
    }

    @Test
    public void newProjectIsMadeFromItsTemplateAndOpened() throws Exception {
        WebAppProject p = newProject("Shop");
        File dir = new File(p.getAbsolutePath());
        assertTrue(Project.isProjectRootFolder(dir));
        assertTrue(new File(dir, "src/web/Page1.jsp").isFile());
        assertTrue(new File(dir, "src/web/WEB-INF/web.xml").isFile());
        assertTrue(read(new File(dir, "src/java/shop/Page1.java")).contains("public class Page1 {"));
        // The project file records the project's name and the type WebApp.
        assertTrue(read(projectFile(p)).contains("<project name=\"Shop\" type=\"WebApp\">"));
        assertSame(p, pm.getCurrentProject());
        // For Shop the context path is /shop and the start page is Page1.jsp.
        assertEquals("/shop", p.getContextPath());
        assertEquals("Page1.jsp", p.getStartPage());
        // The newly made project heads the recent-projects list.
        assertEquals(projectFile(p).getAbsolutePath(), ProjectMRU.getList()[0].getAbsolutePath());
    }

    @Test
    public void openProjectReadsItBackAndListsItFirstAmongTheRecent() throws Exception {
        File file = projectFile(newProject("Shop"));
        // A second project replaces Shop as the current one, so the open below has to read Shop
        // back from disk.
        newProject("Other");
        Project p = onEdt(() -> pm.openProject(file, false));
        assertEquals("Shop", p.getName());
        assertEquals("/shop", ((WebAppProject) p).getContextPath());
        assertNotNull(p.getItem("src/web/Page1.jsp"));
        assertSame(p, pm.getCurrentProject());
        assertEquals(file.getAbsolutePath(), ProjectMRU.getList()[0].getAbsolutePath());
        // Other, current just before, moves to second place.
        assertEquals("Other", ProjectMRU.getList()[1].getDisplayName());
    }

    @Test
    public void portfolioOpensTheProjectItRefersTo() throws Exception {
        // The portfolio file sits in the folder that holds Shop and refers to its project file by
        // a path relative to that folder.
        File pfo = new File(new File(newProject("Shop").getAbsolutePath()).getParentFile(), "work.pfo");
        Files.write(pfo.toPath(), "<portfolio name='work'><projectref name='Shop/project-data/project.prj'/></portfolio>"
                .getBytes(StandardCharsets.UTF_8));
        onEdt(() -> {
            pm.closePortfolio();
            return pm.openProject(pfo, false);
        });
        assertEquals("Shop", pm.getCurrentProject().getName());
    }

    @Test
    public void aDialogShownAgainStillAnswers() throws Exception {
        OpenPortfolioAction open = (OpenPortfolioAction) SystemAction.get(OpenPortfolioAction.class);
        for (int i = 0; i < 2; i++) { // the action shows the same dialog each time
            Thread t = inBackground(() -> {
                open.performAction();
                return null;
            }, new AtomicReference<>());
            // Cancel lets performAction return; each of the two passes must end its thread within
            // ten seconds.
            Dialogs.press("Select Portfolio", "Cancel");
            t.join(10000);
            assertFalse(t.isAlive());
        }
    }

    @Test
    public void enterInTheCopyDialogWithATakenLocationCopiesNothing() throws Exception {
        File page = new File(newProject("Shop").getAbsolutePath(), "src/web/Page1.jsp");
        String before = read(page);
        // The copy starts with no nodes given, and its dialog is filled in by Dialogs.on.
        Thread copy = inBackground(() -> {
            ((CopyProjectAction) SystemAction.get(CopyProjectAction.class)).performAction(new Node[0]);
            return null;
        }, new AtomicReference<>());
        Dialogs.on(d -> {
            if (!"Save Project As".equals(d.getTitle())) {
                return null;
            }
            // The second text field of the dialog is taken as the location.
            JTextField location = Dialogs.find(d, JTextField.class).get(1);
            location.setText(page.getParentFile().getParentFile().getParent()); // the project's own folder
            // A typed newline character stands for pressing Enter in the field.
            location.dispatchEvent(new KeyEvent(location, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'));
            return d;
        });
        Dialogs.press("Save Project As", "Cancel"); // still open: Enter did not close it
        copy.join(10000);
        // Page1.jsp unchanged shows the copy wrote nothing over the project.
        assertEquals(before, read(page));
    }

    @Test
    public void aProjectLayoutWithTwoDocumentsReopensBoth() throws Exception {
        WebAppProject p = newProject("Shop");
        String[] docs = {"src/java/shop/Page1.java", "src/web/WEB-INF/web.xml"}; // two windows of one class
        onEdt(() -> {
            for (String doc : docs) {
                ((OpenCookie) p.getItem(doc).getDataObject().getCookie(OpenCookie.class)).open();
            }
            pm.closePortfolio(); // saves the layout and closes the documents
            return pm.openProject(projectFile(p), false);
        });
        List<String> opened = onEdt(() -> { // the layout is read by work that openProject posted
            List<String> names = new ArrayList<>();
            for (Object tc : TopComponent.getRegistry().getOpened()) {
                names.add(((TopComponent) tc).getName());
            }
            return names;
        });
        assertTrue(opened.toString(), opened.contains("Page1.java") && opened.contains("web.xml"));
    }

    @Test
    public void closeAsksAboutModifiedFilesAndSavesThem() throws Exception {
        WebAppProject p = newProject("Shop");
        onEdt(() -> {
            // Changing the context path leaves the project modified, which is what makes the close
            // ask.
            p.setContextPath("/store");
            return null;
        });
        AtomicReference<Exception> failure = new AtomicReference<>();
        Thread close = inBackground(() -> {
            pm.closePortfolio();
            return null;
        }, failure);
        answer("Close Project Shop", "Cancel");
        close.join(10000);
        // Cancel makes closePortfolio throw UserCancelledException, which inBackground stores; the
        // project stays current.
        assertTrue(failure.get() instanceof UserCancelledException);
        assertSame(p, pm.getCurrentProject());

        // The same failure reference is reused; this time the dialog is answered with Save All.
        close = inBackground(() -> {
            pm.closePortfolio();
            return null;
        }, failure);
        answer("Close Project Shop", "Save All");
        close.join(10000);
        assertNull(pm.getPortfolio());
        // Save All writes the new context path into the project file before the portfolio closes.
        assertTrue(read(projectFile(p)).contains("\"/store\""));
    }

    @Test
    public void explorerShowsTheViewsAndDeletesAPageWithItsBean() throws Exception {
        WebAppProject p = newProject("Shop");
        ProjectExplorer pe = onEdt(() -> {
            ProjectExplorer.getDefault().installMode();
            return ProjectExplorer.getDefault();
        });
        Node root = onEdt(() -> pe.getExplorerManager().getRootContext());
        assertEquals("Shop", root.getDisplayName());
        // The sparse logical view shows five fixed groups under the project node, in this order.
        assertEquals("Web Pages,Page Navigation,Managed Beans,Java Sources,Library References", names(root));
        Node webPages = root.getChildren().getNodes()[0];
        assertEquals("Page1.jsp,Resources", names(webPages));

        onEdt(() -> {
            // The full logical view shows the project's folders on disk instead.
            pe.setView(ExplorerView.LOGICAL_FULL);
            pe.update();
            return null;
        });
        assertEquals("project-data,src", names(pe.getExplorerManager().getRootContext()));
        onEdt(() -> {
            pe.setView(ExplorerView.LOGICAL_SPARSE);
            pe.update();
            return null;
        });

        // The first child of Web Pages in the sparse view, Page1.jsp.
        Node page = pe.getExplorerManager().getRootContext().getChildren().getNodes()[0].getChildren().getNodes()[0];
        // performAction below takes no nodes, so the explorer is made active and the page selected
        // first.
        onEdt(() -> {
            pe.requestActive();
            pe.getExplorerManager().setSelectedNodes(new Node[] {page});
            return null;
        });
        AtomicReference<Exception> failure = new AtomicReference<>();
        Thread delete = inBackground(() -> {
            ((DeleteAction) SystemAction.get(DeleteAction.class)).performAction();
            return null;
        }, failure);
        // The confirmation names the backing Page1.java too, and both files are deleted.
        assertTrue(answer("Confirm Deletion", "Yes").contains("Page1.java"));
        delete.join(10000);
        assertFalse(new File(p.getAbsolutePath(), "src/web/Page1.jsp").exists());
        assertFalse(new File(p.getAbsolutePath(), "src/java/shop/Page1.java").exists());
        assertNull(p.getItem("src/web/Page1.jsp"));
        assertEquals("Resources", names(pe.getExplorerManager().getRootContext().getChildren().getNodes()[0]));
    }

    @Test
    public void deleteProjectRemovesItAndANewOneIsMadeAfter() throws Exception {
        WebAppProject p = newProject("Shop");
        onEdt(() -> {
            ProjectExplorer.getDefault().installMode();
            return ProjectExplorer.getDefault().getExplorerManager().getRootContext().getChildren().getNodes();
        });
        File dir = new File(p.getAbsolutePath());
        // deleteProject is called off the event thread; the folder is then polled for about ten
        // seconds until it is gone.
        ProjectManager.deleteProject(p);
        for (int i = 0; i < 100 && dir.exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(dir.exists());
        // Making a project right after the delete must still work.
        assertEquals("Other", newProject("Other").getName());
    }

    @Test
    public void newItemMakesAPageWithItsBean() throws Exception {
        WebAppProject p = newProject("Shop");
        onEdt(() -> {
            ProjectExplorer pe = ProjectExplorer.getDefault();
            pe.installMode();
            pe.requestActive();
            // The project root is selected so that New Item adds to this project.
            pe.getExplorerManager().setSelectedNodes(new Node[] {pe.getExplorerManager().getRootContext()});
            return null;
        });
        AtomicReference<Exception> failure = new AtomicReference<>();
        Thread add = inBackground(() -> {
            ((AddNewItemAction) SystemAction.get(AddNewItemAction.class)).performAction();
            return null;
        }, failure);
        answer("New File", "OK"); // the first template offered: the page
        answer("Name and Location", "Finish");
        add.join(10000);
        // The action's thread must have ended without storing an exception.
        assertNull(failure.get());
        // The page template's default name Page gives Page.jsp and shop/Page.java.
        assertTrue(new File(p.getAbsolutePath(), "src/web/Page.jsp").isFile());
        assertTrue(read(new File(p.getAbsolutePath(), "src/java/shop/Page.java")).contains("package shop;"));
    }

    @Test
    public void buildRunsTheProjectsBuildScript() throws Exception {
        System.clearProperty("basedir"); // the test runner's, which Ant would take for the script's own
        WebAppProject p = newProject("Shop");
        onEdt(() -> {
            ProjectExplorer pe = ProjectExplorer.getDefault();
            pe.installMode();
            pe.requestActive();
            pe.getExplorerManager().setSelectedNodes(new Node[] {pe.getExplorerManager().getRootContext()});
            return null;
        });
        // The archive is built asynchronously, so it is polled for up to 300 times 100 ms, about
        // thirty seconds.
        onEdt(() -> {
            ((BuildAction) SystemAction.get(BuildAction.class)).performAction();
            return null;
        });
        // The archive is named after the context path: /shop gives dist/shop.war, and / gives
        // dist/ROOT.war below.
        File war = new File(p.getAbsolutePath(), "dist/shop.war");
        for (int i = 0; i < 300 && !war.isFile(); i++) {
            Thread.sleep(100);
        }
        assertTrue(war.isFile());
        assertTrue(new File(p.getAbsolutePath(), "build/WEB-INF/classes/shop/Page1.class").isFile());

        onEdt(() -> { // the root context builds the archive the deployer looks for
            p.setContextPath("/");
            ((BuildAction) SystemAction.get(BuildAction.class)).performAction();
            return null;
        });
        File rootWar = new File(p.getAbsolutePath(), "dist/ROOT.war");
        for (int i = 0; i < 300 && !rootWar.isFile(); i++) {
            Thread.sleep(100);
        }
        assertTrue(rootWar.isFile());
    }

    @Test
    public void renamingAFolderInTheBackingPackageKeepsThePackage() throws Exception {
        WebAppProject p = newProject("Shop");
        // sub is made inside the backing package folder shop.
        onEdt(() -> p.getBackingFolder().getFileObject().createFolder("sub"));
        // Renames src/java/shop/sub to sub2; renaming a subfolder must leave the default package
        // shop unchanged.
        assertTrue(onEdt(() -> p.renameProjectItem("src/java/shop", "sub", "sub2")));
        assertNotNull(p.getItem("src/java/shop/sub2"));
        assertEquals("shop", p.getDefaultPackage());
    }

    @Test
    public void theDefaultLocaleEditorShowsTheLocaleJustSet() throws Exception {
        WebAppProject p = newProject("Shop");
        String shown = onEdt(() -> {
            DefaultLocalePropertyEditor e = new DefaultLocalePropertyEditor();
            // Reading the text once before setting it means the editor has already shown a value;
            // the text read after setAsText must be the new locale, not that earlier one.
            e.getAsText();
            e.setAsText("fr-FR");
            return e.getAsText();
        });
        assertEquals("fr-FR", shown);
        // The editor writes through to the current project.
        assertEquals("fr-FR", p.getProjectDefaultLocale());
    }

    @Test
    public void propertiesShowAndChangeTheProject() throws Exception {
        WebAppProject p = newProject("Shop");
        // A project node for the sparse view, as the explorer shows it.
        Node node = onEdt(() -> new ProjectNode(p, ExplorerView.LOGICAL_SPARSE));
        onEdt(() -> { // the property sheet shows the values without writing them
            ((PropertiesAction) SystemAction.get(PropertiesAction.class)).createContextAction(new Node[] {node})
                    .actionPerformed(null);
            return null;
        });
        onEdt(() -> null); // the sheet is shown by work the action posted; what that posts in turn runs next
        // Merely showing the sheet must not mark the project file modified.
        assertFalse(onEdt(() -> p.getProjectFileDataObject().isModified()));
        // Properties are addressed by index in the order asserted below: 0 projectName, 2
        // contextPath, 6 supportedLocales.
        Node.Property[] props = node.getPropertySets()[0].getProperties();
        StringBuilder names = new StringBuilder();
        for (Node.Property prop : props) {
            names.append(prop.getName()).append(' ');
        }
        assertEquals("projectName shortDesc contextPath startPage defaultLocale defaultEncoding supportedLocales "
                + "supportedEncodings ", names.toString());
        assertEquals("/shop", props[2].getValue());
        props[2].setValue("/store");
        props[6].setValue("en,fr");
        // Setting projectName renames the project, which the node shows as its display name.
        props[0].setValue("Store");
        assertEquals("/store", p.getContextPath());
        assertEquals("en,fr", p.getSupportedLocales());
        assertEquals("Store", node.getDisplayName());
    }

    @Test
    public void otherPartsFindTheCurrentProjectItsPagesAndBeans() throws Exception {
        WebAppProject p = newProject("Shop");
        List<String> added = new ArrayList<>();
        // Only itemsAdded records anything, namely each added item's name.
        p.addProjectContentChangeListener(new ProjectContentChangeListener() {
            public void itemsAdded(ProjectContentChangeEvent e) {
                for (GenericItem item : e.getChangeList()) {
                    added.add(item.getName());
                }
            }

            public void itemsRemoved(ProjectContentChangeEvent e) {
            }

            public void itemsRenamed(ProjectContentRenameEvent e) {
            }

            public void classPathChanged(ProjectContentChangeEvent e) {
            }
        });
        GenericItem page = p.getItem("src/web/Page1.jsp");
        // The page and its backing bean are found from each other both ways, and also from the
        // page's data object.
        GenericItem bean = p.getBackingFile(page);
        assertEquals("src/java/shop/Page1.java", bean.getRelativePath());
        assertSame(page, p.getPageForBean(bean));
        assertSame(bean, WebAppProject.getBackingFile(page.getDataObject()));
        assertSame(p, GenericItem.findItem(page.getDataObject()).getProject());

        // A file made directly in the web folder becomes a project item and is announced to the
        // listener.
        onEdt(() -> p.getWebFolder().getFileObject().createData("Page2.jsp"));
        assertTrue(added.contains("Page2.jsp"));
        assertNotNull(p.getItem("src/web/Page2.jsp"));
        assertTrue(p.getClassLoader(getClass().getClassLoader()) instanceof java.net.URLClassLoader);
    }

    @Test
    public void theProjectFileSystemMountsOnlyWhatIsThereAndFollowsLaterMounts() throws Exception {
        WebAppProject p = newProject("Shop");
        ProjectFileSystem pfs = ProjectFileSystem.getDefault();
        // mounted while the project is open: its new files join the project
        org.openide.filesystems.FileSystem resources = pfs.mount(p, new File(p.getAbsolutePath(), "src/web/resources"));
        onEdt(() -> resources.getRoot().createData("site.css"));
        assertNotNull(p.getItem("src/web/resources/site.css"));
        // a folder or a jar that is not there is not mounted
        assertNull(pfs.mount(p, new File(p.getAbsolutePath(), "missing")));
        assertNull(pfs.mount(p, new File(p.getAbsolutePath(), "missing.jar")));
        // a data object inside a jar is no item of the project
        File jar = new File(tmp.getRoot(), "lib.jar");
        try (java.util.jar.JarOutputStream out = new java.util.jar.JarOutputStream(new java.io.FileOutputStream(jar))) {
            out.putNextEntry(new java.util.zip.ZipEntry("a/B.class"));
        }
        DataObject inJar = DataObject.find(pfs.mount(p, jar).findResource("a"));
        // A data object inside the mounted jar maps to no project item.
        assertNull(pfs.findProjectItem(p, inJar));
    }

    @Test
    public void aFolderSetInToolsOptionsIsWhereNewProjectProposesTheProject() throws Exception {
        File folder = tmp.newFolder("Chosen");
        // Looks for Tools > Options in the main window's menu bar and clicks it through
        // Dialogs.later.
        onEdt(() -> {
            JMenuBar bar = ((JFrame) WindowManager.getDefault().getMainWindow()).getJMenuBar();
            for (int i = 0; i < bar.getMenuCount(); i++) {
                for (int j = 0; "Tools".equals(bar.getMenu(i).getText()) && j < bar.getMenu(i).getItemCount(); j++) {
                    JMenuItem item = bar.getMenu(i).getItem(j);
                    if ("Options".equals(item.getText())) {
                        Dialogs.later(item::doClick);
                    }
                }
            }
            return null;
        });
        Dialogs.on(d -> { // the folder typed into Project Settings' sheet; OK while it is still being edited
            if (!"Options".equals(d.getTitle())) {
                return null;
            }
            JTable sheet = Dialogs.find(d, JTable.class).get(0);
            // Row 0 of the sheet must be Default Project Folder; its value cell is put into
            // editing and given the path, and OK is pressed while the edit is still open.
            assertEquals("Default Project Folder", sheet.getValueAt(0, 0));
            sheet.editCellAt(0, 1);
            ((JTextField) sheet.getEditorComponent()).setText(folder.getPath());
            return d;
        });
        Dialogs.press("Options", "OK");
        try {
            Dialogs.later(() -> ((NewProjectAction) SystemAction.get(NewProjectAction.class)).performAction());
            // The New Project dialog's second text field is read as the proposed location.
            String location = Dialogs.on(d -> "New Project".equals(d.getTitle())
                    ? Dialogs.find(d, JTextField.class).get(1).getText() : null);
            Dialogs.press("New Project", "Cancel");
            // The proposal is the chosen folder plus the default name WebApplication1.
            assertEquals(new File(folder, "WebApplication1").getPath(), location);
        } finally {
            // Cleared in finally so the folder does not carry over to later tests, even if an
            // assertion failed.
            ProjectSettings.getDefault().setDefaultProjectPath(null);
        }
    }
}
