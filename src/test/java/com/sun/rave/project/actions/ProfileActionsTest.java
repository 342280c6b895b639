/*
 * Fetches ProfileDebugAction through SystemAction.get twice to check it is one shared instance,
 * clicks its menu item, and captures System.out to see the action's message appear.
 */
package com.sun.rave.project.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import javax.swing.JMenuItem;
import org.openide.util.actions.SystemAction;
import org.junit.Test;

/** The profile actions: one shared instance each, a menu item labelled from the bundle that runs the action. */
public class ProfileActionsTest {
    @Test
    public void menuItemRunsTheSharedAction() throws Exception {
        SystemAction debug = SystemAction.get(ProfileDebugAction.class);
        assertSame(debug, SystemAction.get(ProfileDebugAction.class));
        JMenuItem item = ((ProfileDebugAction) debug).getMenuPresenter();
        assertEquals("Debug Profile", item.getText());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        // Output goes to a buffer with autoflush so the action's print lands in it; finally puts
        // the old stream back even if the click throws.
        System.setOut(new PrintStream(out, true));
        try {
            item.doClick(0);
            // Polls up to 100 times at 50 ms, about five seconds, then lets the assert below
            // report what was printed.
            for (int i = 0; i < 100 && !out.toString().contains("Action Performed: "); i++) {
                Thread.sleep(50); // it runs on a RequestProcessor thread
            }
        } finally {
            System.setOut(old);
        }
        assertTrue(out.toString(), out.toString().contains("Action Performed: " + debug));
    }
}
