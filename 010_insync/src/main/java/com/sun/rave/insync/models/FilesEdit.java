package com.sun.rave.insync.models;

import com.sun.rave.insync.Model;
import com.sun.rave.insync.Util;
import com.sun.rave.insync.markup.MarkupUnit;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.text.AbstractDocument;
import javax.swing.undo.AbstractUndoableEdit;

import org.openide.filesystems.FileObject;

/**
 * The change an edit of a model made to its files' texts (a file's editor's text while it is open
 * in one): undo writes back what they held before the edit, redo what they held after it; the
 * model then reads them again.
 */
class FilesEdit extends AbstractUndoableEdit {

    private final Model model;

    private final String name;

    private final List<FileObject> files = new ArrayList<FileObject>();

    private final List<String> before = new ArrayList<String>();

    private final List<String> after = new ArrayList<String>();

    /** Takes what the files hold before the edit, which the name names. */
    FilesEdit(Model model, FileObject[] fobjs, String name) {
        this.model = model;
        this.name = name;
        // Null files are skipped. files, before and after stay index-aligned.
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
            changed |= !Objects.equals(before.get(i), after.get(i));
        }
        return changed;
    }

    public String getPresentationName() {
        return name == null ? "" : name; // NOI18N
    }

    public void undo() {
        // super.undo comes first, so an edit that cannot be undone throws before any file is
        // written.
        super.undo();
        write(before);
    }

    public void redo() {
        super.redo();
        write(after);
    }

    private void write(List<String> texts) {
        for (int i = 0; i < files.size(); i++) {
            if (texts.get(i) != null) {
                MarkupUnit.writeText(files.get(i), texts.get(i), StandardCharsets.UTF_8);
            }
        }
        // The model reads the files again only after all of them are written.
        model.sync();
    }

    private static String read(FileObject f) {
        // An open editor's text takes precedence over the disk, so unsaved changes are captured.
        AbstractDocument doc = Util.retrieveDocument(f, true);
        if (doc != null) {
            return new String(Util.loadDocumentBuffer(doc));
        }
        try (InputStream in = f.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Null means the file is left alone when this edit is undone or redone.
            return null;
        }
    }
}
