/*
 * Describes a new-clip command by setting its label, tooltip, long description, mnemonic and
 * command string "new-command" in the constructor; it sets no icons.
 */
package com.sun.rave.toolbox.actions;

import java.awt.event.KeyEvent;
import javax.swing.Action;
import org.openide.util.NbBundle;

public class NewClipAction extends CustomAbstractAction {

    private static final String ACTION_COMMAND_KEY_EDIT = "new-command";

    /**
     * Holds the "NEW_CLIP" bundle text, looked up once when the class initializes.
     */
    private static final String NAME_EDIT =
        NbBundle.getMessage(NewClipAction.class, "NEW_CLIP");

    /**
     * Same "NEW_CLIP" key as the name, so tooltip and label match.
     */
    private static final String SHORT_DESCRIPTION_EDIT =
        NbBundle.getMessage(NewClipAction.class, "NEW_CLIP");

    private static final String LONG_DESCRIPTION_EDIT =
        NbBundle.getMessage(NewClipAction.class, "NEW_CLIP_LDESCRIPTION");

    /**
     * The mnemonic is the letter E.
     */
    private static final int MNEMONIC_KEY_EDIT = KeyEvent.VK_E;

    public NewClipAction() {
        putValue(Action.NAME,  NAME_EDIT);
        putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION_EDIT);
        putValue(Action.LONG_DESCRIPTION, LONG_DESCRIPTION_EDIT);
        putValue(Action.MNEMONIC_KEY, new Integer(MNEMONIC_KEY_EDIT));
        // Buttons built from this action report "new-command" as their action command.
        putValue(Action.ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_EDIT);
    }
}
