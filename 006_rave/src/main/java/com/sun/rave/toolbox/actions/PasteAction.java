/*
 * Describes a paste command for Swing menus and toolbars, putting its label, descriptions,
 * mnemonic P, command string and small and large icons into the Action property map.
 */
package com.sun.rave.toolbox.actions;

import java.awt.event.KeyEvent;
import javax.swing.Action;
import org.openide.util.NbBundle;

public class PasteAction extends CustomAbstractAction {

    private static final String ACTION_COMMAND_KEY_PASTE = "paste-command"; //NOI18N

    private static final String NAME_PASTE =
        NbBundle.getMessage(PasteAction.class, "PASTE"); //NOI18N

    /**
     * File names handed to getIcon; Paste16.gif fills SMALL_ICON and Paste24.gif fills the
     * "LargeIcon" entry.
     */
    private static final String SMALL_ICON_PASTE = "Paste16.gif";

    private static final String LARGE_ICON_PASTE = "Paste24.gif";

    private static final String SHORT_DESCRIPTION_PASTE =
        NbBundle.getMessage(PasteAction.class, "PASTE"); //NOI18N

    /**
     * The bundle key here is "PASTE__LDESCRIPTION", with two underscores, and must match the
     * bundle exactly or class initialization fails.
     */
    private static final String LONG_DESCRIPTION_PASTE =
        NbBundle.getMessage(PasteAction.class, "PASTE__LDESCRIPTION"); //NOI18N

    private static final int MNEMONIC_KEY_PASTE = KeyEvent.VK_P;

    public PasteAction() {
        putValue(Action.NAME,  NAME_PASTE);
        putValue(Action.SMALL_ICON, getIcon(SMALL_ICON_PASTE));
        // Only code that asks for the literal key "LargeIcon" sees this icon.
        putValue("LargeIcon", getIcon(LARGE_ICON_PASTE)); //NOI18N
        putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION_PASTE);
        putValue(Action.LONG_DESCRIPTION, LONG_DESCRIPTION_PASTE);
        putValue(Action.MNEMONIC_KEY, new Integer(MNEMONIC_KEY_PASTE));
        // "paste-command" becomes the action command of buttons created from this action.
        putValue(Action.ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_PASTE);
    }
}
