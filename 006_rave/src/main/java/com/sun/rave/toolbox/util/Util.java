package com.sun.rave.toolbox.util;

import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.model.Project;

import java.io.File;

import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.LocalFileSystem;
import org.openide.filesystems.Repository;

/** Helpers of the palette. */
public class Util {
    /** The project the IDE works on now, or null. */
    public static Project getProject() {
        return ProjectManager.getInstance().getCurrentProject();
    }

    /** Mounts the folder as a file system of the repository; null when it cannot be. */
    public static FileSystem mountFS(String dir) {
        try {
            LocalFileSystem fs = new LocalFileSystem();
            // Any failure, including a folder that cannot be a root, is logged as informational
            // and gives null; nothing is mounted then.
            fs.setRootDirectory(new File(dir));
            Repository.getDefault().addFileSystem(fs);
            return fs;
        } catch (Exception e) {
            ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
            return null;
        }
    }

    public static void unmountFS(FileSystem fs) {
        // Takes a file system that mountFS returned.
        Repository.getDefault().removeFileSystem(fs);
    }

    /** Shows the message as a warning and waits until the user has read it. */
    public static void warnUser(String message) {
        NotifyDescriptor d = new NotifyDescriptor.Message(message, NotifyDescriptor.WARNING_MESSAGE);
        // notify blocks until the user closes the message.
        DialogDisplayer.getDefault().notify(d);
    }
}
