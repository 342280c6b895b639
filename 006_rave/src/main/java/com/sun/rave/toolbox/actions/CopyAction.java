/*
 * Describes a copy command for Swing menus and toolbars, setting its label, descriptions,
 * mnemonic, command string and two icons in the constructor.
 */
package com.sun.rave.toolbox.actions;

import java.awt.event.KeyEvent;
import javax.swing.Action;
import org.openide.util.NbBundle;

public class CopyAction extends CustomAbstractAction {

    private static final String ACTION_COMMAND_KEY_COPY = "copy-command"; //NOI18N

    private static final String NAME_COPY =
        NbBundle.getMessage(CopyAction.class, "COPY"); //NOI18N

    /**
     * A file name passed to getIcon; the 16 name fills Action.SMALL_ICON and the 24 name fills the
     * "LargeIcon" entry.
     */
    private static final String SMALL_ICON_COPY = "Copy16.gif";

    private static final String LARGE_ICON_COPY = "Copy24.gif";

    /**
     * Uses the same "COPY" bundle key as NAME_COPY, so the tooltip repeats the label.
     */
    private static final String SHORT_DESCRIPTION_COPY =
        NbBundle.getMessage(CopyAction.class, "COPY"); //NOI18N

    private static final String LONG_DESCRIPTION_COPY =
        NbBundle.getMessage(CopyAction.class, "COPY_LDESCRIPTION"); //NOI18N

    private static final int MNEMONIC_KEY_COPY = KeyEvent.VK_C;

    public CopyAction() {
        putValue(Action.NAME,  NAME_COPY);
        putValue(Action.SMALL_ICON, getIcon(SMALL_ICON_COPY));
        // Stored under the plain string key "LargeIcon", so only code asking for exactly that key
        // will find this icon.
        putValue("LargeIcon", getIcon(LARGE_ICON_COPY)); //NOI18N
        putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION_COPY);
        putValue(Action.LONG_DESCRIPTION, LONG_DESCRIPTION_COPY);
        putValue(Action.MNEMONIC_KEY, new Integer(MNEMONIC_KEY_COPY));
        // Buttons built from this action take "copy-command" as their action command, so a shared
        // listener can tell this action's events apart.
        putValue(Action.ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_COPY);
    }
}
