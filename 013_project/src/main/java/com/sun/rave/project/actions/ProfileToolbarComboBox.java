/*
 * Toolbar combo box that lists the debug and release profile actions as its entries.
 */
package com.sun.rave.project.actions;

import org.openide.awt.ToolbarComboBox;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.SystemAction;

public class ProfileToolbarComboBox extends ToolbarComboBox {

    /**
     * Field initializers run before the constructor body, so this array is filled with the shared
     * action instances before the loop adds them.
     */
    SystemAction[] actions = {
	SystemAction.get(ProfileDebugAction.class),
	SystemAction.get(ProfileReleaseAction.class)
    };
    
    /** Creates a new instance of ProfileToolbarComboBox */
    public ProfileToolbarComboBox() {
	for (int i = 0; i < actions.length; ++i) {
	    // Entries are added in array order, so debug comes before release.
	    this.addAction((CallableSystemAction)actions[i]);
	}
    }
    
}
