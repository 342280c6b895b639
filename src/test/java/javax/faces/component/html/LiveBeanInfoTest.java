/*
 * Creates one web application project through ProjectManager in a temporary folder. The class
 * setup then loads the FacesModel of the project's Page1.jsp once, and every test works on that
 * shared page. drop creates a bean on the page and runs its creation hook, the tests check the
 * bean, and jsp() rereads the page file from disk to see the markup that was written. Because the
 * page is shared, beans pile up across tests; the expected ids, such as h21 and numberConverter1,
 * assume that each class is dropped only once. The class teardown closes the portfolio and
 * refreshes the project explorer.
 */
package javax.faces.component.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.beans2.Result;
import com.sun.beans2.live.LiveBean;
import com.sun.beans2.live.LiveBeanInfo;
import com.sun.beans2.live.markup.MarkupLiveBean;
import com.sun.rave.dataconnectivity.Dialogs;
import com.sun.rave.insync.models.FacesModel;
import com.sun.rave.insync.models.FacesModelSet;
import com.sun.rave.project.ProjectExplorer;
import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.model.WebAppProject;
import com.sun.rave.project.model.WebAppProjectFactory;

import java.io.File;
import java.nio.file.Files;

import javax.faces.component.UISelectItems;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The live bean infos' hooks on drop and link, run on the beans of the page of a project made as New Project makes it. */
public class LiveBeanInfoTest {
    /**
     * A class rule, so one temporary folder holds the project for all tests and is removed after
     * the last one.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static WebAppProject project;
    private static FacesModel page;

    @BeforeClass
    public static void openPage() throws Exception {
        Dialogs.startIde();
        // The project goes into a folder named Hooks inside a fresh temporary folder.
        String location = new File(tmp.newFolder(), "Hooks").getPath();
        project = Dialogs.onEdt(() -> {
            // The current portfolio is closed and a new one created before newProject, so the
            // project lands in an empty portfolio.
            ProjectManager.getDefault().closeAndCreatePortfolio();
            return (WebAppProject) ProjectManager.getDefault().newProject(new WebAppProjectFactory(), "Hooks", location, true);
        });
        // The page model is looked up from the project item src/web/Page1.jsp, which newProject
        // must already have created.
        page = FacesModelSet.getInstance(project).getFacesModel(project.getItem("src/web/Page1.jsp").getFileObject());
    }

    @AfterClass
    public static void close() throws Exception {
        Dialogs.onEdt(() -> {
            ProjectManager.getDefault().closePortfolio();
            ProjectExplorer.getDefault().update(); // as Close Project does
            return null;
        });
    }

    /** A bean of the class created on the page, and its creation hook run, as a drop does. */
    private static LiveBean drop(String className) throws Exception {
        return Dialogs.onEdt(() -> {
            // The bean is created in the page's live unit with null for the last two arguments,
            // and annotateCreate runs the creation hook on it, all inside onEdt.
            LiveBean bean = page.getLiveUnit().createBean(className, null, null);
            page.annotateCreate(bean);
            return bean;
        });
    }

    private static String jsp() throws Exception {
        // The file is read from disk as UTF-8, so these checks see only what the model has already
        // written to Page1.jsp.
        return new String(Files.readAllBytes(new File(project.getAbsolutePath(), "src/web/Page1.jsp").toPath()), "UTF-8");
    }

    @Test
    public void droppedHeadingGetsItsText() throws Exception {
        // The first H2 on the page gets id h21 and the default text Heading 2, both in the live
        // element and in the saved markup.
        assertEquals("Heading 2", ((MarkupLiveBean) drop("com.sun.jsfcl.xhtml.H2")).getElement().getTextContent());
        assertTrue(jsp(), jsp().contains("<h2 id=\"h21\">Heading 2</h2>"));
    }

    @Test
    public void droppedListboxGetsSizeFiveAndItsItems() throws Exception {
        LiveBean listbox = drop("javax.faces.component.html.HtmlSelectOneListbox");
        assertEquals(5, ((HtmlSelectOneListbox) listbox.getInstance()).getSize());
        assertTrue(listbox.getChildBean(0).getInstance() instanceof UISelectItems);
        // The pattern needs size="5" to be the last attribute before the closing bracket, and a
        // self-closed selectItems to be the listbox's only child.
        assertTrue(jsp(), jsp().matches("(?s).*<h:selectOneListbox [^>]*size=\"5\">\\s*<f:selectItems [^>]*/>\\s*</h:selectOneListbox>.*"));
    }

    @Test
    public void selectComponentsLinkConvertersValidatorsAndItsData() throws Exception {
        LiveBean menu = drop("javax.faces.component.html.HtmlSelectManyMenu");
        // The menu's own bean info links all four beans. Each successful link stores an expression
        // naming the bean on Page1: the converter in converter, the validator's validate method in
        // validator, and the list in the value of the first child, the select items. Linking a Div
        // returns FAILURE.
        LiveBeanInfo info = menu.getLiveBeanInfo();
        LiveBean converter = drop("javax.faces.convert.NumberConverter");
        LiveBean validator = drop("javax.faces.validator.LengthValidator");
        LiveBean list = drop("java.util.ArrayList");
        LiveBean div = drop("com.sun.jsfcl.xhtml.Div");
        Dialogs.onEdt(() -> {
            assertSame(Result.SUCCESS, info.linkBeans(menu, converter));
            assertEquals("#{Page1.numberConverter1}", menu.getProperty("converter").getValue());
            assertSame(Result.SUCCESS, info.linkBeans(menu, validator));
            assertEquals("#{Page1.lengthValidator1.validate}", menu.getProperty("validator").getValue());
            assertSame(Result.SUCCESS, info.linkBeans(menu, list));
            assertEquals("#{Page1.arrayList1}", menu.getChildBean(0).getProperty("value").getValue());
            assertSame(Result.FAILURE, info.linkBeans(menu, div));
            return null;
        });
        // The saved page is checked outside onEdt and after all links are made, so the converter
        // attribute must already be in the file.
        assertTrue(jsp(), jsp().contains("converter=\"#{Page1.numberConverter1}\""));
    }
}
