/*
 * Restores one window mode from a folder's attributes and child files, and saves a mode back into
 * such a folder. read() creates the mode in the given workspace from its name, icon URL, frame
 * type and dock side, then builds a TopComponentData for each child file and reports whether any
 * of them opened. write() stores the same attributes and then creates one child file for each
 * opened, persistent top component. The modeImpl field is set by read() or write() and then handed
 * to every TopComponentData, so the private helpers depend on it being set first.
 */
package com.sun.rave.windowmgr.layers;

import com.sun.rave.windowmgr.Debug;
import com.sun.rave.windowmgr.ModeImpl;
import com.sun.rave.windowmgr.PersistenceManager;
import com.sun.rave.windowmgr.WindowManagerImpl;
import com.sun.rave.windowmgr.WorkspaceImpl;

import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.openide.ErrorManager;
import org.openide.filesystems.FileObject;
import org.openide.windows.TopComponent;
import org.openide.windows.Workspace;

public class ModeData {
    /**
     * Folder that holds the mode's attributes; each data file directly inside it describes one top
     * component.
     */
    FileObject modFileObject = null;
    private Workspace workspace = null;
    private ModeImpl modeImpl = null;
    
    public ModeData(WorkspaceImpl ws, FileObject file) {
        modFileObject = file;
        workspace = ws;
    }
    
    /**
     * Returns true when at least one child top component was opened or marked always opened. Any
     * exception is printed, and the value computed up to that point is returned.
     */
    public boolean read() {
        boolean opened = false;
        try {
            String name = (String)modFileObject.getAttribute("name");
            URL url = (URL)modFileObject.getAttribute("iconUrl");
            modeImpl = (ModeImpl)workspace.createMode(name, null, url);
            String frameType = (String)modFileObject.getAttribute("frameType");
            // Frame type and dock side are applied only when the attribute exists; otherwise the
            // mode keeps whatever createMode gave it.
            if (frameType != null)
                modeImpl.setFrameType(frameType);
            String dockSide = (String)modFileObject.getAttribute("dockSide");
            if (dockSide != null)
                modeImpl.setConstraints(dockSide);
            // Top components are read only after the frame type is set, because TopComponentData
            // checks getFrameType() for "multi_view".
            opened = readTopComponents();
            // This applies only to modes that still have no display name. An internal or
            // multi_view mode left with no top components is removed. A multi_view mode with
            // exactly one component takes that component's name.
            if (modeImpl.getDisplayName() == null){
                TopComponent tcs[] = modeImpl.getTopComponents();
                if ((tcs.length == 0) && ("internal".equals(frameType) ||
                        "multi_view".equals(frameType)) ) {
                    WindowManagerImpl.getInstance().removeMode(modeImpl);
                }
                if ((tcs.length == 1) && "multi_view".equals(frameType)){
                    //After a restart the multiview modes don't persist their names
                    //So use the first TC's name
                    modeImpl.setDisplayName(tcs[0].getName());
                }
            }
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }

        return opened;
    }
    /**
     * Any exception is printed, and the steps after it are skipped, so an attribute failure also
     * skips writing the top components.
     */
    public void write(ModeImpl mode, boolean documentsOnly) {
        this.modeImpl = mode;
        try {
            modFileObject.setAttribute("name", modeImpl.getName());
            modFileObject.setAttribute("frameType", modeImpl.getFrameType());
            modFileObject.setAttribute("dockSide", modeImpl.getConstraints());
            modFileObject.setAttribute("iconUrl", modeImpl.getIconURL());
            writeTopComponents(documentsOnly);
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    private boolean readTopComponents() {
        boolean opened = false;
        // getData(false) lists only the direct data files. Every file is read even after one has
        // opened.
        Enumeration tcs = modFileObject.getData(false);
        while (tcs.hasMoreElements()) {
            TopComponentData tcData = new TopComponentData(this.modeImpl, (FileObject)tcs.nextElement());
            if (tcData.read()) opened = true;
        }
        return opened;
    }

    private void writeTopComponents(boolean documentsOnly) {
        List tcList = Arrays.asList(modeImpl.getTopComponents());

        TopComponent topComp = null;
        for (Iterator iter = tcList.iterator(); iter.hasNext();) {
            topComp = (TopComponent)iter.next();
            // Closed components are left out of the saved mode.
            if (!topComp.isOpened()) continue;
            if (topComp == null) {
                Debug.print(this, "save", modeImpl.toString() + " TopComponent null - " + iter);
                continue;
            }
            PersistenceManager pm = PersistenceManager.getDefault();
            try{
                String curId = pm.lookupIdWithoutCreation(topComp);
                // In a documents-only save, the component whose id is "welcome" is not written.
                if (documentsOnly && "welcome".equals(curId)){
                    continue;
                }
                // TopComponent that is not persistent should not be
                // persisted.
                if (pm.isPersistent(topComp, curId, modeImpl.getWorkspace()) == false) {
                    Debug.print(this, "save", " TopComponent non persistent - " + topComp.getName());
                    continue;
                }

                // Each component gets a child file named after getName(). Any exception from the
                // lookup, the creation or the write is wrapped in an IllegalStateException and
                // reported at informational level, and the loop continues with the next component.
                FileObject tcFile = modFileObject.createData(topComp.getName());
                TopComponentData tcData = new TopComponentData(this.modeImpl, tcFile);
                tcData.write(topComp, documentsOnly);
            } catch(Exception exc){
                IllegalStateException ise = new IllegalStateException("Failed to " +
                        "save TopComponent="+topComp
                    +", name="+(topComp==null ? null : topComp.getName()));
                ise.initCause(exc);
                ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, ise);
            }
        }
    }
}
