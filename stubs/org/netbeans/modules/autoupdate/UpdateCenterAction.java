/*
 * Stand-in for the desktop platform's update centre (org.netbeans.modules.autoupdate), which this project does
 * not hold: the host's part only. Written from this project's callers only; see README "Stand-ins".
 * Asks each update-centre type registered in the system file system's folder Services/AutoupdateType for the
 * URL it would connect to, and shows them. No connection is made; no update centre runs.
 */
package org.netbeans.modules.autoupdate;

import java.io.IOException;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.cookies.InstanceCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataObject;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class UpdateCenterAction extends org.openide.util.actions.CallableSystemAction {
    public void performAction() {
        StringBuffer urls = new StringBuffer();
        FileObject folder = Repository.getDefault().getDefaultFileSystem().findResource("Services/AutoupdateType"); // NOI18N
        FileObject[] types = folder == null ? new FileObject[0] : folder.getChildren();
        for (int i = 0; i < types.length; i++) {
            try {
                InstanceCookie ic = (InstanceCookie) DataObject.find(types[i]).getCookie(InstanceCookie.class);
                Object type = ic == null ? null : ic.instanceCreate();
                if (type instanceof XMLAutoupdateType) {
                    urls.append('\n').append(types[i].getName()).append(": ") // NOI18N
                            .append(((XMLAutoupdateType) type).getConnectionURL());
                }
            } catch (IOException | ClassNotFoundException e) {
                ErrorManager.getDefault().notify(e);
            }
        }
        NotifyDescriptor d = new NotifyDescriptor.Message(NbBundle.getMessage(UpdateCenterAction.class, "MSG_URLs", urls));
        d.setTitle(getName());
        DialogDisplayer.getDefault().notify(d);
    }

    protected boolean asynchronous() { return false; }
    public String getName() { return NbBundle.getMessage(UpdateCenterAction.class, "UpdateCenter"); }
    public HelpCtx getHelpCtx() { return HelpCtx.DEFAULT_HELP; }
}
