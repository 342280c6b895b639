/*
 * Builds a toolbar combo box that offers the new-project and open-project actions, in that order,
 * adding each shared action instance as an entry.
 */
package com.sun.rave.project.actions;

import org.openide.awt.ToolbarComboBox;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.SystemAction;

public class AddProjectToolbarComboBox extends ToolbarComboBox {

    public AddProjectToolbarComboBox() {
        actions = (new SystemAction[] {
            SystemAction.get(NewProjectAction.class), SystemAction.get(OpenProjectAction.class)
        });
        for(int i = 0; i < actions.length; i++)
            addAction((CallableSystemAction)actions[i]);

    }

    SystemAction actions[];
}
