/*
 * Gives the add-project submenu behavior a different localized menu label.
 */
package com.sun.rave.project.actions;

import org.openide.util.NbBundle;

public class AddAction extends AddProjectAction {

    public AddAction() {
    }

    public String getName() {
        return NbBundle.getMessage(AddAction.class, "LBL_Add");
    }
}
