/*
 * Restores or saves one workspace from a folder: its "name" and "toolbarConfig" attributes, plus
 * one subfolder per mode, each handled by ModeData. read() creates the workspace before reading
 * modes, because each ModeData needs the workspaceImpl to create its mode in. write() sets that
 * same field before writing the modes.
 */
package com.sun.rave.windowmgr.layers;

import com.sun.rave.windowmgr.ModeImpl;
import com.sun.rave.windowmgr.WorkspaceImpl;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;

import org.openide.filesystems.FileObject;
import org.openide.windows.WindowManager;

public class WorkspaceData {
    FileObject wsFileObject = null;
    private WindowManager windowManager = null;
    private WorkspaceImpl workspaceImpl = null;
    
    public WorkspaceData(WindowManager wm, FileObject file) {
        wsFileObject = file;
        windowManager = wm;
    }
    
    public boolean read() {
        boolean opened = false;
        try {
            String name = (String)wsFileObject.getAttribute("name");
            // The stored name is used as both the workspace's name and its display name.
            workspaceImpl = (WorkspaceImpl)windowManager.createWorkspace(name, name);
            String toolbarConfig = (String)wsFileObject.getAttribute("toolbarConfig");
            // The toolbar configuration is applied even when the attribute is missing, which
            // passes null.
            workspaceImpl.setToolbarConfigName(toolbarConfig);
            opened = readModes();
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }
        
        return opened;
    }
    
    public void write(WorkspaceImpl ws, boolean documentsOnly) {
        try {
            this.workspaceImpl = ws;
            wsFileObject.setAttribute("name", workspaceImpl.getName());
            wsFileObject.setAttribute("toolbarConfig", workspaceImpl.getToolbarConfigName());
            writeModes(documentsOnly);
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }
        
    }
    /**
     * Every direct subfolder is read as a mode; returns true if any mode opened a component.
     */
    private boolean readModes() {
        boolean opened = false;
        ModeImpl activeMode = null;
        Enumeration modes = wsFileObject.getFolders(false);
        while (modes.hasMoreElements()) {
            ModeData modeData = new ModeData(workspaceImpl, (FileObject)modes.nextElement());
            if (modeData.read()) opened = true;
        }

        return opened;
    }

    /**
     * Each mode is written to a folder named after the mode. A failure is printed and the loop
     * moves on to the next mode.
     */
    private void writeModes(boolean documentsOnly) {
        Set modes = workspaceImpl.getModes();
        Iterator iter = modes.iterator();
        while (iter.hasNext()) {
            ModeImpl modeImpl = (ModeImpl)iter.next();
            //don't persist desktop mode when saving docs only
            if( documentsOnly && "desktop".equals(modeImpl.getFrameType()))
                continue;

            try {
                FileObject modeFolder = wsFileObject.createFolder(modeImpl.getName());
                ModeData modeData = new ModeData(workspaceImpl, modeFolder);
                modeData.write(modeImpl, documentsOnly);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

}
