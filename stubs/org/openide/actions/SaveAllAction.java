/*
 * Stand-in for the desktop platform host API (org.openide.actions), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * SaveAllAction: saves every modified DataObject through its SaveCookie.
 */
package org.openide.actions;

import org.openide.ErrorManager;
import org.openide.cookies.SaveCookie;
import org.openide.loaders.DataObject;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class SaveAllAction extends org.openide.util.actions.CallableSystemAction {
    /**
     * No isEnabled here, so this stays enabled with nothing modified; the platform's is disabled
     * until some DataObject is modified.
     */
    public void performAction() {
        DataObject.Registry registry = DataObject.getRegistry();
        DataObject[] modified = registry == null ? null : registry.getModified();
        for (int i = 0; modified != null && i < modified.length; i++) {
            SaveCookie save = (SaveCookie) modified[i].getCookie(SaveCookie.class);
            if (save != null) {
                try {
                    save.save();
                } catch (java.io.IOException e) {
                    ErrorManager.getDefault().notify(e);
                }
            }
        }
    }

    protected boolean asynchronous() { return false; }
    public String getName() { return NbBundle.getMessage(SaveAllAction.class, "SaveAll"); }
    public org.openide.util.HelpCtx getHelpCtx() { return HelpCtx.DEFAULT_HELP; }
}
