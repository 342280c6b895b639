package com.sun.rave.insync;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.openide.cookies.EditorCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;

public class Util {
    /**
     * The document of a file open in an editor, or null.
     * @param openedOnly true: only if the file is open already; false: open it first
     */
    public static AbstractDocument retrieveDocument(FileObject fobj, boolean openedOnly) {
        try {
            EditorCookie ec = (EditorCookie)DataObject.find(fobj).getCookie(EditorCookie.class);
            // The file type has no editor support, so there is no document.
            if (ec == null)
                return null;
            // With openedOnly a closed file is never opened here, and the call gives null.
            if (ec.getDocument() == null && !openedOnly)
                ec.open();
            Document doc = ec.getDocument();
            // Only an AbstractDocument has the readLock that loadDocumentBuffer needs.
            return doc instanceof AbstractDocument ? (AbstractDocument)doc : null;
        } catch (DataObjectNotFoundException e) {
            return null;
        }
    }

    /** The text of a document. */
    public static char[] loadDocumentBuffer(AbstractDocument doc) {
        // The read lock keeps writers out between getLength and getText, so the length matches the
        // text read.
        doc.readLock();
        try {
            return doc.getText(0, doc.getLength()).toCharArray();
        } catch (BadLocationException e) {
            // A bad range gives an empty buffer rather than an exception.
            return new char[0];
        } finally {
            doc.readUnlock();
        }
    }
}
