/*
 * Runs the toolbox inside a started IDE: class setup writes a small Page1.jsp to a temporary
 * folder, opens it in the editor and opens the toolbox, and each test then starts from the first
 * tab. Tests act on the real Swing components, found by walking the component tree with find, and
 * every read and click goes through onEdt; clicks that open a modal dialog are queued with
 * invokeLater so the calling thread is not blocked. waitFor polls a condition on the event thread
 * until it holds or times out, which is how each test waits for palettes, popups, dialogs and
 * files to appear.
 */
package com.sun.rave.toolbox;

import com.sun.rave.dataconnectivity.Dialogs;
import static com.sun.rave.dataconnectivity.Dialogs.onEdt;
import static org.junit.Assert.*;

import com.sun.rave.palette.BeanPaletteItem;
import com.sun.rave.palette.PaletteItem;
import com.sun.rave.palette.PaletteItemDataFlavor;
import com.sun.rave.palette.PaletteRegistry;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.event.MouseEvent;
import java.beans.Introspector;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import javax.faces.component.html.HtmlInputText;
import javax.faces.component.html.HtmlOutputLink;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.netbeans.core.StatusLine;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.LocalFileSystem;
import org.openide.loaders.DataObject;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;

/** The toolbox's jobs, from View > Toolbox of the IDE as the README starts it, with a page's source in the editor. */
public class ToolBoxTest {
    /** The page's source in the editor. */
    public static JEditorPane page;

    @BeforeClass
    public static void openToolBoxOnAPage() throws Exception {
        Dialogs.startIde();
        // page is static, so once it is set the page and toolbox are not opened again in this JVM.
        if (page != null) {
            return;
        }
        File dir = Files.createTempDirectory("pages").toFile();
        Files.writeString(new File(dir, "Page1.jsp").toPath(), "<html>\n<body>\n</body>\n</html>\n");
        LocalFileSystem fs = new LocalFileSystem();
        fs.setRootDirectory(dir);
        // Opening the page and the toolbox both happen on the event thread, in that order.
        onEdt(() -> {
            ((OpenCookie) DataObject.find(fs.findResource("Page1.jsp")).getCookie(OpenCookie.class)).open();
            ((ToolBoxAction) SystemAction.get(ToolBoxAction.class)).performAction();
            return null;
        });
        // The toolbox counts as ready once the JSFSTD palette container is in its tree.
        waitFor(() -> container("JSFSTD") != null);
        // Takes the first editor pane inside the opened top component named Page1.jsp; page stays
        // null if none is open.
        page = onEdt(() -> {
            for (Object tc : TopComponent.getRegistry().getOpened()) {
                if ("Page1.jsp".equals(((TopComponent) tc).getName())) {
                    return find((TopComponent) tc, JEditorPane.class).get(0);
                }
            }
            return null;
        });
    }

    @Before
    public void showTheHtmlTab() throws Exception {
        onEdt(() -> {
            // Tab 0 is selected before every test, so no test depends on the tab the previous one
            // left.
            find(ToolBox.getDefault(), JTabbedPane.class).get(0).setSelectedIndex(0);
            return null;
        });
    }

    @Test
    public void itemsShowTheirBeanInfoAndDragAsPaletteItems() throws Exception {
        open("JSFSTD");
        onEdt(() -> {
            PaletteItemButton text = button(container("JSFSTD"), "Text Field");
            // The tooltip must be the short description from the component class's bean
            // descriptor.
            assertEquals(Introspector.getBeanInfo(HtmlInputText.class).getBeanDescriptor().getShortDescription(),
                    text.getToolTipText());
            // The item must carry its own icon rather than the fallback one.
            assertNotSame(PaletteItem.getDefaultIcon(), text.getIcon());
            assertEquals("projrave_ui_elements_palette_jsfstd_text_field", text.getItem().getHelpId());
            Clipboard clipboard = new Clipboard("drag");
            // exportToClipboard runs the same export a drag uses, so the transferable can be
            // checked without a mouse drag.
            text.getTransferHandler().exportToClipboard(text, clipboard, TransferHandler.COPY);
            BeanPaletteItem dropped = (BeanPaletteItem) clipboard.getContents(null).getTransferData(new PaletteItemDataFlavor());
            // The dropped object is the very item, not a copy, and the button remembers the last
            // transferable it made.
            assertSame(text.getItem(), dropped);
            assertSame(clipboard.getContents(null), PaletteItemButton.mostRecentTransferable);
            assertEquals(HtmlInputText.class.getName(), dropped.getBeanClassName());
            return null;
        });
    }

    @Test
    public void htmlTabSwitchesPalettesAndShowsTheHelpIdOfTheChosenItem() throws Exception {
        open("JSFSTD");
        // Opening a second palette in the same tab switches the shown container to it.
        open("JSFVC");
        onEdt(() -> {
            button(container("JSFVC"), "Length Validator").doClick();
            return null;
        });
        // Choosing an item puts Help: and its help ID in the status line.
        waitFor(() -> StatusLine.getDefault().getText().equals("Help: projrave_ui_elements_palette_jsfvc_length_validator"));
    }

    @Test
    public void sortByLabelOrdersAPaletteAndBack() throws Exception {
        open("JSFSTD");
        PaletteContainer jsf = onEdt(() -> container("JSFSTD"));
        List<String> shown = onEdt(() -> labels(jsf));
        List<String> sorted = new ArrayList<>(shown);
        // Natural string order; the assert below requires the palette not to be sorted already, or
        // the toggle would show no change.
        sorted.sort(null);
        assertNotEquals(sorted, shown);
        // The first choice sorts by label and the second restores the original order.
        choose(jsf, "Sort by Label");
        waitFor(() -> labels(jsf).equals(sorted));
        choose(jsf, "Sort by Label");
        waitFor(() -> labels(jsf).equals(shown));
    }

    @Test
    public void importedComponentsJoinAddedComponentsAndDeletingOneRemovesItsJar() throws Exception {
        // A jar holding a faces-config.xml that declares Fancy Link with the HtmlOutputLink class,
        // plus that class's bytes, so the import finds the component and can load its class.
        File lib = new File(Files.createTempDirectory("lib").toFile(), "fancy.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(lib))) {
            out.putNextEntry(new JarEntry("META-INF/faces-config.xml"));
            out.write(("<faces-config><component><display-name>Fancy Link</display-name>"
                    + "<component-type>com.example.FancyLink</component-type>"
                    + "<component-class>javax.faces.component.html.HtmlOutputLink</component-class>"
                    + "</component></faces-config>").getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new JarEntry("javax/faces/component/html/HtmlOutputLink.class"));
            out.write(HtmlOutputLink.class.getResourceAsStream("HtmlOutputLink.class").readAllBytes());
        }
        // Imported jars are expected under components/jars in the user folder.
        File jars = new File(System.getProperty("netbeans.user"), "components/jars");
        open("UserPalette");
        choose(onEdt(() -> container("UserPalette")), "Import Components...");
        press("Import Components", "Browse...");
        // The chooser lives in a dialog titled Open; the jar is selected and approved once that
        // dialog shows.
        waitFor(() -> {
            List<JFileChooser> chooser = find(showing("Open"), JFileChooser.class);
            if (chooser.isEmpty()) {
                return false;
            }
            chooser.get(0).setSelectedFile(lib);
            chooser.get(0).approveSelection();
            return true;
        });
        press("Import Components", "OK");
        waitFor(() -> container("UserPalette") != null && button(container("UserPalette"), "Fancy Link") != null);
        assertTrue(new File(jars, "fancy.jar").isFile());
        // Importing leaves both the jar and a fancy-dt.jar beside it.
        assertTrue(new File(jars, "fancy-dt.jar").isFile());
        // A second import names the jar already in that folder; afterwards it must still be a
        // non-empty file.
        choose(onEdt(() -> container("UserPalette")), "Import Components...");
        waitFor(() -> { // the jar now in the folder, typed into the component jar field
            List<JTextField> fields = find(showing("Import Components"), JTextField.class);
            if (fields.isEmpty()) {
                return false;
            }
            fields.get(0).setText(new File(jars, "fancy.jar").getPath());
            return true;
        });
        press("Import Components", "OK");
        waitFor(() -> showing("Import Components") == null);
        assertTrue(new File(jars, "fancy.jar").length() > 0);

        // Deleting the item asks for confirmation, then removes its jar and its entry in the
        // UserPalette registry.
        choose(onEdt(() -> button(container("UserPalette"), "Fancy Link")), "Delete");
        press("Warning", "OK");
        waitFor(() -> !new File(jars, "fancy.jar").exists());
        assertFalse(PaletteRegistry.getInstance().findPalette("UserPalette").hasItem(HtmlOutputLink.class.getName()));
    }

    @Test
    public void htmlWarningCancelsTheChoiceAndStaysAwayOnceAsked() throws Exception {
        open("HTMLSTD");
        HtmlTab tab = onEdt(() -> find(ToolBox.getDefault(), HtmlTab.class).get(0));
        // The selection is cleared first so that, after the cancel, getSelected must be null.
        PaletteItemButton div = onEdt(() -> {
            tab.clearSelected();
            return button(container("HTMLSTD"), "Div");
        });
        // The checkbox answer is stored in this file; deleting it in finally makes later runs ask
        // again.
        File settings = new File(System.getProperty("netbeans.user"), "config/toolbox.properties");
        try {
            // Queued because the click opens the modal Warning dialog.
            SwingUtilities.invokeLater(div::doClick);
            waitFor(() -> showing("Warning") != null);
            onEdt(() -> {
                // The box is ticked before Cancel, so the first choice is dropped and the second
                // click selects the item with no dialog.
                find(showing("Warning"), JCheckBox.class).get(0).doClick();
                return null;
            });
            press("Warning", "Cancel");
            waitFor(() -> showing("Warning") == null);
            assertNull(onEdt(tab::getSelected));
            SwingUtilities.invokeLater(div::doClick);
            waitFor(() -> tab.getSelected() == div.getItem());
        } finally {
            settings.delete();
        }
    }

    /** Opens the palette of the shown tab by its title, as a click does. */
    public static void open(String palette) throws Exception {
        onEdt(() -> {
            for (JButton title : find(ToolBox.getDefault(), JButton.class)) {
                // Palette titles are buttons named after the palette; item buttons are skipped
                // even if one has that name.
                if (palette.equals(title.getName()) && !(title instanceof PaletteItemButton)) {
                    title.doClick();
                }
            }
            return null;
        });
        // Done only once the container is both in the tree and on screen.
        waitFor(() -> container(palette) != null && container(palette).isShowing());
    }

    /** The shown container of the palette, or null. */
    public static PaletteContainer container(String palette) {
        // Searches the whole toolbox; the first container with that name wins.
        for (PaletteContainer c : find(ToolBox.getDefault(), PaletteContainer.class)) {
            if (palette.equals(c.getName())) {
                return c;
            }
        }
        return null;
    }

    /**
     * The first item button whose text is exactly the label, or null.
     */
    public static PaletteItemButton button(PaletteContainer c, String label) {
        for (PaletteItemButton b : find(c, PaletteItemButton.class)) {
            if (label.equals(b.getText())) {
                return b;
            }
        }
        return null;
    }

    /**
     * Labels in the order find visits the buttons.
     */
    private static List<String> labels(PaletteContainer c) {
        List<String> labels = new ArrayList<>();
        for (PaletteItemButton b : find(c, PaletteItemButton.class)) {
            labels.add(b.getText());
        }
        return labels;
    }

    /** Shows the component's popup, as a right click does, and picks the item later on the event thread. */
    public static void choose(Component c, String item) throws Exception {
        waitFor(() -> {
            // A right-button press flagged as popup trigger; it is sent again on every poll until
            // the item shows, in case the popup is not up yet.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true,
                    MouseEvent.BUTTON3));
            // Every window is searched, since a popup may sit in a window of its own.
            for (Window w : Window.getWindows()) {
                for (JMenuItem mi : find(w, JMenuItem.class)) {
                    if (mi.isShowing() && item.equals(mi.getText())) {
                        SwingUtilities.invokeLater(mi::doClick);
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /** The showing dialog with the title, or null. */
    public static Dialog showing(String title) {
        for (Window w : Window.getWindows()) {
            // Only dialogs on screen count; a hidden dialog with the same title is ignored.
            if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
                return (Dialog) w;
            }
        }
        return null;
    }

    /** Waits for the dialog and presses its button later on the event thread (it may open a modal dialog). */
    public static void press(String dialog, String button) throws Exception {
        waitFor(() -> {
            // While the dialog is not up, showing returns null, find returns an empty list and the
            // poll goes on.
            for (AbstractButton b : find(showing(dialog), AbstractButton.class)) {
                if (button.equals(b.getText())) {
                    SwingUtilities.invokeLater(b::doClick);
                    return true;
                }
            }
            return false;
        });
    }

    public static <T extends Component> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first: a match is added before its own descendants, and a null container gives an
        // empty list.
        for (Component child : c == null ? new Component[0] : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 polls 50 ms apart, about ten seconds; the condition runs on the event thread,
        // the sleep on the calling thread.
        for (int i = 0; i < 200; i++) {
            if (onEdt(condition)) {
                return;
            }
            Thread.sleep(50);
        }
        // fail throws, so reaching this line ends the test.
        fail("not reached");
    }

}
