/*
 * Stand-in for the old javac API (com.sun.tools.javac.*) that 010_insync's Java source model is written
 * against; no served package holds it in that form. Parsing is handed to javaparser-core. Written from its
 * callers only; see README "Stand-ins".
 */
package com.sun.tools.javac.jvm;

import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.code.Symbol.ClassSymbol;
import com.sun.tools.javac.code.Symbol.CompletionFailure;
import com.sun.tools.javac.code.Symbol.PackageSymbol;
import com.sun.tools.javac.code.Symtab;
import com.sun.tools.javac.util.Context;
import com.sun.tools.javac.util.Name;
import com.sun.tools.javac.util.Options;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Finds classes by name: those entered from the sources compiled, those in the source path (-sourcepath),
 * which its source completer reads, and those in the class path (-classpath) and the platform's classes.
 */
public class ClassReader {
    static final Context.Key<ClassReader> classReaderKey = new Context.Key<ClassReader>();

    /** Reads a class of the source path from its source file. */
    public interface SourceCompleter {
        void complete(ClassSymbol c, String filename, InputStream f) throws CompletionFailure;
    }

    public static class BadClassFile extends CompletionFailure {
        public BadClassFile(ClassSymbol c, String classFile, String message) {
            super(c, classFile + ": " + message);
        }
    }

    public SourceCompleter sourceCompleter;

    private final Context context;
    private final Options options;
    private final Name.Table names;
    private final HashMap<String, ClassSymbol> classes = new HashMap<String, ClassSymbol>();
    private final HashSet<String> missing = new HashSet<String>();
    private final HashMap<String, PackageSymbol> packages = new HashMap<String, PackageSymbol>();
    private URLClassLoader classPath;

    protected ClassReader(Context context) {
        context.put(classReaderKey, this);
        this.context = context;
        options = Options.instance(context);
        names = Name.Table.instance(context);
    }

    public static ClassReader instance(Context context) {
        ClassReader r = context.get(classReaderKey);
        return r != null ? r : new ClassReader(context);
    }

    public PackageSymbol enterPackage(String fullname) {
        PackageSymbol p = packages.get(fullname);
        if (p == null) {
            if (fullname.length() == 0)
                p = Symtab.instance(context).rootPackage;
            else {
                int dot = fullname.lastIndexOf('.');
                PackageSymbol owner = enterPackage(dot < 0 ? "" : fullname.substring(0, dot));
                p = new PackageSymbol(names.fromString(fullname.substring(dot + 1)), names.fromString(fullname), owner);
            }
            packages.put(fullname, p);
        }
        return p;
    }

    /** The symbol of a class named in source, owned by a package or a class; made on first use. */
    public ClassSymbol enterClass(String name, Symbol owner) {
        String full, flat;
        if (owner instanceof ClassSymbol) {
            full = ((ClassSymbol)owner).fullname + "." + name;
            flat = ((ClassSymbol)owner).flatname + "$" + name;
        } else {
            String pkg = ((PackageSymbol)owner).fullname.toString();
            full = flat = pkg.length() == 0 ? name : pkg + "." + name;
        }
        ClassSymbol c = classes.get(full);
        if (c == null) {
            c = new ClassSymbol(names.fromString(name), names.fromString(full), flat, owner);
            classes.put(full, c);
            missing.remove(full);
        }
        if (owner instanceof ClassSymbol) {
            ClassSymbol o = (ClassSymbol)owner;
            if (o.members == null)
                o.members = new HashMap<String, ClassSymbol>();
            o.members.put(name, c);
        }
        return c;
    }

    /** The top-level class of this full name, or null where there is none. */
    public ClassSymbol loadClass(String fullname) {
        // A class not found gives null, remembered as missing; javac's loadClass throws
        // CompletionFailure.
        ClassSymbol c = classes.get(fullname);
        if (c != null || missing.contains(fullname))
            return c;
        int dot = fullname.lastIndexOf('.');
        PackageSymbol pkg = enterPackage(dot < 0 ? "" : fullname.substring(0, dot));
        String sourcepath = options.get("-sourcepath");
        File source = sourcepath == null ? null
            : new File(sourcepath + File.separator + fullname.replace('.', File.separatorChar) + ".java");
        // The source file always wins here; by default javac takes the newer of source and class
        // file.
        if (source != null && source.isFile() && sourceCompleter != null) {
            c = enterClass(fullname.substring(dot + 1), pkg);
            try {
                sourceCompleter.complete(c, source.getPath(), new FileInputStream(source));
                return c;
            } catch (CompletionFailure | IOException e) {
                classes.remove(fullname);
                c = null;
            }
        }
        if (classPath().getResource(fullname.replace('.', '/') + ".class") != null)
            return enterClass(fullname.substring(dot + 1), pkg);
        missing.add(fullname);
        return null;
    }

    /** The member class of this name of c, or null. */
    public ClassSymbol memberClass(ClassSymbol c, String name) {
        if (c.members != null && c.members.containsKey(name))
            return c.members.get(name);
        if (classes.containsKey(c.fullname + "." + name))
            return classes.get(c.fullname + "." + name);
        if (c.members == null && classPath().getResource(c.flatname.replace('.', '/') + "$" + name + ".class") != null)
            return enterClass(name, c);
        return null;
    }

    private URLClassLoader classPath() {
        if (classPath == null) {
            ArrayList<URL> urls = new ArrayList<URL>();
            // Without -classpath only platform classes; javac falls back to CLASSPATH or the
            // current directory.
            String cp = options.get("-classpath");
            if (cp != null)
                for (String entry : cp.split(File.pathSeparator))
                    try {
                        if (entry.length() > 0)
                            urls.add(new File(entry).toURI().toURL());
                    } catch (MalformedURLException e) {
                    }
            classPath = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
        }
        return classPath;
    }
}
