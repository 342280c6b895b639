/*
 * Describes a delete command by setting its label, tooltip, long description, mnemonic and command
 * string in the constructor; no icons are set.
 */
package com.sun.rave.toolbox.actions;

import java.awt.event.KeyEvent;
import javax.swing.Action;
import org.openide.util.NbBundle;

public class DeleteAction extends CustomAbstractAction {

    private static final String ACTION_COMMAND_KEY_DELETE = "delete-command"; //NOI18N

    /**
     * Both NAME and SHORT_DESCRIPTION read the "DELETE" key, so the label and tooltip are the same
     * text, looked up once at class initialization.
     */
    private static final String NAME_DELETE =
        NbBundle.getMessage(DeleteAction.class, "DELETE"); //NOI18N

    private static final String SHORT_DESCRIPTION_DELETE =
        NbBundle.getMessage(DeleteAction.class, "DELETE"); //NOI18N

    private static final String LONG_DESCRIPTION_DELETE =
        NbBundle.getMessage(DeleteAction.class, "DELETE_LDESCRIPTION"); //NOI18N

    private static final int MNEMONIC_KEY_DELETE = KeyEvent.VK_D;

    public DeleteAction() {
        putValue(Action.NAME,  NAME_DELETE);
        putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION_DELETE);
        putValue(Action.LONG_DESCRIPTION, LONG_DESCRIPTION_DELETE);
        // MNEMONIC_KEY takes an Integer, hence the boxing of VK_D.
        putValue(Action.MNEMONIC_KEY, new Integer(MNEMONIC_KEY_DELETE));
        // "delete-command" becomes the action command of buttons built from this action.
        putValue(Action.ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_DELETE);
    }
}
