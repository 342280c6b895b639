/*
 * Wraps a private javac Context set up with -nowarn, source level 1.4, a classpath built from the
 * class loader's URLs, and the sourcepath. buildTree scans a SourceBuffer with the package's own
 * scanner factory, parses it, enters the tree and attributes only the queued classes that belong
 * to it. Each call records the source and file that error() uses to turn positions into
 * ParserAnnotations, which getErrors returns. When javac needs a class that exists only as source,
 * ClassReader calls complete, which parses the file through parse and enters it. buildTree must
 * run before error or getErrors, because it creates errorList and sets lastSourceBuffer.
 */
package com.sun.rave.insync.java;

import com.sun.rave.insync.ParserAnnotation;
import com.sun.rave.insync.Util;
import com.sun.tools.javac.code.Symtab;
import com.sun.tools.javac.comp.Attr;
import com.sun.tools.javac.comp.Enter;
import com.sun.tools.javac.comp.Env;
import com.sun.tools.javac.comp.Todo;
import com.sun.tools.javac.jvm.ClassReader;
import com.sun.tools.javac.parser.Parser;
import com.sun.tools.javac.tree.Tree;
import com.sun.tools.javac.tree.TreeMaker;
import com.sun.tools.javac.util.Context;
import com.sun.tools.javac.util.List;
import com.sun.tools.javac.util.Name;
import com.sun.tools.javac.util.Options;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

import javax.swing.text.AbstractDocument;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;

/**
 * Parses and attributes Java sources with javac, and completes classes from source files.
 */
public class Builder implements ClassReader.SourceCompleter {
    FileSystem fileSystem;
    String sourcepath;

    Context context = new Context(); // holds non-global singletons

    Options options = makeOptions(context);
    Name.Table names = Name.Table.instance(context);
    Log log = new Log(context, this);
    ArrayList errorList;

    ClassReader reader = ClassReader.instance(context);
    TreeMaker make = TreeMaker.instance(context);
    Enter enter = Enter.instance(context);
    Todo todo = Todo.instance(context);
    Symtab syms = null;
    Attr attr = Attr.instance(context);
    Scanner.Factory scannerfx = Scanner.Factory.instanceX(context);
    com.sun.tools.javac.parser.Scanner.Factory scannerf = Scanner.Factory.instance(context);
    Parser.Factory parserf = Parser.Factory.instance(context);

    // source and file of the current parse, used when reporting errors
    protected SourceBuffer lastSourceBuffer;
    protected FileObject lastFileObject;

    static Options makeOptions(Context context) {
        Options options = Options.instance(context);
        options.put("-nowarn", "true");
        options.put("-source", "1.4");
        return options;
    }

    public Builder(FileSystem fileSystem, URLClassLoader cl, String sourcepath) {
        this.fileSystem = fileSystem;
        this.sourcepath = sourcepath;

        try {
            this.syms = Symtab.instance(context);
        } catch (com.sun.tools.javac.code.Symbol.CompletionFailure ex) {
            log.error(0, ex.getMessage(), null);
        }

        // class path
        URL[] pathUrls = cl.getURLs();
        StringBuffer cp = new StringBuffer();
        // For example, URLs with paths /a/x.jar and /b/classes/ produce "/a/x.jar" + separator +
        // "/b/classes/" + separator, ending with a trailing separator.
        for (int i = 0; i < pathUrls.length; i++)
            cp.append(pathUrls[i].getPath()).append(File.pathSeparator);
        options.put("-classpath", cp.toString());
        options.put("-sourcepath", sourcepath);

        // Registering here makes ClassReader hand classes found only as source files to
        // complete().
        reader.sourceCompleter = this;
    }

    public void error(int pos, String text) {
        int line = pos == -1 ? 0 : lastSourceBuffer.getLineNumber(pos) + 1;
        ParserAnnotation annotation = new ParserAnnotation(text, lastFileObject, line, 0);
        errorList.add(annotation);
    }

    Tree.TopLevel buildTree(String name, FileObject fileObject, SourceBuffer source,
        BufferRunQueue runs) {

        // A new error list is started for each parse, so getErrors reports only this source.
        this.errorList = new ArrayList();
        this.lastSourceBuffer = source;
        this.lastFileObject = fileObject;

        com.sun.tools.javac.parser.Scanner scanner = scannerfx.newScanner(source, runs);
        Parser parser = parserf.newParser(scanner, false);
        Tree.TopLevel tree = parser.compilationUnit();
        // If any errors were reported, the tree is not entered or attributed, and the caller gets
        // null.
        if (log.nerrors > 0)
            return null;
        tree.sourcefile = names.fromString(name);

        enter.main(List.make(tree));
        try {
            while (todo.nonEmpty()) {
                Env env = (Env)todo.next();
                if (env.toplevel == tree)
                    attr.attribClass(env.tree.pos, env.enclClass.sym);
            }
        } catch (Exception e) {
            // An exception during attribution is printed, and the tree is still returned as far as
            // it was attributed.
            System.err.println("Caught "+e+" in B.buildTree attributing class: "+tree.sourcefile);
            e.printStackTrace();
        }

        return tree;
    }

    // called through complete() when the class reader needs a class from source
    public Tree.TopLevel parse(String filename, InputStream input) {
        com.sun.tools.javac.parser.Scanner scanner = null;

        // check to see if the class is an open file
        if (filename.startsWith(sourcepath)) {

            // The extra 1 skips the separator after the sourcepath: sourcepath "/src" and filename
            // "/src/a/B.java" give "a/B.java".
            String relname = filename.substring(sourcepath.length() + 1);
            FileObject fo = fileSystem.findResource(relname);
            if (fo != null) {

                AbstractDocument doc = Util.retrieveDocument(fo, true);
                if (doc != null) {
                    int len = doc.getLength();
                    char[] buf = Util.loadDocumentBuffer(doc);
                    // When a document is available for the file, its buffer is scanned and the
                    // input stream is only closed, not read.
                    scanner = scannerf.newScanner(buf, len);
                }
            }
        }

        // open it up, if it's passed-in
        if (input != null) {
            try {
                if (scanner == null)
                    scanner = scannerf.newScanner(input, null);
                input.close();
            } catch (IOException e) {
                System.err.println("B.parse error reading file "+filename);
            }
        }

        // empty tree if there was nothing to scan
        Tree.TopLevel tree;
        if (scanner != null) {
            Parser parser = parserf.newParser(scanner, false);
            tree = parser.compilationUnit();
            tree.sourcefile = names.fromString(filename);
        }
        else
            tree = make.TopLevel(Tree.Annotation.emptyList, null, Tree.emptyList);
        return tree;
    }

    public void complete(com.sun.tools.javac.code.Symbol.ClassSymbol c, String filename, InputStream f)
        throws com.sun.tools.javac.code.Symbol.CompletionFailure {
        Tree tree = parse(filename, f);
        enter.complete(List.make(tree), c);
        // No environment for c means the parsed file did not declare the class that was requested.
        if (enter.getEnv(c) == null)
            throw new ClassReader.BadClassFile(c, filename,
                "file.doesnt.contain.class "+c.fullname);
    }

    public ParserAnnotation[] getErrors() {
        // The shared empty array is returned when there are no errors.
        if (errorList.size() == 0)
            return ParserAnnotation.EMPTY_ARRAY;
        return (ParserAnnotation[])errorList.toArray(new ParserAnnotation[errorList.size()]);
    }
}
// end of class Builder
