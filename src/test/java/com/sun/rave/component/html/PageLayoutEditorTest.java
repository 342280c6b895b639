/*
 * Checks that PageLayoutEditor maps its two tag names to the values 0 and 1 in both directions and
 * rejects any name not among its tags.
 */
package com.sun.rave.component.html;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The page layout property: edited by the names of the two layout modes. */
public class PageLayoutEditorTest {
    @Test
    public void layoutModeIsEditedByName() {
        PageLayoutEditor editor = new PageLayoutEditor();
        assertArrayEquals(new String[] {"Grid Layout", "Flow Layout"}, editor.getTags());
        editor.setAsText("Flow Layout");
        // Flow Layout is the second tag, so it maps to value 1.
        assertEquals(1, editor.getValue());
        editor.setValue(0);
        assertEquals("Grid Layout", editor.getAsText());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownLayoutNameIsRefused() {
        new PageLayoutEditor().setAsText("Table Layout");
    }
}
