/*
 * Describes an edit command with a label, tooltip, long description, mnemonic E and the command
 * string "edit-command", all set in the constructor without icons.
 */
package com.sun.rave.toolbox.actions;

import java.awt.event.KeyEvent;
import javax.swing.Action;
import org.openide.util.NbBundle;

public class EditAction extends CustomAbstractAction {

    private static final String ACTION_COMMAND_KEY_EDIT = "edit-command";

    /**
     * Static, so the "EDIT" lookup happens once per class load; a missing key would stop the class
     * from initializing.
     */
    private static final String NAME_EDIT =
        NbBundle.getMessage(EditAction.class, "EDIT");

    /**
     * Reuses the "EDIT" key, so the tooltip equals the label.
     */
    private static final String SHORT_DESCRIPTION_EDIT =
        NbBundle.getMessage(EditAction.class, "EDIT");

    private static final String LONG_DESCRIPTION_EDIT =
        NbBundle.getMessage(EditAction.class, "EDIT_LDESCRIPTION");

    private static final int MNEMONIC_KEY_EDIT = KeyEvent.VK_E;

    public EditAction() {
        putValue(Action.NAME,  NAME_EDIT);
        putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION_EDIT);
        putValue(Action.LONG_DESCRIPTION, LONG_DESCRIPTION_EDIT);
        putValue(Action.MNEMONIC_KEY, new Integer(MNEMONIC_KEY_EDIT));
        // Listeners can compare the event's command with "edit-command".
        putValue(Action.ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_EDIT);
    }
}
