/*
 * Describes a cut command for Swing menus and toolbars, putting its label, descriptions, mnemonic,
 * command string and two icons into the Action property map in the constructor.
 */
package com.sun.rave.toolbox.actions;

import java.awt.event.KeyEvent;
import javax.swing.Action;
import org.openide.util.NbBundle;

public class CutAction extends CustomAbstractAction {

    private static final String ACTION_COMMAND_KEY_CUT = "cut-command"; //NOI18N

    private static final String NAME_CUT =
        NbBundle.getMessage(CutAction.class, "CUT"); //NOI18N

    /**
     * Names for getIcon: Cut16.gif goes to SMALL_ICON and Cut24.gif to the "LargeIcon" key.
     */
    private static final String SMALL_ICON_CUT = "Cut16.gif";

    private static final String LARGE_ICON_CUT = "Cut24.gif";

    /**
     * Shares the "CUT" key with NAME_CUT, so label and tooltip come from the same bundle entry.
     */
    private static final String SHORT_DESCRIPTION_CUT =
        NbBundle.getMessage(CutAction.class, "CUT"); //NOI18N

    private static final String LONG_DESCRIPTION_CUT =
        NbBundle.getMessage(CutAction.class, "CUT_LDESCRIPTION"); //NOI18N

    /**
     * The mnemonic is T, not the first letter of the label.
     */
    private static final int MNEMONIC_KEY_CUT = KeyEvent.VK_T;

    public CutAction() {
        putValue(Action.NAME,  NAME_CUT);
        putValue(Action.SMALL_ICON, getIcon(SMALL_ICON_CUT));
        putValue("LargeIcon", getIcon(LARGE_ICON_CUT)); //NOI18N
        putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION_CUT);
        putValue(Action.LONG_DESCRIPTION, LONG_DESCRIPTION_CUT);
        putValue(Action.MNEMONIC_KEY, new Integer(MNEMONIC_KEY_CUT));
        // Buttons made from this action report "cut-command" as the command string of their
        // ActionEvents.
        putValue(Action.ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_CUT);
    }
}
