package com.sun.rave.insync.models;

import com.sun.rave.insync.Model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

import org.openide.ErrorManager;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;

/**
 * The change an edit of a model made to its files: undo writes back what they held before the
 * edit, redo what they held after it; the model then reads them again.
 */
class FilesEdit extends AbstractUndoableEdit {

    private final Model model;

    private final List<FileObject> files = new ArrayList<FileObject>();

    private final List<byte[]> before = new ArrayList<byte[]>();

    private final List<byte[]> after = new ArrayList<byte[]>();

    /** Takes what the files hold before the edit. */
    FilesEdit(Model model, FileObject[] fobjs) {
        this.model = model;
        for (FileObject f : fobjs) {
            if (f != null) {
                files.add(f);
                before.add(read(f));
            }
        }
    }

    /** Takes what the files hold after the edit; returns whether the edit changed any of them. */
    boolean end() {
        boolean changed = false;
        for (int i = 0; i < files.size(); i++) {
            after.add(read(files.get(i)));
            changed |= !java.util.Arrays.equals(before.get(i), after.get(i));
        }
        return changed;
    }

    public void undo() {
        super.undo();
        write(before);
    }

    public void redo() {
        super.redo();
        write(after);
    }

    private void write(List<byte[]> contents) {
        try {
            for (int i = 0; i < files.size(); i++) {
                FileLock lock = files.get(i).lock();
                try (OutputStream out = files.get(i).getOutputStream(lock)) {
                    out.write(contents.get(i));
                } finally {
                    lock.releaseLock();
                }
            }
        } catch (IOException e) {
            ErrorManager.getDefault().notify(e);
        }
        model.sync();
    }

    private static byte[] read(FileObject f) {
        try (InputStream in = f.getInputStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
