/*
 * Builds ServerTypeViewPanel over the shared configuration list, refilled before each test with
 * one built-in type followed by two user-defined ones. It drives the panel's list, name field and
 * Remove button on the event thread. Remove opens a Question dialog, so the click is started with
 * Dialogs.later and answered from the test thread, which then polls until the list shrinks. The
 * tests cover the Remove button with the built-in type shown, what saveValues writes back after a
 * removal, and whether a name typed for one entry stays with that entry when another is selected.
 */
package com.sun.rave.dataconnectivity.ui;

import static org.junit.Assert.*;

import com.sun.rave.dataconnectivity.Dialogs;
import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfo;
import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfoList;
import java.nio.file.Files;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextField;
import org.junit.Test;

/**
 * Configure JDBC Drivers: only a user-defined server type can be removed, the first one shown too;
 * one removed stays removed; one renamed is listed under its new name.
 */
public class ServerTypeViewPanelTest {
    @Test
    public void aBuiltInServerTypeShownFirstCannotBeRemoved() throws Exception {
        // A new panel shows the first entry, the built-in type, so Remove must start disabled.
        assertFalse(remove(newPanel()).isEnabled());
    }

    @Test
    public void aRemovedServerTypeIsNotSavedBack() throws Exception {
        ServerTypeViewPanel panel = newPanel();
        Dialogs.onEdt(() -> {
            // Index 1 is ServerType1.
            Dialogs.find(panel, JList.class).get(0).setSelectedIndex(1);
            return null;
        });
        removeWithOk(panel);
        // After ServerType1 is removed, the name field must show ServerType2.
        assertEquals("ServerType2", Dialogs.onEdt(() -> Dialogs.find(panel, JTextField.class).get(0).getText()));
        assertTrue(Dialogs.onEdt(panel::saveValues));
        assertEquals("[Bundled Database, ServerType2]", DataSourceConfigInfoList.getInstance().getDataSourceConfigInfoNames().toString());
    }

    @Test
    public void aRenamedServerTypeIsListedUnderItsNewNameAndTheClickedOneIsSelected() throws Exception {
        ServerTypeViewPanel panel = newPanel();
        JList list = Dialogs.onEdt(() -> Dialogs.find(panel, JList.class).get(0));
        JTextField serverType = Dialogs.onEdt(() -> Dialogs.find(panel, JTextField.class).get(0));
        // Typing Zoo for ServerType1 and then clicking index 2 renames it. The list then has Zoo
        // at index 2, while the selection must stay on the clicked ServerType2.
        Dialogs.onEdt(() -> {
            list.setSelectedIndex(1);
            serverType.setText("Zoo");
            list.setSelectedIndex(2);
            return null;
        });
        assertEquals("ServerType2", Dialogs.onEdt(list::getSelectedValue));
        assertEquals("ServerType2", Dialogs.onEdt(serverType::getText));
        assertEquals("Zoo", Dialogs.onEdt(() -> list.getModel().getElementAt(2)));
        // Remove acts on the selected ServerType2, leaving the built-in type and Zoo.
        removeWithOk(panel);
        assertEquals("[Bundled Database, Zoo]", DataSourceConfigInfoList.getInstance().getDataSourceConfigInfoNames().toString());
    }

    /** The panel over a built-in server type and two of the user's. */
    private static ServerTypeViewPanel newPanel() throws Exception {
        // Set only when absent, so all tests in the JVM share one user directory.
        if (System.getProperty("netbeans.user") == null) {
            System.setProperty("netbeans.user", Files.createTempDirectory("rave-user").toString());
        }
        DataSourceConfigInfoList list = DataSourceConfigInfoList.getInstance();
        // The list is a singleton shared with other tests, so it is emptied before the three
        // entries are added.
        list.removeAll();
        DataSourceConfigInfo builtIn = new DataSourceConfigInfo();
        // No user-defined flag is set on this entry, unlike the two that follow.
        builtIn.setDisplayName("Bundled Database");
        list.addDataSourceConfig(builtIn);
        for (String name : new String[] {"ServerType1", "ServerType2"}) {
            DataSourceConfigInfo mine = new DataSourceConfigInfo();
            mine.setDisplayName(name);
            mine.setDriverClassName("org.example.Driver");
            mine.setUserDefined(true);
            list.addDataSourceConfig(mine);
        }
        return Dialogs.onEdt(ServerTypeViewPanel::new);
    }

    /** Remove on the selected row, OK in the Question dialog, then waits for the shorter list. */
    private static void removeWithOk(ServerTypeViewPanel panel) throws Exception {
        Dialogs.later(remove(panel)::doClick);
        Dialogs.press("Question", "OK");
        // Polls up to 300 times at 100 ms, about thirty seconds, while the list still holds three
        // entries.
        for (int i = 0; i < 300 && Dialogs.onEdt(() -> Dialogs.find(panel, JList.class).get(0).getModel().getSize()) == 3; i++) {
            Thread.sleep(100);
        }
    }

    /**
     * Finds the button whose text is Remove, or null when the panel has none.
     */
    private static JButton remove(ServerTypeViewPanel panel) throws Exception {
        return Dialogs.onEdt(() -> {
            for (JButton b : Dialogs.find(panel, JButton.class)) {
                if ("Remove".equals(b.getText())) {
                    return b;
                }
            }
            return null;
        });
    }
}
