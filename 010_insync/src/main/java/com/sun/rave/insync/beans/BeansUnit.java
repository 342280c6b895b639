package com.sun.rave.insync.beans;

import com.sun.rave.insync.Model;
import com.sun.rave.insync.Util;
import com.sun.rave.insync.java.Block;
import com.sun.rave.insync.java.Clazz;
import com.sun.rave.insync.java.Expression;
import com.sun.rave.insync.java.Field;
import com.sun.rave.insync.java.JavaNode;
import com.sun.rave.insync.java.JavaUnit;
import com.sun.rave.insync.java.Method;
import com.sun.rave.insync.java.Statement;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AbstractDocument;

import org.openide.filesystems.FileObject;

/**
 * The beans of a bean class (e.g. a page bean), over the JavaUnit of its source: a bean is a
 * private field of the class with a public getter and setter. A bean that the class makes itself
 * (new TYPE()) has its properties set in the class's constructor: name.setX(value);
 */
public class BeansUnit {

    /** What precedes a statement of a method of a top-level class. */
    private static final String STATEMENT = "\n        "; // NOI18N

    protected final Model model;

    /**
     * Null while the bean class has no source; the edits below then do nothing.
     */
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
            // Cleared so that read() parses the new unit even when its text equals the old one.
            text = null;
        }
        // read() is called first so that the short circuit of || never skips it.
        return read() || found;
    }

    private boolean read() {
        String t = javaUnit == null ? null : currentText();
        // Null or unchanged text means the model is already current, so parsing again is skipped.
        if (t == null || t.equals(text)) {
            return false;
        }
        // The text is stored before the parse, so a failed parse is not retried until the text
        // changes; isBusted reports the failure.
        text = t;
        javaUnit.sync();
        return true;
    }

    /** Writes the source when the beans changed it. */
    public void flush() {
        if (javaUnit != null && javaUnit.isModified()) {
            javaUnit.flush();
            // Remembers what was written, so the next sync does not take this output as a change
            // and parse it again.
            text = currentText();
        }
    }

    public boolean isBusted() {
        return javaUnit != null && javaUnit.isBusted();
    }

    /** The text JavaUnit reads: the file's open document's, else the file's. */
    private String currentText() {
        // With true the file is not opened. An open editor may hold unsaved edits, so its text
        // wins over the file's.
        AbstractDocument doc = Util.retrieveDocument(javaUnit.getFileObject(), true);
        if (doc != null) {
            return new String(Util.loadDocumentBuffer(doc));
        }
        try (InputStream in = javaUnit.getFileObject().getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // An unreadable file reads as empty text rather than null.
            return ""; // NOI18N
        }
    }

    /** The bean class: the class named as its file. */
    public Clazz getThisClass() {
        // A busted unit gives no class, so every edit below does nothing until a sync succeeds.
        // Page1.java gives class Page1.
        return javaUnit == null || javaUnit.isBusted() ? null : javaUnit.getClazz(javaUnit.getFileObject().getName());
    }

    private static String accessor(String prefix, String name) {
        // ("get", "button1") gives getButton1. The name must not be empty, or charAt(0) throws.
        return prefix + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /** Adds a bean of the type: a private field of that name with its getter and setter. */
    public void addBeanField(String type, String name) {
        addBeanField(type, name, false);
    }

    /** Adds a bean of the type as above; with create, the field is made with new TYPE(). */
    public void addBeanField(String type, String name, boolean create) {
        Clazz c = getThisClass();
        // An existing field of that name leaves the class unchanged: no second field and no second
        // pair of accessors.
        if (c == null || c.getField(name) != null) {
            return;
        }
        Field f = c.addField(null, name, type);
        f.setModifiers(Modifier.PRIVATE);
        if (create) {
            // Type Button gives the initializer new Button(), so the type needs a no-argument
            // constructor.
            f.setInitializer(Expression.newInstance(f, null, "new " + type + "()")); // NOI18N
        }
        addAccessors(c, type, name);
    }

    private void addAccessors(Clazz c, String type, String name) {
        Method get = c.addMethod(null, accessor("get", name), type); // NOI18N
        get.setModifiers(Modifier.PUBLIC);
        get.addBody().addUnparsedStatements(null, STATEMENT + "return " + name + ";"); // NOI18N
        Method set = c.addMethod(null, accessor("set", name), "void"); // NOI18N
        set.setModifiers(Modifier.PUBLIC);
        // The parameter has the field's name, which is why the body assigns through this.
        set.addParameter(null, name, type);
        set.addBody().addUnparsedStatements(null, STATEMENT + "this." + name + " = " + name + ";"); // NOI18N
    }

    /**
     * Adds an action handler, a public method of that name giving the outcome (a Java expression,
     * e.g. a quoted string or null), unless the class has a method of that name.
     */
    public void addActionMethod(String name, String outcome) {
        Clazz c = getThisClass();
        // Any method of that name blocks the add, whatever its parameters are.
        if (c != null && c.getMethods(name).length == 0) {
            Method m = c.addMethod(null, name, "String"); // NOI18N
            m.setModifiers(Modifier.PUBLIC);
            // The outcome is pasted in as source, so a string outcome must come already quoted.
            m.addBody().addUnparsedStatements(null, STATEMENT + "return " + outcome + ";"); // NOI18N
        }
    }

    /** Removes a bean's field, its getter and setter and its settings. */
    public void removeBeanField(String name) {
        Clazz c = getThisClass();
        Field f = c == null ? null : c.getField(name);
        if (f == null) {
            return;
        }
        c.removeField(f);
        removeAccessors(c, name);
        // The trailing dot keeps bean button1 from matching the settings of button10.
        for (Statement s : getSettings(name + ".")) { // NOI18N
            getConstructorBody().removeStatement(s);
        }
    }

    private void removeAccessors(Clazz c, String name) {
        Method[] ms = c.getMethods();
        for (int i = 0; i < ms.length; i++) {
            String n = ms[i].getName();
            // Only the getter with no parameters and the setter with one are removed; other
            // overloads of those names stay.
            if ((n.equals(accessor("get", name)) && ms[i].getParameters().length == 0) // NOI18N
                    || (n.equals(accessor("set", name)) && ms[i].getParameters().length == 1)) { // NOI18N
                c.removeMethod(ms[i]);
            }
        }
    }

    /** Renames a bean's field, with a getter and setter of the new name; its settings follow. */
    public void renameBeanField(String oldName, String newName) {
        Clazz c = getThisClass();
        Field f = c == null ? null : c.getField(oldName);
        if (f != null) {
            // The type is read before the rename, because the new accessors are built with it.
            String type = f.getType().getFullname();
            removeAccessors(c, oldName);
            f.setName(newName);
            addAccessors(c, type, newName);
            for (Statement s : getSettings(oldName + ".")) { // NOI18N
                String text = getSource(s);
                getConstructorBody().removeStatement(s);
                // The name part is swapped: "b1.setText(x);" renamed to b2 becomes
                // "b2.setText(x);".
                getConstructorBody().addUnparsedStatements(null, STATEMENT + newName + text.substring(oldName.length()));
            }
        }
    }

    /** The body of the class's constructor, null if it has none. */
    private Block getConstructorBody() {
        Clazz c = getThisClass();
        // Method.INIT selects constructors; only the first one is used.
        Method[] ms = c == null ? new Method[0] : c.getMethods(Method.INIT);
        return ms.length > 0 ? ms[0].getBody() : null;
    }

    /** The constructor's statements whose text starts with the prefix. */
    private List<Statement> getSettings(String prefix) {
        List<Statement> found = new ArrayList<Statement>();
        Block body = getConstructorBody();
        Statement[] ss = body == null ? new Statement[0] : body.getStatements();
        for (int i = 0; i < ss.length; i++) {
            // The match is on trimmed text, so the prefix must match the statement's start
            // exactly, with no inner spaces.
            if (getSource(ss[i]).startsWith(prefix)) {
                found.add(ss[i]);
            }
        }
        return found;
    }

    /** The constructor's call of the bean's method (name.method(value);), null if there is none. */
    public Statement getBeanSetting(String name, String method) {
        // The open parenthesis keeps setText from matching setTextColor.
        List<Statement> found = getSettings(name + "." + method + "("); // NOI18N
        return found.isEmpty() ? null : found.get(0);
    }

    /** Makes the constructor call the bean's method with the value (Java source); null: no call. */
    public void setBeanSetting(String name, String method, String value) {
        Statement s = getBeanSetting(name, method);
        if (s != null) {
            // The old call is removed first, so a new value replaces it and a null value only
            // removes it.
            getConstructorBody().removeStatement(s);
        }
        // Without a constructor the value is dropped.
        if (value != null && getConstructorBody() != null) {
            getConstructorBody().addUnparsedStatements(null, STATEMENT + name + "." + method + "(" + value + ");"); // NOI18N
        }
    }

    /** The node's source text, trimmed. */
    public static String getSource(JavaNode n) {
        StringWriter w = new StringWriter();
        try {
            n.writeTo(w);
        } catch (IOException e) {
            // a StringWriter doesn't throw
        }
        // Trimmed so that prefix matches ignore leading indentation and newlines.
        return w.toString().trim();
    }

    /** The bean class's file was renamed from oldName: so is the class. */
    public void renameClass(FileObject fobj, String oldName) {
        if (fobj != getJavaFile()) {
            javaUnit = new JavaUnit(fobj, model.getOwner().getProjectClassLoader());
            text = null;
        }
        read();
        // The text just read still names the class by its old name; the class takes the new file
        // name.
        Clazz c = javaUnit == null ? null : javaUnit.getClazz(oldName);
        if (c != null) {
            c.setName(javaUnit.getFileObject().getName());
        }
    }

    /** The bean class's package is now pkg. */
    public void repackage(String pkg) {
        // Syncs first, so the package is set on the current text.
        sync();
        if (javaUnit != null && !javaUnit.isBusted()) {
            javaUnit.getPackage().setIdent(pkg);
        }
    }
}
