/*
 * Drives page-model work end to end in a running IDE. Each test makes a fresh web-app project in a
 * temporary folder and acts on it through the entry points the IDE's actions use. It then checks
 * the JSP, the backing Java class and managed-beans.xml as written on disk. Model work is wrapped
 * in onEdt, whose return value the tests take as the lambda's result; reads of files happen
 * outside it. The IDE is started once for the class, and after each test every modified data
 * object is marked unmodified before the portfolio is closed.
 */
package com.sun.rave.insync.models;

import com.sun.rave.dataconnectivity.Dialogs;
import static com.sun.rave.dataconnectivity.Dialogs.onEdt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.beans2.live.LiveBean;
import com.sun.beans2.live.LiveContext;
import com.sun.beans2.live.LiveContextListener;
import com.sun.beans2.live.LiveEvent;
import com.sun.beans2.live.LiveProperty;
import com.sun.beans2.live.Position;
import com.sun.beans2.live.markup.MarkupLiveBean;
import com.sun.rave.insync.live.LiveBeanNode;
import com.sun.rave.insync.live.LiveUnit;
import com.sun.rave.project.ProjectExplorer;
import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.model.Portfolio;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.WebAppProject;
import com.sun.rave.project.model.WebAppProjectFactory;
import java.beans.PropertyEditor;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.faces.component.html.HtmlCommandButton;
import javax.swing.Action;
import javax.swing.JTextField;
import javax.swing.text.Document;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.actions.RenameAction;
import org.openide.cookies.EditorCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;

/** The page model jobs, on projects made in the IDE as the README's command starts it. */
public class PageModelJobsTest {
    /**
     * One temporary folder serves the whole class; each project gets a new subfolder of it, so
     * earlier projects stay on disk until the class ends.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The default project manager, shared by newProject and close to open and close each test's
     * portfolio.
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
     * Clearing every modified flag first means closePortfolio finds no unsaved changes to ask
     * about, so the close cannot stop on a dialog between tests.
     */
    @After
    public void close() throws Exception {
        onEdt(() -> {
            for (DataObject d : DataObject.getRegistry().getModified()) {
                d.setModified(false);
            }
            pm.closePortfolio();
            ProjectExplorer.getDefault().update(); // as Close Project does
            return null;
        });
    }

    /**
     * The project gets a new temporary subfolder, and closeAndCreatePortfolio drops whatever an
     * earlier call left open; for the name Shop the pages' classes land in package shop, e.g.
     * shop.Page1.
     */
    private WebAppProject newProject(String name) throws Exception {
        String location = new File(tmp.newFolder(), name).getPath();
        return (WebAppProject) onEdt(() -> {
            pm.closeAndCreatePortfolio();
            return pm.newProject(new WebAppProjectFactory(), name, location, true);
        });
    }

    /**
     * Reads a file under the project root as UTF-8 straight from disk, so assertions see what was
     * saved rather than an editor's buffer.
     */
    private static String read(WebAppProject p, String path) throws Exception {
        return new String(Files.readAllBytes(new File(p.getAbsolutePath(), path).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * The project must still be open: after closePortfolio FacesModelSet.getInstance gives null,
     * as openingAProjectBuildsItsModels checks, and this lookup would fail.
     */
    private static FacesModel model(WebAppProject p, String page) {
        return FacesModelSet.getInstance(p).getFacesModel(p.getItem("src/web/" + page).getFileObject());
    }

    /** Makes a page with its bean from the templates, as New Page and the navigation editor do. */
    private static void newPage(WebAppProject p, String name) throws Exception {
        // Both templates come from Templates/webapps; the JSP goes to the web folder and the class
        // to the backing folder under the same name, so Page2.jsp pairs with shop.Page2.
        onEdt(() -> {
            FileObject templates = Repository.getDefault().getDefaultFileSystem().findResource("Templates/webapps");
            DataObject.find(templates.getFileObject("Page.jsp")).createFromTemplate(
                    (DataFolder) p.getWebFolder().getDataObject(), name);
            DataObject.find(templates.getFileObject("Page.java")).createFromTemplate(
                    (DataFolder) p.getBackingFolder().getDataObject(), name);
            return null;
        });
    }

    @Test
    public void openingAProjectBuildsItsModels() throws Exception {
        WebAppProject p = newProject("Shop");
        FacesModelSet set = FacesModelSet.getInstance(p);
        assertNotNull(set);
        FacesModel page1 = model(p, "Page1.jsp");
        assertEquals("Page1", page1.getBeanName());
        assertFalse(page1.isBusted());
        assertEquals("javax.faces.component.html.HtmlForm", page1.getLiveUnit().getBeanByName("form1").getBeanInfo().getBeanDescriptor().getBeanClass().getName());
        // The managed bean maps the page's bean name to its class in the project's package: Page1
        // to shop.Page1.
        assertEquals("shop.Page1", set.getManagedBeansModel().getManagedBean("Page1").getClazz());
        assertTrue(read(p, "src/web/WEB-INF/managed-beans.xml").contains(
                "<managed-bean-name>Page1</managed-bean-name>"));

        // another project closing leaves this one's models
        onEdt(() -> {
            // Closing a project that is not this one must leave this project's model set in place;
            // assertSame proves it is the very same object.
            Portfolio.fireProjectClosed(new Project("Other", null));
            return null;
        });
        assertSame(set, FacesModelSet.getInstance(p));
        // Closing the portfolio is what removes the set.
        onEdt(() -> {
            pm.closePortfolio();
            return null;
        });
        assertNull(FacesModelSet.getInstance(p));
    }

    @Test
    public void aNewPageGetsAModelAndAManagedBean() throws Exception {
        WebAppProject p = newProject("Shop");
        newPage(p, "Page2");
        assertEquals("Page2", model(p, "Page2.jsp").getBeanName());
        assertTrue(read(p, "src/web/WEB-INF/managed-beans.xml").contains(
                "<managed-bean-class>shop.Page2</managed-bean-class>"));
    }

    @Test
    public void aBeanAddedToAPageShowsInItsJspAndItsJava() throws Exception {
        WebAppProject p = newProject("Shop");
        FacesModel m = model(p, "Page1.jsp");
        DataObject page = DataObject.find(m.getFile());
        onEdt(() -> { // the page's source in an editor (New Project opens its design view)
            ((EditorCookie) page.getCookie(EditorCookie.class)).open();
            return null;
        });
        // With null parent and position the button goes inside form1, as asserted next, and is
        // named from its class: commandButton1 for the first one.
        LiveBean b = onEdt(() -> m.getLiveUnit().createBean("javax.faces.component.html.HtmlCommandButton", null, null));
        assertEquals("commandButton1", b.getInstanceName());
        assertEquals("form1", b.getBeanParent().getInstanceName());
        // The expected JSP text includes the writer's exact indentation and line breaks, so any
        // change in formatting fails this check.
        assertTrue(read(p, "src/web/Page1.jsp"), read(p, "src/web/Page1.jsp").contains(
                "<h:form id=\"form1\">\n                    <h:commandButton binding=\"#{Page1.commandButton1}\" id=\"commandButton1\"/>\n                </h:form>"));
        // the editor shows the bean too and is not left modified
        String shown = onEdt(() -> {
            Document doc = ((EditorCookie) page.getCookie(EditorCookie.class)).getDocument();
            return doc.getText(0, doc.getLength());
        });
        assertTrue(shown.contains("commandButton1"));
        assertFalse(page.isModified());
        onEdt(() -> {
            // After annotateCreate the div is written after the form as a direct child of body,
            // not inside form1, per the assertion below.
            m.annotateCreate(m.getLiveUnit().createBean("com.sun.jsfcl.xhtml.Div", null, null)); // as a drop does
            return null;
        });
        assertTrue(read(p, "src/web/Page1.jsp").contains(
                "</h:form>\n                <div id=\"div1\" style=\"width: 120px; height: 120px\"/>\n            </body>"));
        // The button's field, getter and setter appear in that order, separated by blank lines.
        String java = read(p, "src/java/shop/Page1.java");
        assertTrue(java, java.contains("    private javax.faces.component.html.HtmlCommandButton commandButton1;\n\n"
                + "    public javax.faces.component.html.HtmlCommandButton getCommandButton1() {\n        return commandButton1;\n    }\n\n"
                + "    public void setCommandButton1(javax.faces.component.html.HtmlCommandButton commandButton1) {\n"
                + "        this.commandButton1 = commandButton1;\n    }\n"));
    }

    @Test
    public void managedBeansFollowTheirPages() throws Exception {
        WebAppProject p = newProject("Shop");
        newPage(p, "Page2");
        // Child 0 of the root is taken as Web Pages, and the page node's first action is cast to
        // RenameAction.
        Action rename = onEdt(() -> { // Rename in Page2.jsp's popup in the Projects window
            ProjectExplorer.getDefault().installMode();
            Node webPages = ProjectExplorer.getDefault().getExplorerManager().getRootContext().getChildren().getNodes()[0];
            Node page = Arrays.stream(webPages.getChildren().getNodes()).filter(n -> n.getDisplayName().equals("Page2.jsp")).findFirst().get();
            return ((RenameAction) page.getActions(true)[0]).createContextAction(new Node[] {page});
        });
        assertTrue(rename.isEnabled());
        Dialogs.later(() -> rename.actionPerformed(null));
        // Dialogs with other titles are passed over by returning null; the Rename dialog gets the
        // new name in its first text field and is returned.
        Dialogs.on(d -> {
            if (!d.getTitle().equals("Rename")) {
                return null;
            }
            Dialogs.find(d, JTextField.class).get(0).setText("Home");
            return d;
        });
        Dialogs.press("Rename", "OK");
        // Polls up to 100 times at 100 ms, about ten seconds, because the backing file is renamed
        // only after the dialog closes.
        for (int i = 0; i < 100 && !new File(p.getAbsolutePath(), "src/java/shop/Home.java").isFile(); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> null); // the rename's work on the event thread is done
        String beans = read(p, "src/web/WEB-INF/managed-beans.xml");
        assertTrue(beans, beans.contains("<managed-bean-name>Home</managed-bean-name>\n        <managed-bean-class>shop.Home</managed-bean-class>"));
        assertFalse(beans.contains("Page2"));
        assertTrue(read(p, "src/java/shop/Home.java").contains("public class Home {"));

        onEdt(() -> {
            // Renaming the package folder shop to store must rewrite both the class's package line
            // and the managed-bean class.
            p.getItem("src/java/shop").getDataObject().rename("store");
            return null;
        });
        beans = read(p, "src/web/WEB-INF/managed-beans.xml");
        assertTrue(beans, beans.contains("<managed-bean-class>store.Home</managed-bean-class>"));
        assertTrue(read(p, "src/java/store/Home.java").contains("package store;"));

        onEdt(() -> {
            // Deleting the page removes its managed-bean entry entirely, not just the class
            // reference.
            p.getItem("src/web/Home.jsp").getDataObject().delete();
            return null;
        });
        assertFalse(read(p, "src/web/WEB-INF/managed-beans.xml").contains("Home"));
    }

    @Test
    public void liveBeansAreEditedInTheSourceAndTheirContextIsTold() throws Exception {
        WebAppProject p = newProject("Shop");
        LiveUnit lu = model(p, "Page1.jsp").getLiveUnit();
        // Each listener call is recorded in order, so the test checks both which events fire and
        // their sequence; eventChanged records nothing.
        List<String> heard = new ArrayList<>();
        lu.addLiveContextListener(new LiveContextListener() {
            public void contextChanged(LiveContext c) { heard.add("context"); }
            public void beanCreated(LiveBean b) { heard.add("created " + b.getInstanceName()); }
            public void beanDeleted(LiveBean b) { heard.add("deleted " + b.getInstanceName()); }
            public void beanMoved(LiveBean b, LiveBean c, Position pos) { heard.add("moved " + b.getInstanceName()); }
            public void beanChanged(LiveBean b) { heard.add("changed " + b.getInstanceName()); }
            public void propertyChanged(LiveProperty lp) { heard.add("property " + lp.getPropertyDescriptor().getName()); }
            public void eventChanged(LiveEvent e) { }
        });
        String text = onEdt(() -> {
            String button = "javax.faces.component.html.HtmlCommandButton";
            LiveBean b1 = lu.createBean(button, null, null);
            LiveBean b2 = lu.createBean(button, null, null);
            b1.getProperty("value").setValue("Buy");
            assertEquals("Buy", b1.getProperty("value").getValue());
            b2.getProperty("immediate").setValue(Boolean.TRUE);
            assertEquals(Boolean.TRUE, ((HtmlCommandButton) b2.getInstance()).isImmediate());
            // Unsetting immediate removes the set value; reading it back then gives false.
            b2.getProperty("immediate").unset();
            assertEquals(Boolean.FALSE, b2.getProperty("immediate").getValue());
            // Moves b2 to position 0 under form1, ahead of b1.
            lu.moveBean(b2, b1.getBeanParent(), new Position(0));
            // The rename is reported as beanChanged under the new name, buy.
            assertTrue(b2.setInstanceName("buy", false));
            assertTrue(lu.deleteBean(b1));
            return null;
        });
        // Exact sequence: two creates, one property event for value, two for immediate (set and
        // unset), the move, the rename, then the delete; no contextChanged call is expected.
        assertEquals(Arrays.asList("created commandButton1", "created commandButton2", "property value",
                "property immediate", "property immediate", "moved commandButton2", "changed buy",
                "deleted commandButton1"), heard);
        // Only the renamed button is left in the form, bound to #{Page1.buy}.
        assertTrue(read(p, "src/web/Page1.jsp").contains(
                "<h:form id=\"form1\">\n                    <h:commandButton binding=\"#{Page1.buy}\" id=\"buy\"/>\n                </h:form>"));
        String java = read(p, "src/java/shop/Page1.java");
        assertTrue(java, java.contains("private javax.faces.component.html.HtmlCommandButton buy;"));
        assertTrue(java.contains("public void setBuy(javax.faces.component.html.HtmlCommandButton buy) {"));
        // Neither commandButton1 nor commandButton2 may remain anywhere in the Java source.
        assertFalse(java.contains("commandButton"));
    }

    @Test
    public void anEditIsUndoneAndRedoneAsOne() throws Exception {
        WebAppProject p = newProject("Shop");
        FacesModel m = model(p, "Page1.jsp");
        // Both files are captured before the edit so undo can be checked to restore them exactly.
        String jsp = read(p, "src/web/Page1.jsp"), java = read(p, "src/java/shop/Page1.java");
        onEdt(() -> m.getLiveUnit().createBean("javax.faces.component.html.HtmlOutputText", null, null));
        // One createBean is one undoable edit, named after the created class.
        assertEquals("Undo Create javax.faces.component.html.HtmlOutputText", m.getUndoManager().getUndoPresentationName());
        onEdt(() -> {
            m.getUndoManager().undo();
            return null;
        });
        assertEquals(jsp, read(p, "src/web/Page1.jsp"));
        assertEquals(java, read(p, "src/java/shop/Page1.java"));
        assertNull(m.getLiveUnit().getBeanByName("outputText1"));
        onEdt(() -> {
            m.getUndoManager().redo();
            return null;
        });
        assertTrue(read(p, "src/java/shop/Page1.java").contains("outputText1"));
        assertNotNull(m.getLiveUnit().getBeanByName("outputText1"));
    }

    @Test
    public void makingACommandDynamicBindsItsActionToANewHandler() throws Exception {
        WebAppProject p = newProject("Shop");
        FacesModel m = model(p, "Page1.jsp");
        onEdt(() -> {
            LiveBean b = m.getLiveUnit().createBean("javax.faces.component.html.HtmlCommandLink", null, null);
            ((MarkupLiveBean) b).getElement().setAttribute("action", "checkout");
            m.openDefaultHandler(b);
            return null;
        });
        assertTrue(read(p, "src/web/Page1.jsp").contains("action=\"#{Page1.commandLink1_action}\""));
        assertTrue(read(p, "src/java/shop/Page1.java").contains(
                "    public String commandLink1_action() {\n        return \"checkout\";\n    }\n"));
    }

    @Test
    public void aBeansPropertySheetHasItsBeanInfosCategoriesAndEditors() throws Exception {
        WebAppProject p = newProject("Shop");
        LiveUnit lu = model(p, "Page1.jsp").getLiveUnit();
        onEdt(() -> {
            List<String> sets = new ArrayList<>();
            Node.Property dir = null;
            // Each property set of a new Div's node is recorded with its property names, except
            // JavaScript whose names are left out; the dir property is kept for the editor check.
            for (Node.PropertySet set : LiveBeanNode.getInstance(lu.createBean("com.sun.jsfcl.xhtml.Div", null, null)).getPropertySets()) {
                List<String> names = new ArrayList<>();
                for (Node.Property prop : set.getProperties()) {
                    names.add(prop.getName());
                    dir = prop.getName().equals("dir") ? prop : dir;
                }
                sets.add(set.getDisplayName() + (set.getName().equals("JavaScript") ? "" : " " + names));
            }
            assertEquals("[General [align], Appearance [classValue, style, title], Data [], Events [], JavaScript, "
                    + "Advanced [dir, lang, xmlLang], Internal []]", sets.toString());
            // dir's editor offers exactly ltr and rtl; the value chosen through setAsText is
            // written back through the property, which puts dir="rtl" into the JSP.
            PropertyEditor editor = dir.getPropertyEditor();
            assertArrayEquals(new String[] {"ltr", "rtl"}, editor.getTags());
            editor.setAsText("rtl");
            dir.setValue(editor.getValue());
            return null;
        });
        assertTrue(read(p, "src/web/Page1.jsp").contains("<div id=\"div1\" dir=\"rtl\"/>"));
    }

    @Test
    public void styleClassesAndComponentIdsAreChosenFromThePage() throws Exception {
        WebAppProject p = newProject("Shop");
        // The linked sheet holds three selectors: .banner, p .note:hover and a[href="x.html"].
        Files.write(new File(p.getAbsolutePath(), "src/web/resources/site.css").toPath(),
                ".banner, p .note:hover, a[href=\"x.html\"] { color: red }".getBytes(StandardCharsets.UTF_8));
        File page = new File(p.getAbsolutePath(), "src/web/Page1.jsp");
        // Page1.jsp is rewritten on disk to link that sheet and add an inline style defining .box,
        // before its model is fetched below.
        Files.write(page.toPath(), read(p, "src/web/Page1.jsp").replace("</title>", "</title><link rel=\"stylesheet\" "
                + "href=\"/resources/site.css\"/><style>.box { width: 9px }</style>").getBytes(StandardCharsets.UTF_8));
        LiveUnit lu = model(p, "Page1.jsp").getLiveUnit();
        onEdt(() -> {
            Map<String, Node.Property> props = new HashMap<>();
            // Properties of both beans go into one map by name, so a same-named property from the
            // second bean replaces the first's.
            for (String bean : new String[] {"com.sun.jsfcl.xhtml.Div", "com.sun.jsfcl.xhtml.F_LoadBundle"}) {
                for (Node.PropertySet set : LiveBeanNode.getInstance(lu.createBean(bean, null, null)).getPropertySets()) {
                    for (Node.Property prop : set.getProperties()) {
                        props.put(prop.getName(), prop);
                    }
                }
            }
            // Class tags merge the linked sheet and the inline style into banner, box and note;
            // the var tags list the page's component ids div1, form1 and loadBundle1.
            assertArrayEquals(new String[] {"banner", "box", "note"}, props.get("classValue").getPropertyEditor().getTags());
            assertArrayEquals(new String[] {"div1", "form1", "loadBundle1"}, props.get("var").getPropertyEditor().getTags());
            return null;
        });
    }

    @Test
    public void aBeanIsMadeOfATagThePageHeldBeforeItsClassWasKnown() throws Exception {
        WebAppProject p = newProject("Shop");
        // A panel tag is placed inside the form directly in the file.
        Files.write(new File(p.getAbsolutePath(), "src/web/Page1.jsp").toPath(), read(p, "src/web/Page1.jsp").replace(
                "<h:form id=\"form1\"/>", "<h:form id=\"form1\"><panel id=\"panel1\"/></h:form>").getBytes(StandardCharsets.UTF_8));
        LiveUnit lu = model(p, "Page1.jsp").getLiveUnit();
        assertNotNull(onEdt(() -> {
            lu.sync(); // the page's tags are read while no UIPanel bean has been made yet
            return lu.createBean("javax.faces.component.UIPanel", null, null);
        }));
    }

    @Test
    public void aBeanOfThePageBeanIsSetInItsConstructor() throws Exception {
        WebAppProject p = newProject("Shop");
        FacesModel m = model(p, "Page1.jsp");
        onEdt(() -> {
            LiveBean c = m.getLiveUnit().createBean("javax.faces.convert.NumberConverter", null, null);
            // pattern and locale differ from a new converter's values, so both are written.
            c.getProperty("pattern").setValue("#,##0.00");
            c.getProperty("locale").setValue(Locale.GERMANY);
            c.getProperty("type").setValue("number"); // what a new converter has: not written
            assertTrue(c.setInstanceName("price", false));
            return null;
        });
        String java = read(p, "src/java/shop/Page1.java");
        // Settings of a bean held by the page bean go into Page1's constructor; the Locale is
        // written as a language tag, de-DE for Locale.GERMANY.
        assertTrue(java, java.contains("    public Page1() {\n        price.setPattern(\"#,##0.00\");\n"
                + "        price.setLocale(java.util.Locale.forLanguageTag(\"de-DE\"));\n    }"));
        // The field is initialised at its declaration, which runs before the constructor body, so
        // the setters act on an existing object.
        assertTrue(java, java.contains("    private javax.faces.convert.NumberConverter price = new javax.faces.convert.NumberConverter();\n"));
        assertFalse(java.contains("setType"));
        onEdt(() -> {
            // After one undo the bean is found under its old name numberConverter1 and still has
            // the German locale.
            m.getUndoManager().undo(); // the page bean is read again
            LiveBean c = m.getLiveUnit().getBeanByName("numberConverter1");
            assertEquals(Locale.GERMANY, c.getProperty("locale").getValue());
            assertTrue(m.getLiveUnit().deleteBean(c));
            return null;
        });
        // Deleting the bean removes its field and constructor lines from the Java source.
        assertFalse(read(p, "src/java/shop/Page1.java").contains("numberConverter1"));
    }
}
