package com.sun.rave.project.actions;

import org.openide.util.NbBundle;

public class AddAction extends AddProjectAction {

    public AddAction() {
    }

    /**
     * Only the label differs from AddProjectAction; the submenu of new-project and open-project
     * entries is inherited unchanged.
     */
    public String getName() {
        return NbBundle.getMessage(class$com$sun$rave$project$actions$AddAction == null ? (class$com$sun$rave$project$actions$AddAction = class$("com.sun.rave.project.actions.AddAction")) : class$com$sun$rave$project$actions$AddAction, "LBL_Add");
    }

    /**
     * Looks a class up by name. A missing class is rethrown as NoClassDefFoundError, with the
     * lookup failure kept as its cause.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    static Class class$com$sun$rave$project$actions$AddAction;
}
