package com.sun.rave.insync.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.beans2.live.LiveBean;
import com.sun.rave.insync.faces.config.ManagedBean;
import com.sun.rave.project.ProjectExplorer;
import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.model.WebAppProject;
import com.sun.rave.project.model.WebAppProjectFactory;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.core.Launcher;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.windows.WindowManager;

/** The page model jobs, on projects made in the IDE as the README's command starts it. */
public class PageModelJobsTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private final ProjectManager pm = ProjectManager.getDefault();

    @BeforeClass
    public static void startIde() throws Exception {
        Assume.assumeFalse("needs a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
        if (WindowManager.getDefault() == null) {
            System.setProperty("netbeans.user", Files.createTempDirectory("rave-user").toString());
            Launcher.main(new String[0]);
        }
    }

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

    static <T> T onEdt(Callable<T> c) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(c.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    private WebAppProject newProject(String name) throws Exception {
        String location = new File(tmp.newFolder(), name).getPath();
        return (WebAppProject) onEdt(() -> {
            pm.closeAndCreatePortfolio();
            return pm.newProject(new WebAppProjectFactory(), name, location, true);
        });
    }

    private static String read(WebAppProject p, String path) throws Exception {
        return new String(Files.readAllBytes(new File(p.getAbsolutePath(), path).toPath()), StandardCharsets.UTF_8);
    }

    private static FacesModel model(WebAppProject p, String page) {
        return FacesModelSet.getInstance(p).getFacesModel(p.getItem("src/web/" + page).getFileObject());
    }

    /** Makes a page with its bean from the templates, as New Page and the navigation editor do. */
    private static void newPage(WebAppProject p, String name) throws Exception {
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
        assertEquals("shop.Page1", set.getManagedBeansModel().getManagedBean("Page1").getClazz());
        assertTrue(read(p, "src/web/WEB-INF/managed-beans.xml").contains(
                "<managed-bean-name>Page1</managed-bean-name>"));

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
        LiveBean b = onEdt(() -> m.getLiveUnit().createBean("javax.faces.component.html.HtmlCommandButton", null, null));
        assertEquals("commandButton1", b.getInstanceName());
        assertEquals("form1", b.getBeanParent().getInstanceName());
        assertTrue(read(p, "src/web/Page1.jsp"), read(p, "src/web/Page1.jsp").contains(
                "<h:form id=\"form1\">\n                    <h:commandButton binding=\"#{Page1.commandButton1}\" id=\"commandButton1\"/>\n                </h:form>"));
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
        onEdt(() -> {
            p.getItem("src/web/Page2.jsp").getDataObject().rename("Home");
            return null;
        });
        String beans = read(p, "src/web/WEB-INF/managed-beans.xml");
        assertTrue(beans, beans.contains("<managed-bean-name>Home</managed-bean-name>\n        <managed-bean-class>shop.Home</managed-bean-class>"));
        assertFalse(beans.contains("Page2"));
        assertTrue(read(p, "src/java/shop/Home.java").contains("public class Home {"));

        onEdt(() -> {
            p.getItem("src/java/shop").getDataObject().rename("store");
            return null;
        });
        beans = read(p, "src/web/WEB-INF/managed-beans.xml");
        assertTrue(beans, beans.contains("<managed-bean-class>store.Home</managed-bean-class>"));
        assertTrue(read(p, "src/java/store/Home.java").contains("package store;"));

        onEdt(() -> {
            p.getItem("src/web/Home.jsp").getDataObject().delete();
            return null;
        });
        assertFalse(read(p, "src/web/WEB-INF/managed-beans.xml").contains("Home"));
    }
}
