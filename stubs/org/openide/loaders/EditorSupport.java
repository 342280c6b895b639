/*
 * Stand-in for the desktop platform host API (org.openide.loaders), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * Open and edit a plain file in a text window (a JEditorPane: a selection can be dragged out, text dropped in);
 * while the text is changed and not saved, its DataObject is
 * modified and has a SaveCookie.
 */
package org.openide.loaders;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import javax.swing.JScrollPane;
import javax.swing.JEditorPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import org.openide.ErrorManager;
import org.openide.cookies.EditorCookie;
import org.openide.cookies.OpenCookie;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.windows.TopComponent;

final class EditorSupport implements OpenCookie, EditorCookie {
    private final DataObject obj;
    private TopComponent window;
    private JEditorPane text;
    private final SaveCookie save = new SaveCookie() {
        public void save() throws IOException { EditorSupport.this.save(); }
    };

    EditorSupport(DataObject obj) {
        this.obj = obj;
    }

    public void open() {
        if (window == null) {
            try (InputStream in = obj.getPrimaryFile().getInputStream()) {
                text = new JEditorPane("text/plain", new String(in.readAllBytes(), StandardCharsets.UTF_8)); // NOI18N
                text.setTransferHandler(new org.openide.text.TextTransferHandler());
                text.setDragEnabled(true);
            } catch (IOException e) {
                ErrorManager.getDefault().notify(e);
                return;
            }
            text.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) { modified(true); }
                public void removeUpdate(DocumentEvent e) { modified(true); }
                public void changedUpdate(DocumentEvent e) {}
            });
            window = new TopComponent(obj);
            window.setLayout(new BorderLayout());
            window.add(new JScrollPane(text));
            window.setName(obj.getPrimaryFile().getNameExt());
        }
        window.open();
        window.requestActive();
    }

    public javax.swing.text.Document getDocument() {
        return text == null ? null : text.getDocument();
    }

    private void modified(boolean m) {
        if (m == obj.isModified()) return;
        obj.setModified(m);
        if (m) obj.cookies.add(save);
        else obj.cookies.remove(save);
    }

    private void save() throws IOException {
        FileObject f = obj.getPrimaryFile();
        FileLock lock = f.lock();
        try (OutputStream out = f.getOutputStream(lock)) {
            out.write(text.getText().getBytes(StandardCharsets.UTF_8));
        } finally {
            lock.releaseLock();
        }
        modified(false);
    }
}
