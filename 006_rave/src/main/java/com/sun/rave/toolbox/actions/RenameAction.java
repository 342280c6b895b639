/*
 * Describes a rename command by setting its label, tooltip, long description, mnemonic R and
 * command string in the constructor, without icons.
 */
package com.sun.rave.toolbox.actions;

import java.awt.event.KeyEvent;
import javax.swing.Action;
import org.openide.util.NbBundle;

public class RenameAction extends CustomAbstractAction {

    private static final String ACTION_COMMAND_KEY_RENAME = "rename-command"; //NOI18N

    /**
     * Looked up once at class initialization; NAME and SHORT_DESCRIPTION both use "RENAME", so
     * label and tooltip are identical.
     */
    private static final String NAME_RENAME =
        NbBundle.getMessage(RenameAction.class, "RENAME"); //NOI18N

        private static final String SHORT_DESCRIPTION_RENAME =
            NbBundle.getMessage(RenameAction.class, "RENAME"); //NOI18N

        private static final String LONG_DESCRIPTION_RENAME =
            NbBundle.getMessage(RenameAction.class, "RENAME_LDESCRIPTION"); //NOI18N

    private static final int MNEMONIC_KEY_RENAME = KeyEvent.VK_R;

    public RenameAction() {
        putValue(Action.NAME,  NAME_RENAME);
        putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION_RENAME);
        putValue(Action.LONG_DESCRIPTION, LONG_DESCRIPTION_RENAME);
        // Swing expects an Integer for MNEMONIC_KEY, so VK_R is boxed.
        putValue(Action.MNEMONIC_KEY, new Integer(MNEMONIC_KEY_RENAME));
        // Buttons built from this action carry "rename-command" as their action command.
        putValue(Action.ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_RENAME);
    }
}
