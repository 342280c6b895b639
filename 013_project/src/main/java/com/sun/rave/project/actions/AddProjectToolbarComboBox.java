package com.sun.rave.project.actions;

import org.openide.awt.ToolbarComboBox;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.SystemAction;

public class AddProjectToolbarComboBox extends ToolbarComboBox {

    /**
     * Actions are added in array order, New Project before Open Project. Both are shared instances
     * and must be CallableSystemAction, or the cast in the loop throws ClassCastException.
     */
    public AddProjectToolbarComboBox() {
        actions = (new SystemAction[] {
            SystemAction.get(class$com$sun$rave$project$actions$NewProjectAction == null ? (class$com$sun$rave$project$actions$NewProjectAction = class$("com.sun.rave.project.actions.NewProjectAction")) : class$com$sun$rave$project$actions$NewProjectAction), SystemAction.get(class$com$sun$rave$project$actions$OpenProjectAction == null ? (class$com$sun$rave$project$actions$OpenProjectAction = class$("com.sun.rave.project.actions.OpenProjectAction")) : class$com$sun$rave$project$actions$OpenProjectAction)
        });
        for(int i = 0; i < actions.length; i++)
            addAction((CallableSystemAction)actions[i]);

    }

    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    SystemAction actions[];
    static Class class$com$sun$rave$project$actions$NewProjectAction;
    static Class class$com$sun$rave$project$actions$OpenProjectAction;
}
