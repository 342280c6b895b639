package com.sun.rave.project.actions;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

public class AddExistingItemAction extends CallableSystemAction {

    public AddExistingItemAction() {
    }

    public String getName() {
        return NbBundle.getMessage(class$com$sun$rave$project$actions$AddExistingItemAction == null ? (class$com$sun$rave$project$actions$AddExistingItemAction = class$("com.sun.rave.project.actions.AddExistingItemAction")) : class$com$sun$rave$project$actions$AddExistingItemAction, "LBL_AddExistingItemAction");
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * Prints this action to standard output and does nothing else.
     */
    public void performAction() {
        System.out.println((new StringBuffer()).append("Action Performed: ").append(this).toString());
    }

    /**
     * Looks a class up by name and caches it in the static field on first use. A missing class is
     * rethrown as NoClassDefFoundError.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    static Class class$com$sun$rave$project$actions$AddExistingItemAction;
}
