/*
 * Reads and writes the whole window layout under one folder: an "activeWorkspace" attribute plus
 * one subfolder per workspace, each handled by WorkspaceData. read() reads every subfolder as a
 * workspace and then sets the main state to READY. write() first deletes the existing subfolders
 * except "Components", then creates one fresh folder for each current workspace.
 */
package com.sun.rave.windowmgr.layers;

import com.sun.rave.windowmgr.StateManager;
import com.sun.rave.windowmgr.WorkspaceImpl;

import java.util.Enumeration;

import org.openide.filesystems.FileObject;
import org.openide.windows.WindowManager;
import org.openide.windows.Workspace;

public class WindowManagerData {
   FileObject wmFileObject = null;
    /**
     * Taken once at construction and passed to every WorkspaceData.
     */
    private WindowManager windowManagerImpl = WindowManager.getDefault();
    String activeWorkspace = "editing";

    public WindowManagerData(FileObject file) {
        this.wmFileObject = file;
    }

    public boolean read() {
        boolean opened = false;
        try {
            // Replaces the "editing" default even when the attribute is absent, in which case it
            // becomes null.
            activeWorkspace = (String) wmFileObject.getAttribute("activeWorkspace");
            opened = readWorkspaces();
            // READY is set only if no exception escapes while the workspaces are read.
            StateManager.getDefault().setMainState(StateManager.READY);
        }  catch (Exception exc) {
            exc.printStackTrace();
        }

        return opened;
    }

    public void write(boolean documentsOnly) {
        try {
            Workspace ws = windowManagerImpl.getCurrentWorkspace();
            wmFileObject.setAttribute("activeWorkspace", ws.getName());
            writeWorkspaces(documentsOnly);
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    private boolean readWorkspaces() {
        boolean opened = false;
        // Direct subfolders only; returns true if any workspace reported an opened component.
        Enumeration workspaces = wmFileObject.getFolders(false);
        while (workspaces.hasMoreElements()) {
            WorkspaceData wsData = new WorkspaceData(this.windowManagerImpl, (FileObject) workspaces.nextElement());
            if (wsData.read()) opened = true;
        }
        return opened;
    }

    private void writeWorkspaces(boolean documentsOnly) {

        //remove previous workspaces in the filesystem
        Enumeration workspaces = wmFileObject.getFolders(false);
        while (workspaces.hasMoreElements()) {
            FileObject folder = (FileObject) workspaces.nextElement();
            try {
                // "Components" is kept. Every other old workspace folder is deleted so that
                // workspaces no longer present are not restored later. A failed delete is printed
                // and the loop continues.
                if ("Components".equals(folder.getName())) continue;
                folder.delete();
            }catch(Exception exc) {
                exc.printStackTrace();
            }
        }
        // Each workspace is written to a folder named after it. A failure is printed and does not
        // stop the remaining workspaces.
        Workspace allWorkspaces[] = WindowManager.getDefault().getWorkspaces();
        for (int i = 0; i < allWorkspaces.length; i++) {
            try {
                FileObject wsFolder = wmFileObject.createFolder(allWorkspaces[i].getName());
                WorkspaceData wsData = new WorkspaceData(windowManagerImpl, wsFolder);
                wsData.write((WorkspaceImpl) allWorkspaces[i], documentsOnly);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }
}
