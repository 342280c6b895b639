package com.sun.rave.project.model;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.openide.ErrorManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DOM helpers used by the writers and readers of the project's XML files (the project file,
 * the recent lists, the template folder list, library definitions).
 */
public class ProjectDOM {

    /**
     * Static helpers only; never instantiated.
     */
    private ProjectDOM() {
    }

    /**
     * Create an empty document.
     */
    public static Document createDocument() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            // Turns the checked parser configuration failure into an unchecked one, since callers
            // cannot recover.
            throw new IllegalStateException("No XML document builder: " + e);
        }
    }

    /**
     * Append a new element with the given tag to parent and return it.
     */
    public static Node insertNode(Document document, Node parent, String tag) {
        Element element = document.createElement(tag);
        parent.appendChild(element);
        return element;
    }

    /**
     * Append a new element with the given tag and one attribute to parent and return it.
     */
    public static Node insertNode(Document document, Node parent, String tag,
            String attribute, String value) {
        Element element = (Element) insertNode(document, parent, tag);
        element.setAttribute(attribute, value);
        return element;
    }

    /**
     * Write the document, indented, to the file at path, creating its folder if needed.
     * A failure is reported and leaves the old file as it was.
     */
    public static void writeXml(String path, Document document) {
        File file = new File(path);
        // The new content goes to a temporary file first, so a failed transform never touches the
        // current file.
        File tmp = new File(path + ".tmp");
        File old = new File(path + ".old");
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // Namespaced output key for the JDK's Xalan-based transformer; it sets a four-space
            // indent.
            t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            t.transform(new DOMSource(document), new StreamResult(tmp));
            // Clears a stale backup, since renameTo may fail when the target exists.
            old.delete();
            // The current file is kept as .old until the new one is in place.
            if (file.exists() && !file.renameTo(old)) {
                throw new java.io.IOException("Cannot replace " + path);
            }
            if (!tmp.renameTo(file)) {
                // Puts the previous file back when the new one cannot take its name.
                if (old.exists()) {
                    old.renameTo(file);
                }
                throw new java.io.IOException("Cannot write " + path);
            }
            old.delete();
        } catch (Exception e) {
            // Any failure drops the partial output; the notice is informational, so callers see no
            // error.
            tmp.delete();
            ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
        }
    }

    /**
     * Read the XML file at path; null if it is missing or cannot be parsed.
     */
    public static Document parse(String path) {
        File file = new File(path);
        // A directory or a missing path both give null, as a parse failure does.
        if (!file.isFile()) {
            return null;
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        } catch (Exception e) {
            ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
            return null;
        }
    }
}
