/*
 * Tests the toolbox's code clip palettes while a page's source is in the editor, using the shared
 * helpers of ToolBoxTest to find, open, choose, press and poll. The toolbox opens once for the
 * class, and before each test the tab at index 1 is selected. One test pastes text as a clip,
 * renames it, saves, and reads it back through a fresh registry. The others add a clip at the
 * editor's caret and check that a new clip gets a name no item has.
 */
package com.sun.rave.palette;

import static com.sun.rave.dataconnectivity.Dialogs.onEdt;
import static com.sun.rave.toolbox.ToolBoxTest.*;
import static org.junit.Assert.*;

import com.sun.rave.toolbox.PaletteContainer;
import com.sun.rave.toolbox.PaletteItemButton;
import com.sun.rave.toolbox.ToolBox;
import com.sun.rave.toolbox.ToolBoxTest;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The code clips of the toolbox, with a page's source in the editor. */
public class CodeClipsTest {

    @BeforeClass
    public static void openToolBox() throws Exception {
        ToolBoxTest.openToolBoxOnAPage();
    }

    @Before
    public void showTheClips() throws Exception {
        onEdt(() -> {
            find(ToolBox.getDefault(), JTabbedPane.class).get(0).setSelectedIndex(1);
            return null;
        });
    }

    @Test
    public void aClipPastedAndRenamedReadsBackAfterAReload() throws Exception {
        open("Clips");
        // The count before pasting lets the new button be found as the one that makes it count
        // plus one.
        PaletteContainer clips = onEdt(() -> container("Clips"));
        int count = onEdt(() -> find(clips, PaletteItemButton.class).size());
        // Paste as Clip reads its text from the system clipboard, so the clipboard is filled
        // first.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("int answer = 42;"), null);
        choose(clips, "Paste as Clip");
        waitFor(() -> find(clips, PaletteItemButton.class).size() == count + 1);
        // The new clip is taken to be the last button in the palette.
        PaletteItemButton made = onEdt(() -> {
            List<PaletteItemButton> buttons = find(clips, PaletteItemButton.class);
            return buttons.get(buttons.size() - 1);
        });
        assertEquals("int answer = 42;", ((SnippetPaletteItem) made.getItem()).getText());
        choose(made, "Rename...");
        // The rename dialog may not show yet; each poll fills any name field found and succeeds
        // once one exists.
        waitFor(() -> {
            List<JTextField> name = find(showing("Rename"), JTextField.class);
            name.forEach(field -> field.setText("Answer"));
            return !name.isEmpty();
        });
        press("Rename", "OK");
        waitFor(() -> "Answer".equals(made.getText()));

        // After saving, the static instance is cleared so getInstance builds a registry from the
        // saved data; finally puts the shown registry back so the open UI and later tests keep
        // using it.
        PaletteRegistry.getInstance().save();
        PaletteRegistry shown = PaletteRegistry.instance;
        PaletteRegistry.instance = null;
        try {
            PaletteRegistry read = PaletteRegistry.getInstance();
            assertTrue(read.findPalette("Clips").hasItem(made.getName()));
            SnippetPaletteItem clip = (SnippetPaletteItem) read.getPaletteItem(made.getName());
            assertEquals("Answer", clip.getDisplayName());
            assertEquals("int answer = 42;", clip.getText());
        } finally {
            PaletteRegistry.instance = shown;
        }
    }

    @Test
    public void aClipIsAddedAtTheCaretOfTheSourceInTheEditor() throws Exception {
        open("Java Basics");
        onEdt(() -> {
            // With the caret at 0 the clip goes before the page's text, which starts with <html>.
            page.setCaretPosition(0);
            return null;
        });
        choose(onEdt(() -> button(container("Java Basics"), "For Loop")), "Add to Source");
        waitFor(() -> page.getText().startsWith("for (int i = 0; i < count; i++) {\n}<html>"));
    }

    @Test
    public void aNewClipTakesANameNoItemHas() throws Exception {
        open("Clips");
        PaletteContainer clips = onEdt(() -> container("Clips"));
        List<String> taken = new ArrayList<>();
        // Each unused name from snippet0 to snippet99 gets an item with display name "kept"; the
        // final check relies on each one being found by name in the registry.
        for (int i = 0; i < 100; i++) {
            if (PaletteRegistry.getInstance().getPaletteItem("snippet" + i) == null) {
                new SnippetPaletteItem("snippet" + i, "kept", "kept");
                taken.add("snippet" + i);
            }
        }
        // The created item is taken from the last button in the palette, which is where it
        // appears.
        PaletteItem made = onEdt(() -> {
            clips.createPaletteItem("made");
            List<PaletteItemButton> buttons = find(clips, PaletteItemButton.class);
            return buttons.get(buttons.size() - 1).getItem();
        });
        // The new clip's name must avoid all taken names, and none of those items may be renamed
        // or replaced.
        assertFalse(taken.contains(made.getName()));
        for (String name : taken) {
            assertEquals("kept", PaletteRegistry.getInstance().getPaletteItem(name).getDisplayName());
        }
    }
}
