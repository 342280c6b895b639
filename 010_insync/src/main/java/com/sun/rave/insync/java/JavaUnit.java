package com.sun.rave.insync.java;

import com.sun.rave.insync.Unit;
import com.sun.rave.insync.Util;
import com.sun.tools.javac.tree.Tree;
import com.sun.tools.javac.util.List;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;

import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.FileUtil;

/**
 * The model of a Java source file (a page's bean): its package, imports and classes, built by Builder from
 * the file's text (or from its open document's), and written back from the model with its comments, line
 * breaks and indentation. Names of types resolve against the class path given and the source path: the
 * folder of the file system that holds the file.
 */
public class JavaUnit extends Unit {
    SourceBuffer source;
    BufferRunQueue runs;
    Symbols symbols;
    /** The end positions of the trees the model is built from. */
    Map endPositions;
    /**
     * Used until a build reads the file's own line separator.
     */
    String lineSeparator = "\n";

    Package pkg;
    ArrayList imports = new ArrayList();
    ArrayList classes = new ArrayList();
    /** The text after the last class. */
    String tail = "";

    private final URLClassLoader classLoader;
    private JavaNode stopNode;

    public JavaUnit(FileObject fobj, URLClassLoader classLoader) {
        super(fobj);
        // With no class loader given, an empty one: names resolve only against the source path.
        this.classLoader = classLoader != null ? classLoader : new URLClassLoader(new URL[0]);
    }

    public boolean sync() {
        char[] buf;
        try {
            // An open document is read first, so unsaved edits are parsed.
            AbstractDocument doc = Util.retrieveDocument(fobj, true);
            if (doc != null)
                buf = Util.loadDocumentBuffer(doc);
            else {
                InputStream in = fobj.getInputStream();
                try {
                    // Read as UTF-8, the charset flush writes the file in.
                    buf = new String(in.readAllBytes(), StandardCharsets.UTF_8).toCharArray();
                } finally {
                    in.close();
                }
            }
            FileSystem fs = fobj.getFileSystem();
            // Null when the file system is not on disk; the builder then gets no source path.
            File root = FileUtil.toFile(fs.getRoot());
            SourceBuffer source = new SourceBuffer(buf, buf.length);
            BufferRunQueue runs = new BufferRunQueue();
            // a Builder for each read: its log counts the errors of every parse it has made
            Builder builder = new Builder(fs, classLoader, root != null ? root.getPath() : null);
            Tree.TopLevel tree = builder.buildTree(fobj.getPath(), fobj, source, runs);
            // Errors are kept even when a tree was built; the unit is busted only when there is no
            // tree.
            errors = builder.getErrors();
            busted = tree == null;
            if (busted)
                return false;
            // Set only after a successful parse, so a failed sync leaves the previous model. They
            // are set before build because nodes read them while they are built.
            this.source = source;
            this.runs = runs;
            build(tree);
            return true;
        } catch (IOException e) {
            busted = true;
            return false;
        }
    }

    private void build(Tree.TopLevel tree) {
        symbols = new Symbols();
        endPositions = tree.endPositions;
        String text = new String(source.buf, 0, source.length);
        int eol = text.indexOf('\n');
        // "\r\n" when the first '\n' follows a '\r'; "\r" only when there is no '\n' but a '\r';
        // else "\n". One separator is used for the whole written file.
        lineSeparator = eol > 0 && text.charAt(eol - 1) == '\r' ? "\r\n" : eol < 0 && text.indexOf('\r') >= 0 ? "\r" : "\n";
        // Nodes take runs from the start, in text order.
        runs.reset();
        // Package, imports, then classes in source order, the order they take the runs; other
        // top-level trees make no node.
        pkg = new Package(this, tree);
        imports.clear();
        classes.clear();
        for (List l = tree.defs; l.nonEmpty(); l = l.tail) {
            if (l.head instanceof Tree.Import)
                imports.add(new Import(pkg, (Tree.Import)l.head));
            else if (l.head instanceof Tree.ClassDef)
                classes.add(new Clazz(pkg, (Tree.ClassDef)l.head));
        }
        BufferRun rest = runs.peekNext();
        // Text after the last run the nodes took is kept as it stands and written back unchanged.
        tail = rest != null ? text.substring(rest.getStart()) : "";
        // A fresh build matches the text, so flush does nothing until an edit.
        modified = false;
    }

    /** Writes the model's text. */
    public void writeTo(Writer w) throws IOException {
        pkg.writeTo(w);
        for (Iterator i = imports.iterator(); i.hasNext();)
            ((Import)i.next()).writeTo(w);
        for (Iterator i = classes.iterator(); i.hasNext();)
            ((Clazz)i.next()).writeTo(w);
        w.write(tail);
    }

    /** Writes a changed model into the file's open document, or else into the file. */
    public void flush() {
        // An unchanged model is never written, so the text stays exactly as read.
        if (!modified)
            return;
        StringWriter w = new StringWriter();
        try {
            writeTo(w);
            AbstractDocument doc = Util.retrieveDocument(fobj, true);
            if (doc != null)
                doc.replace(0, doc.getLength(), w.toString(), null);
            else {
                FileLock lock = fobj.lock();
                try {
                    OutputStream out = fobj.getOutputStream(lock);
                    out.write(w.toString().getBytes(StandardCharsets.UTF_8));
                    out.close();
                } finally {
                    lock.releaseLock();
                }
            }
            // Cleared only after a successful write, so a failed flush is tried again next time.
            modified = false;
        } catch (IOException | BadLocationException e) {
            org.openide.ErrorManager.getDefault().notify(e);
        }
    }

    /**
     * The offset in the written text where a node's own text starts (after its comments and whitespace).
     */
    public int getPosition(JavaNode node) {
        StringWriter w = new StringWriter();
        // The node's checkStop throws after its comment and whitespace; the length written is then
        // its offset. It is -1 if the node is never written.
        stopNode = node;
        try {
            writeTo(w);
        } catch (EOFException e) {
            return w.getBuffer().length();
        } catch (IOException e) {
        } finally {
            // Cleared so later writes run to the end.
            stopNode = null;
        }
        return -1;
    }

    boolean stopWriteOn(JavaNode node) {
        return node == stopNode;
    }

    /** Measures the whitespace that starts at start: line breaks, then the column (tabs to multiples of 8). */
    int measureWhitespace(int start) {
        int lines = 0, column = 0;
        char[] buf = source.buf;
        for (int i = start; i < source.length && Character.isWhitespace(buf[i]); i++) {
            char ch = buf[i];
            // "\r\n" counts as one break, at its '\n'; a lone '\r' counts as one. "\n\t  x" gives
            // 1 line, column 10.
            if (ch == '\n' || (ch == '\r' && (i + 1 >= source.length || buf[i + 1] != '\n'))) {
                lines++;
                column = 0;
            } else if (ch == '\t')
                column = (column / 8 + 1) * 8;
            else if (ch != '\r')
                column++;
        }
        return LineColumn.make(lines, column);
    }

    public Package getPackage() {
        return pkg;
    }

    /**
     * What makes a name visible without its package: the import of that name ("a.b.C" or "a.b.*"), else
     * for "p.*" the package clause when p is this unit's package, or a class of this unit when p names it.
     */
    public JavaNode getImport(String name) {
        for (Iterator i = imports.iterator(); i.hasNext();) {
            Import imp = (Import)i.next();
            if (imp.getIdent().getFullname().equals(name))
                return imp;
        }
        // "com.x.*" matches the package com.x; "com.x.Page1.*" matches a class of this unit named
        // com.x.Page1. An import of the same name wins.
        if (name.endsWith(".*")) {
            String owner = name.substring(0, name.length() - 2);
            if (owner.equals(pkg.getIdent().getFullname()))
                return pkg;
            for (Iterator i = classes.iterator(); i.hasNext();) {
                Clazz c = (Clazz)i.next();
                if (c.getFullname().equals(owner))
                    return c;
            }
        }
        return null;
    }

    /** The top-level class of this name, or null. */
    public Clazz getClazz(String name) {
        for (Iterator i = classes.iterator(); i.hasNext();) {
            Clazz c = (Clazz)i.next();
            // Simple names of top-level classes only.
            if (c.getName().equals(name))
                return c;
        }
        return null;
    }
}
