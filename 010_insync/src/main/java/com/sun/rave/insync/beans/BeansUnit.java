package com.sun.rave.insync.beans;

import com.sun.rave.insync.Model;
import com.sun.rave.insync.Util;
import com.sun.rave.insync.java.Clazz;
import com.sun.rave.insync.java.Field;
import com.sun.rave.insync.java.JavaUnit;
import com.sun.rave.insync.java.Method;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;

import javax.swing.text.AbstractDocument;

import org.openide.filesystems.FileObject;

/**
 * The beans of a bean class (e.g. a page bean), over the JavaUnit of its source: a bean is a
 * private field of the class with a public getter and setter.
 */
public class BeansUnit {

    /** What precedes a statement of a method of a top-level class. */
    private static final String STATEMENT = "\n        "; // NOI18N

    protected final Model model;

    private JavaUnit javaUnit;

    /** The Java text as last read or written. */
    private String text;

    public BeansUnit(Model model) {
        this.model = model;
    }

    /** The bean class's source file, null while there is none. */
    protected FileObject findJavaFile() {
        return javaUnit == null ? null : javaUnit.getFileObject();
    }

    /** The bean class's source, null while there is none. */
    public JavaUnit getJavaUnit() {
        return javaUnit;
    }

    public FileObject getJavaFile() {
        return javaUnit == null ? null : javaUnit.getFileObject();
    }

    /**
     * Finds the source (it may come or go) and reads it again when it changed; returns whether it
     * was read anew.
     */
    public boolean sync() {
        FileObject f = findJavaFile();
        boolean found = f != getJavaFile();
        if (found) {
            javaUnit = f == null ? null : new JavaUnit(f, model.getOwner().getProjectClassLoader());
            text = null;
        }
        return read() || found;
    }

    private boolean read() {
        String t = javaUnit == null ? null : currentText();
        if (t == null || t.equals(text)) {
            return false;
        }
        text = t;
        javaUnit.sync();
        return true;
    }

    /** Writes the source when the beans changed it. */
    public void flush() {
        if (javaUnit != null && javaUnit.isModified()) {
            javaUnit.flush();
            text = currentText();
        }
    }

    public boolean isBusted() {
        return javaUnit != null && javaUnit.isBusted();
    }

    /** The text JavaUnit reads: the file's open document's, else the file's. */
    private String currentText() {
        AbstractDocument doc = Util.retrieveDocument(javaUnit.getFileObject(), true);
        if (doc != null) {
            return new String(Util.loadDocumentBuffer(doc));
        }
        try (InputStream in = javaUnit.getFileObject().getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return ""; // NOI18N
        }
    }

    /** The bean class: the class named as its file. */
    public Clazz getThisClass() {
        return javaUnit == null || javaUnit.isBusted() ? null : javaUnit.getClazz(javaUnit.getFileObject().getName());
    }

    private static String accessor(String prefix, String name) {
        return prefix + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /** Adds a bean of the type: a private field of that name with its getter and setter. */
    public void addBeanField(String type, String name) {
        Clazz c = getThisClass();
        if (c == null || c.getField(name) != null) {
            return;
        }
        c.addField(null, name, type).setModifiers(Modifier.PRIVATE);
        Method get = c.addMethod(null, accessor("get", name), type); // NOI18N
        get.setModifiers(Modifier.PUBLIC);
        get.addBody().addUnparsedStatements(null, STATEMENT + "return " + name + ";"); // NOI18N
        Method set = c.addMethod(null, accessor("set", name), "void"); // NOI18N
        set.setModifiers(Modifier.PUBLIC);
        set.addParameter(null, name, type);
        set.addBody().addUnparsedStatements(null, STATEMENT + "this." + name + " = " + name + ";"); // NOI18N
    }

    /**
     * Adds an action handler, a public method of that name giving the outcome (a Java expression,
     * e.g. a quoted string or null), unless the class has a method of that name.
     */
    public void addActionMethod(String name, String outcome) {
        Clazz c = getThisClass();
        if (c != null && c.getMethods(name).length == 0) {
            Method m = c.addMethod(null, name, "String"); // NOI18N
            m.setModifiers(Modifier.PUBLIC);
            m.addBody().addUnparsedStatements(null, STATEMENT + "return " + outcome + ";"); // NOI18N
        }
    }

    /** Removes a bean's field and its getter and setter. */
    public void removeBeanField(String name) {
        Clazz c = getThisClass();
        Field f = c == null ? null : c.getField(name);
        if (f == null) {
            return;
        }
        c.removeField(f);
        Method[] ms = c.getMethods();
        for (int i = 0; i < ms.length; i++) {
            String n = ms[i].getName();
            if ((n.equals(accessor("get", name)) && ms[i].getParameters().length == 0) // NOI18N
                    || (n.equals(accessor("set", name)) && ms[i].getParameters().length == 1)) { // NOI18N
                c.removeMethod(ms[i]);
            }
        }
    }

    /** Renames a bean's field, with a getter and setter of the new name. */
    public void renameBeanField(String oldName, String newName) {
        Clazz c = getThisClass();
        Field f = c == null ? null : c.getField(oldName);
        if (f != null) {
            String type = f.getType().getFullname();
            removeBeanField(oldName);
            addBeanField(type, newName);
        }
    }

    /** The bean class's file was renamed from oldName: so is the class. */
    public void renameClass(FileObject fobj, String oldName) {
        if (fobj != getJavaFile()) {
            javaUnit = new JavaUnit(fobj, model.getOwner().getProjectClassLoader());
            text = null;
        }
        read();
        Clazz c = javaUnit == null ? null : javaUnit.getClazz(oldName);
        if (c != null) {
            c.setName(javaUnit.getFileObject().getName());
        }
    }

    /** The bean class's package is now pkg. */
    public void repackage(String pkg) {
        sync();
        if (javaUnit != null && !javaUnit.isBusted()) {
            javaUnit.getPackage().setIdent(pkg);
        }
    }
}
