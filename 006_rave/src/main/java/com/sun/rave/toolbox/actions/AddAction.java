/*
 * Describes an add-to-source command for Swing menus and buttons by setting the standard Action
 * properties in the constructor; it sets no icons, unlike the copy, cut and paste actions.
 */
package com.sun.rave.toolbox.actions;

import java.awt.event.KeyEvent;
import javax.swing.Action;
import org.openide.util.NbBundle;

public class AddAction extends CustomAbstractAction {

    private static final String ACTION_COMMAND_KEY_ADD = "add-command"; //NOI18N

    /**
     * Resolved once when the class initializes; NbBundle.getMessage throws
     * MissingResourceException for an absent key, which would make class initialization fail. NAME
     * and SHORT_DESCRIPTION share the "ADD_TO_SOURCE" key, so the label and tooltip match.
     */
    private static final String NAME_ADD =
        NbBundle.getMessage(AddAction.class, "ADD_TO_SOURCE"); //NOI18N

        private static final String SHORT_DESCRIPTION_ADD =
            NbBundle.getMessage(AddAction.class, "ADD_TO_SOURCE"); //NOI18N

        private static final String LONG_DESCRIPTION_ADD =
            NbBundle.getMessage(AddAction.class, "ADD_TO_SOURCE_LDESCRIPTION"); //NOI18N

    private static final int MNEMONIC_KEY_ADD = KeyEvent.VK_A;

    public AddAction() {
        putValue(Action.NAME,  NAME_ADD);
        putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION_ADD);
        putValue(Action.LONG_DESCRIPTION, LONG_DESCRIPTION_ADD);
        // Swing reads MNEMONIC_KEY as an Integer key code, so the int constant is boxed.
        putValue(Action.MNEMONIC_KEY, new Integer(MNEMONIC_KEY_ADD));
        putValue(Action.ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_ADD);
    }
}
