/*
 * Drives the page designer inside an IDE started once for the class. Each test creates a fresh web
 * project in a temporary folder and opens its Page1 in the design view. It then works through the
 * designer's own handlers for drops, grid moves, properties, the outline, the clipboard and
 * customizers, and finally reads Page1.jsp back from disk. Work on Swing or the document runs
 * inside onEdt, which hands the block's value back to the test thread. The portfolio is closed
 * after every test.
 */
package com.sun.rave.designer;

import static com.sun.rave.dataconnectivity.Dialogs.onEdt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.beans2.live.LiveBean;
import com.sun.rave.css2.Css;
import com.sun.rave.css2.CssBox;
import com.sun.rave.css2.FacesSupport;
import com.sun.rave.css2.Utilities;
import com.sun.rave.dataconnectivity.Dialogs;
import com.sun.rave.insync.live.LiveBeanNode;
import com.sun.rave.palette.PaletteCookie;
import com.sun.rave.palette.PaletteItem;
import com.sun.rave.palette.PaletteItemDataFlavor;
import com.sun.rave.palette.PaletteRegistry;
import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.model.WebAppProject;
import com.sun.rave.project.model.WebAppProjectFactory;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyEditor;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import javax.faces.convert.NumberConverterLiveCustomizerPanel;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.TransferHandler;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.actions.DeleteAction;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;
import org.w3c.dom.Element;

/** The page designer's jobs on the page of a project made in the IDE as the README's command starts it. */
public class DesignerJobsTest {
    /**
     * Palette key of the text input component; successive drops of it get ids textField1,
     * textField2 and so on, as the tests below expect.
     */
    private static final String INPUT = "javax.faces.component.html.HtmlInputText";

    /**
     * Shared by all tests of the class; each open takes a new folder from it, so no two projects
     * share a location.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set inside open and read by page() and the customizer test to find files on disk; it always
     * refers to the project opened last.
     */
    private WebAppProject project;

    /**
     * Runs once per class; every test needs the IDE's project manager, palette and windows.
     */
    @BeforeClass
    public static void startIde() throws Exception {
        Dialogs.startIde();
    }

    /**
     * Leaves no project open after a test, including the last one.
     */
    @After
    public void close() throws Exception {
        onEdt(() -> {
            ProjectManager.getDefault().closePortfolio();
            return null;
        });
    }

    /** A new project's Page1 opened (as the project's default page is) in its design view. */
    private WebForm open(String name) throws Exception {
        // The folder is made on the calling thread, before the event-thread block creates the
        // project beneath it.
        String location = new File(tmp.newFolder(), name).getPath();
        return onEdt(() -> {
            ProjectManager pm = ProjectManager.getDefault();
            // Drops any portfolio left open and starts a new one for newProject to add to.
            pm.closeAndCreatePortfolio();
            project = (WebAppProject) pm.newProject(new WebAppProjectFactory(), name, location, true);
            // Page1.jsp is the page a new web project comes with; its design-views cookie yields
            // the WebForm that the tests drive.
            DataObject page = project.getItem("src/web/Page1.jsp").getDataObject();
            WebForm wf = ((DesignViewsCookie) page.getCookie(DesignViewsCookie.class)).getWebForm();
            wf.open();
            return wf;
        });
    }

    /**
     * Reads Page1.jsp straight from disk as UTF-8, so each check sees the file as the designer
     * left it.
     */
    private String page() throws Exception {
        return new String(Files.readAllBytes(new File(project.getAbsolutePath(), "src/web/Page1.jsp").toPath()),
                StandardCharsets.UTF_8);
    }

    /** Drops the palette's text field at the point, as a drag from the toolbox does. */
    private static LiveBean drop(WebForm wf, int x, int y) throws Exception {
        return onEdt(() -> {
            // The drop point must be set before importItem, which places the new bean there; the
            // stored position can differ from it, for example 50,70 is written as left 48, top 72.
            DndHandler dnd = wf.getPane().getDndHandler();
            dnd.setDropPoint(new Point(x, y));
            assertTrue(dnd.importItem(PaletteRegistry.getInstance().getPaletteItem(INPUT), null));
            // The new bean is left as the first selected bean, which is how callers get hold of
            // it.
            return wf.getSelection().getSelectedBeans()[0];
        });
    }

    /**
     * Walks every property set in order and returns the first property with that name. A missing
     * name fails the test with the name as its message instead of returning null.
     */
    private static Node.Property property(Node n, String name) {
        for (Node.PropertySet set : n.getPropertySets()) {
            for (Node.Property p : set.getProperties()) {
                if (p.getName().equals(name)) {
                    return p;
                }
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void gridPositioningWritesEachChangeToThePageAsOneEdit() throws Exception {
        WebForm wf = open("Grid");
        LiveBean bean = drop(wf, 50, 70);
        assertTrue(page(), page().contains("id=\"textField1\" style=\"position: absolute; left: 48px; top: 72px\""));
        onEdt(() -> {
            DesignerPane pane = wf.getPane();
            CssBox box = CssBox.getBox(FacesSupport.getElement(bean));
            ArrayList<CssBox> boxes = new ArrayList<>(Arrays.asList(box));
            // Move, resize and bring-to-front run in one event-thread block; the page afterwards
            // shows the resize's position and size plus a z-index from front.
            GridHandler.getInstance().move(pane, new ArrayList<>(Arrays.asList(bean)),
                    new ArrayList<>(Arrays.asList(box.getSourceElement())),
                    new ArrayList<>(Arrays.asList(new Rectangle(48, 72, 10, 10))), boxes, null, 30, 40, false);
            GridHandler.getInstance().resize(pane, bean, box.getSourceElement(), 72, false, 120, false, 100, 30, false);
            GridHandler.getInstance().front(wf, boxes);
            return null;
        });
        assertTrue(page(), page().contains("style=\"position: absolute; left: 72px; top: 120px; width: 100px; height: 30px; z-index: 500\""));
        onEdt(() -> {
            // Two undos take back front and resize but keep the move's result, 72,120, so each of
            // the three calls was recorded as its own edit.
            wf.getUndoRedo().undo();
            wf.getUndoRedo().undo();
            return null;
        });
        assertTrue(page(), page().contains("style=\"position: absolute; left: 72px; top: 120px\""));
        // A point inside the moved box, 80,130, must find a box whose absolute x is 72, so the
        // laid-out view follows the page after undo.
        assertEquals(72, onEdt(() -> wf.getPane().getPageBox().findBox(80, 130).getAbsoluteX()).intValue());
    }

    @Test
    public void anOutputTextDroppedOnAGridPageTakesTheDropPoint() throws Exception {
        WebForm wf = open("Output");
        onEdt(() -> {
            DndHandler dnd = wf.getPane().getDndHandler();
            dnd.setDropPoint(new Point(50, 70));
            // An output component instead of the text input; the same drop point must give the
            // same stored position, 48,72.
            return dnd.importItem(PaletteRegistry.getInstance().getPaletteItem("javax.faces.component.UIOutput"), null);
        });
        assertTrue(page(), page().contains("id=\"outputText1\" style=\"position: absolute; left: 48px; top: 72px\""));
    }

    @Test
    public void cssComputesThePageStylesAndSetsItsStyleSheet() throws Exception {
        WebForm wf = open("Styles");
        // The style sheet is written to disk before the page refers to it.
        Files.write(new File(project.getAbsolutePath(), "src/web/resources/site.css").toPath(),
                ".note { color: #336699; font-weight: bold; font-style: italic; font-size: 20px }".getBytes());
        Element e = FacesSupport.getElement(drop(wf, 0, 0));
        onEdt(() -> {
            // Changes to the element are made under the document's write lock, which is released
            // before the effective styles are recomputed for the whole document.
            wf.getDocument().writeLock("Style");
            new Css(wf).setStyleSheetURL("/resources/site.css");
            e.setAttribute("styleClass", "note");
            Css.setLocalStyleValue(e, 53, "40px");
            Css.removeLocalStyleValue(e, 47);
            wf.getDocument().writeUnlock();
            Css.refreshEffectiveStyles(e.getOwnerDocument());
            return null;
        });
        // The sheet URL set through Css becomes a link element in the page.
        assertTrue(page(), page().contains("<link rel=\"stylesheet\" type=\"text/css\" href=\"/resources/site.css\"/>"));
        assertTrue(page(), page().contains("style=\"left: 0px; top: 0px; width: 40px\" styleClass=\"note\""));
        onEdt(() -> { // the styles are computed on the event thread, where the view paints
            assertEquals("/resources/site.css", new Css(wf).getStyleSheetURL());
            // The color and font checks can only pass if the class rule in site.css is applied
            // through the styleClass attribute set above.
            assertEquals(new Color(0x33, 0x66, 0x99), Css.getColor(e, 19));
            assertEquals(40, Css.getLength(e, 53));
            assertEquals(Integer.MAX_VALUE - 1, Css.getLength(e, 30));
            Font f = Css.getFont(e, 12);
            assertEquals(Font.BOLD | Font.ITALIC, f.getStyle());
            assertEquals(20, f.getSize());
            return null;
        });
    }

    @Test
    public void pagePropertiesChangeThePage() throws Exception {
        WebForm wf = open("Props");
        onEdt(() -> {
            Node page = wf.getDocumentNode();
            // Page properties are found by name on the document node.
            assertEquals("Page1", property(page, "(id)").getValue());
            property(page, "title").setValue("Orders");
            Node.Property layout = property(page, "layout");
            PropertyEditor editor = layout.getPropertyEditor();
            // Layout and style sheet are set through the text form of their property editors, and
            // the editor's converted value is then stored.
            editor.setAsText("Flow Layout");
            layout.setValue(editor.getValue());
            property(page, "bgcolor").setValue(Color.yellow);
            property(page, "encoding").setValue("ISO-8859-1");
            Node.Property sheet = property(page, "styleSheet");
            editor = sheet.getPropertyEditor();
            editor.setAsText("/resources/site.css");
            sheet.setValue(editor.getValue());
            return null;
        });
        String text = page();
        assertTrue(text, text.contains("<title>Orders</title>"));
        assertTrue(text, text.contains("<body style=\"rave-layout: flow; background-color: #ffff00\">"));
        assertTrue(text, text.contains("contentType=\"text/html;charset=ISO-8859-1\" pageEncoding=\"ISO-8859-1\""));
        assertTrue(text, text.contains("href=\"/resources/site.css\""));
        // Choosing flow layout also takes the pane out of grid mode.
        assertFalse(onEdt(() -> wf.getPane().isGridMode()));
        onEdt(() -> {
            // Restoring the default title removes the title element completely. A null background
            // color removes only the background entry from the body style and keeps the layout
            // entry.
            property(wf.getDocumentNode(), "title").restoreDefaultValue();
            property(wf.getDocumentNode(), "bgcolor").setValue(null);
            return null;
        });
        assertFalse(page(), page().contains("<title>"));
        assertTrue(page(), page().contains("<body style=\"rave-layout: flow\">"));
    }

    @Test
    public void outlineKeepsTheSelectionInStepCreatesAndDeletesBeans() throws Exception {
        WebForm wf = open("Outline");
        LiveBean bean = drop(wf, 24, 24);
        // Searches the outline window's components for the panel whose context is this page's live
        // unit.
        OutlineContextPanel panel = onEdt(() -> {
            for (java.awt.Component c : OutlinePanel2.getDefault().getComponents()) {
                OutlineContextPanel p = find(c, wf);
                if (p != null) {
                    return p;
                }
            }
            return null;
        });
        onEdt(() -> {
            // The dropped bean is already selected in the tree, and selecting its parent there
            // selects form1 in the designer, so selection flows both ways.
            assertSame(bean, panel.contextTree.getSelectionPath().getLastPathComponent());
            panel.contextTree.setSelectionPath(panel.getPath(bean.getBeanParent()));
            assertEquals("form1", wf.getSelection().getSelectedBeans()[0].getInstanceName());
            PaletteItem item = PaletteRegistry.getInstance().getPaletteItem(INPUT);
            // Imports a palette item into the tree through a hand-built transferable that offers
            // the palette flavor and accepts any flavor asked for; this creates textField2.
            assertTrue(panel.contextTree.getTransferHandler().importData(panel.contextTree, new Transferable() {
                public DataFlavor[] getTransferDataFlavors() {
                    return new DataFlavor[] {new PaletteItemDataFlavor()};
                }

                public boolean isDataFlavorSupported(DataFlavor flavor) {
                    return true;
                }

                public Object getTransferData(DataFlavor flavor) {
                    return item;
                }
            }));
            panel.contextTree.setSelectionPath(panel.getPath(bean));
            // Selecting the bean in the tree makes its node the page's first activated node.
            assertSame(LiveBeanNode.getInstance(bean), wf.getActivatedNodes()[0]);
            panel.deleteSelection();
            return null;
        });
        // Only the first text field is gone; the one added through the tree stays.
        assertFalse(page(), page().contains("textField1"));
        assertTrue(page(), page().contains("id=\"textField2\""));
    }

    @Test
    public void editDeleteDeletesTheBeanSelectedInTheOutline() throws Exception {
        WebForm wf = open("OutlineDelete");
        LiveBean bean = drop(wf, 24, 24);
        onEdt(() -> {
            OutlineContextPanel panel = find(OutlinePanel2.getDefault(), wf);
            // The selection is cleared before being set, so the bean's path is newly selected. The
            // outline window must then be the activated component for the global Delete action to
            // be enabled.
            panel.contextTree.clearSelection();
            panel.contextTree.setSelectionPath(panel.getPath(bean));
            assertSame(OutlinePanel2.getDefault().getOutlineTopComp(), TopComponent.getRegistry().getActivated());
            assertTrue(SystemAction.get(DeleteAction.class).isEnabled());
            SystemAction.get(DeleteAction.class).actionPerformed(null);
            return null;
        });
        assertFalse(page(), page().contains("textField1"));
    }

    /**
     * Depth-first search that returns the first OutlineContextPanel whose context is the same
     * object as the page's live unit, or null; components that are not containers have no children
     * to search.
     */
    private static OutlineContextPanel find(java.awt.Component c, WebForm wf) {
        if (c instanceof OutlineContextPanel && ((OutlineContextPanel) c).getContext() == wf.getModel().getLiveUnit()) {
            return (OutlineContextPanel) c;
        }
        for (java.awt.Component k : c instanceof java.awt.Container ? ((java.awt.Container) c).getComponents()
                : new java.awt.Component[0]) {
            OutlineContextPanel p = find(k, wf);
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void beansAreCopiedCutAndPastedAndDraggedIntoContainers() throws Exception {
        WebForm wf = open("Clipboard");
        LiveBean bean = drop(wf, 48, 48);
        // A private clipboard, so the system clipboard is neither read nor changed.
        Clipboard clipboard = new Clipboard("test");
        onEdt(() -> {
            DesignerPane pane = wf.getPane();
            TransferHandler th = pane.getTransferHandler();
            // Copying the selected bean and pasting it into the same pane creates textField2 at
            // the original's position, 48,48.
            th.exportToClipboard(pane, clipboard, TransferHandler.COPY);
            assertTrue(th.importData(new TransferHandler.TransferSupport(pane, clipboard.getContents(null))));
            return null;
        });
        assertTrue(page(), page().contains("id=\"textField2\" style=\"position: absolute; left: 48px; top: 48px\""));
        onEdt(() -> {
            DndHandler dnd = wf.getPane().getDndHandler();
            dnd.setDropPoint(new Point(300, 300));
            // Drops a div at 300,300 and then moves textField1 into it through the transferable a
            // drag would carry. The field is written inside div1 at left 24, top 24, not at the
            // 340,340 drop point.
            assertTrue(dnd.importItem(PaletteRegistry.getInstance().getPaletteItem("com.sun.jsfcl.xhtml.Div"), null));
            LiveBean div = wf.getSelection().getSelectedBeans()[0];
            dnd.setDropPoint(new Point(340, 340));
            Transferable dragged = new LiveBeanTransferable(bean);
            assertTrue(dnd.importBean((LiveBean) dragged.getTransferData(dragged.getTransferDataFlavors()[0]), div));
            return null;
        });
        assertTrue(page(), page().matches("(?s).*<div id=\"div1\"[^>]*>\\s*<h:inputText binding=\"#\\{Page1.textField1\\}\" "
                + "id=\"textField1\" style=\"position: absolute; left: 24px; top: 24px\"/>.*"));
        onEdt(() -> {
            // Exporting only textField2 with MOVE removes it from the page, as a cut does.
            wf.getSelection().selectComponents(new LiveBean[] {wf.getModel().getLiveUnit().getBeanByName("textField2")}, true);
            wf.getPane().getTransferHandler().exportToClipboard(wf.getPane(), clipboard, TransferHandler.MOVE);
            return null;
        });
        assertFalse(page(), page().contains("textField2"));
    }

    @Test
    public void aComponentDroppedInANestedDivIsPlacedInTheInnerDiv() throws Exception {
        WebForm wf = open("Nested");
        onEdt(() -> {
            DndHandler dnd = wf.getPane().getDndHandler();
            PaletteItem div = PaletteRegistry.getInstance().getPaletteItem("com.sun.jsfcl.xhtml.Div");
            dnd.setDropPoint(new Point(300, 300));
            assertTrue(dnd.importItem(div, null));
            dnd.setDropPoint(new Point(340, 340));
            // The second div is dropped with the first as its target, so div2 nests in div1. The
            // later drop at 400,400 lands in the inner div and is stored there at 72,72.
            assertTrue(dnd.importItem(div, wf.getSelection().getSelectedBeans()[0]));
            return null;
        });
        drop(wf, 400, 400);
        assertTrue(page(), page().matches("(?s).*<div id=\"div2\"[^>]*>\\s*<h:inputText [^>]*"
                + "style=\"position: absolute; left: 72px; top: 72px\"/>\\s*</div>\\s*</div>.*"));
    }

    @Test
    public void aConverterDroppedOnAComponentIsLinkedToIt() throws Exception {
        WebForm wf = open("Link");
        onEdt(() -> {
            DndHandler dnd = wf.getPane().getDndHandler();
            dnd.setDropPoint(new Point(48, 48));
            assertTrue(dnd.importItem(PaletteRegistry.getInstance().getPaletteItem("javax.faces.component.html.HtmlSelectOneMenu"), null));
            // The converter is dropped at 52,52, on the menu dropped at 48,48, and the menu's
            // converter attribute then binds to it.
            dnd.setDropPoint(new Point(52, 52));
            return dnd.importItem(PaletteRegistry.getInstance().getPaletteItem("javax.faces.convert.NumberConverter"), null);
        });
        assertTrue(page(), page().matches("(?s).*<h:selectOneMenu [^>]*converter=\"#\\{Page1.numberConverter1\\}\".*"));
    }

    @Test
    public void aPageAsksForThePagePalettes() throws Exception {
        WebForm wf = open("Palettes");
        // The page's palettes come from the cookie of its first activated node.
        PaletteCookie palettes = (PaletteCookie) wf.getActivatedNodes()[0].getCookie(PaletteCookie.class);
        assertArrayEquals(new String[] {"JSFSTD", "JSFVC", "Advanced"}, palettes.getPaletteNames());
        assertEquals("JSFSTD", palettes.getActivePaletteName());
        // On this page nothing lies at 700,500, so no component is found.
        assertNull(onEdt(() -> wf.getSelection().findComponent(700, 500)));
    }

    @Test
    public void aConverterIsCustomizedFromItsPopup() throws Exception {
        WebForm wf = open("Customize");
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.US); // the panel's patterns and preview
        try {
            JMenuItem customize = onEdt(() -> {
                assertTrue(wf.getPane().getDndHandler().importItem(PaletteRegistry.getInstance().getPaletteItem("javax.faces.convert.NumberConverter"), null));
                LiveBean converter = wf.getSelection().getSelectedBeans()[0];
                JPopupMenu menu = new JPopupMenu();
                Utilities.addMenuItems(converter, menu, new Node[] {LiveBeanNode.getInstance(converter)}, wf, false, wf);
                // The second-to-last item of the popup built for the converter's node; the text
                // check below guards that position.
                return (JMenuItem) menu.getComponent(menu.getComponentCount() - 2);
            });
            assertEquals("Customize...", customize.getText());
            // The click runs in a later event, so the test thread can go on to find the dialog by
            // its title and take the customizer panel inside it.
            Dialogs.later(customize::doClick);
            NumberConverterLiveCustomizerPanel panel = Dialogs.on(d -> "Customize numberConverter1".equals(d.getTitle())
                    ? Dialogs.find(d, NumberConverterLiveCustomizerPanel.class).get(0) : null);
            String result = onEdt(() -> {
                ((JComboBox) field(panel, "cboPattern")).setSelectedItem("#,##0.00");
                return ((JTextField) field(panel, "txtResult")).getText();
            });
            assertEquals("1,234.56", result);
            Dialogs.press("Customize numberConverter1", "OK");
            String java = "";
            // Polls the page bean source up to 50 times, 100 ms apart (about five seconds),
            // because the change may reach the file after press returns.
            for (int i = 0; i < 50 && !java.contains("setPattern"); i++) {
                Thread.sleep(100);
                java = new String(Files.readAllBytes(new File(project.getAbsolutePath(), "src/java/customize/Page1.java").toPath()), StandardCharsets.UTF_8);
            }
            // The pattern chosen in the dialog is written as a call in the bean's constructor.
            assertTrue(java, java.contains("    public Page1() {\n        numberConverter1.setPattern(\"#,##0.00\");\n    }"));
        } finally {
            Locale.setDefault(old);
        }
    }

    /**
     * Reads a field declared by the panel's own class, not by a superclass, after making it
     * accessible; a wrong name throws NoSuchFieldException.
     */
    private static Object field(Object panel, String name) throws Exception {
        java.lang.reflect.Field f = panel.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(panel);
    }
}
