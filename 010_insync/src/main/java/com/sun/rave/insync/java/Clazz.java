package com.sun.rave.insync.java;

import com.sun.tools.javac.parser.Tokens;
import com.sun.tools.javac.tree.Tree;
import com.sun.tools.javac.util.List;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * Represent a class or interface in the higher level model.
 */
public class Clazz extends Member {
    public static final Clazz[] EMPTY_ARRAY = new Clazz[0];
    public static final int DEF_FLAGS = 0;

    int indent;

    /**
     * <li> between modifiers and <code>class</code>/<code>interface</code>
     * <li> between <code>class</code>/<code>interface</code> and name
     * <li> between name and extends
     * <li> between superclass and implements
     * <li> before <code>{</code>
     * <li> between last member and <code>}</code>
     */
    int midwhite, midwhite2, midwhite3, midwhite4, midwhite5, midwhite6;
    /**
     * True for anonymous class bodies. Their header is never written, and a constructor found in
     * their tree is not modelled.
     */
    boolean anon;
    /** comments between the last member and the closing brace */
    Comment tailComment;

    Identifier superclass;
    ArrayList interfaces;
    ArrayList members;

    Clazz(JavaNode parent, Tree.ClassDef tree, Clazz containing) {
        super(parent, tree, tree.name.toString(), tree.mods, containing);

        anon = false;

        // The indent is the column part of the whitespace before the class.
        indent = LineColumn.column(prewhite);
        midwhite = gatherPreWhite(tree.pos);
        popNextToken(Tokens.CLASS, Tokens.INTERFACE); // ensure class or interface

        midwhite2 = popNextWhite();
        popNextToken(Tokens.IDENTIFIER);

        midwhite3 = popNextWhite();
        popNextToken(Tokens.EXTENDS);
        if (tree.extending != null) {
            superclass = new Identifier(this, tree.extending);
            popNextToken(Tokens.IDENTIFIER);
        }

        midwhite4 = popNextWhite();
        // An interface lists its super-interfaces after "extends", so either keyword is accepted
        // here.
        popNextToken(Tokens.IMPLEMENTS, Tokens.EXTENDS);
        interfaces = new ArrayList(tree.implementing.length());
        for (List l = tree.implementing; l.nonEmpty(); l = l.tail)
            interfaces.add(new Identifier(this, (Tree)l.head));

        // eat the brace
        gatherMembers(tree);
    }

    /**
     * This is shared by the named and anonymous constructors. It consumes "{", builds the members,
     * then consumes "}", and must run after any header tokens.
     */
    private void gatherMembers(Tree.ClassDef tree) {
        midwhite5 = popNextWhite();
        popNextToken(Tokens.LBRACE);

        // build members
        members = new ArrayList(tree.defs.length());
        for (List l = tree.defs; l.nonEmpty(); l = l.tail) {
            Member m;
            // Fields, methods, nested classes and initializer blocks become members. Any other
            // definition is skipped.
            if (l.head instanceof Tree.VarDef)
                m = new Field(this, (Tree.VarDef)l.head, this);
            else if (l.head instanceof Tree.MethodDef) {
                // An anonymous class cannot declare a constructor in source, so an <init> in its
                // tree is left out.
                if (anon && ((Tree.MethodDef)l.head).name.toString().equals("<init>"))
                    m = null;
                else
                    m = new Method(this, (Tree.MethodDef)l.head, this);
            }
            else if (l.head instanceof Tree.ClassDef)
                m = new Clazz(this, (Tree.ClassDef)l.head, this);
            else if (l.head instanceof Tree.Block)
                m = new Initializer(this, (Tree.Block)l.head);
            else
                continue;
            if (m != null)
                members.add(m);
        }

        int end = findNextToken(Tokens.RBRACE);
        tailComment = gatherComment(end);
        midwhite6 = gatherPreWhite(end);
        popNextToken(Tokens.RBRACE);

    }

    /** An initializer block, static or not, written back with its modifiers and its block. */
    static class Initializer extends Member {
        Block body;

        Initializer(Clazz containing, Tree.Block tree) {
            super(containing, tree, "", tree.flags, containing);
            body = new Block(this, tree, LineColumn.column(prewhite));
        }

        protected int startingIndex(Tree tree) {
            return precedingModifiersIndex(tree);
        }

        public void writeTo(Writer w) throws IOException {
            super.writeTo(w);
            writeFlagsTo(w, flags);
            body.writeTo(w);
        }
    }

    /**
     * For an anonymous body no header tokens are consumed. The superclass comes from the caller,
     * and the indent comes from the parent's line.
     */
    Clazz(JavaNode parent, Tree.ClassDef tree, Clazz containing, Identifier superclass) {
        super(parent, tree, tree.name.toString(), tree.mods, containing);

        anon = true;

        indent = parent.getLineIndent();
        this.superclass = superclass;
        // eat the brace
        gatherMembers(tree);
    }

    Clazz(JavaNode parent, Tree.ClassDef tree) {
        this(parent, tree, null);
    }

    protected int startingIndex(Tree tree) {
        // An anonymous class, which has an empty name, starts at index 0 instead of at its
        // preceding modifiers.
        return (((Tree.ClassDef)tree).name.len == 0) ? 0 : precedingModifiersIndex(tree);
    }

    /**
     * Builds a new, empty class.
     * @param parent
     * @param name
     * @param containing the enclosing class, or null for a top-level class
     * @param anon true for an anonymous class body
     */
    Clazz(JavaNode parent, String name, Clazz containing, boolean anon) {
        super(parent, name, DEF_FLAGS, containing);
        this.anon = anon;

        // A top-level class is preceded by two line breaks at column 0. A named nested class goes
        // on a new line 4 deeper than its container, for example 8 inside a class at 4. An
        // anonymous body follows on the same line.
        if (containing == null) {
            indent = 0;
            prewhite = LineColumn.make(2, indent);
        }
        else {
            if (!anon) {
                indent = containing.indent + 4; // default
                prewhite = LineColumn.make(1, indent);
            }
            else {
                indent = parent.getLineIndent();
                prewhite = LineColumn.make(0, 1);
            }
        }
        // Every header gap is a single space, and the closing brace goes on its own line at the
        // class indent.
        midwhite5 = midwhite4 = midwhite3 = midwhite2 = midwhite = LineColumn.make(0, 1);
        midwhite6 = LineColumn.make(1, indent);

        interfaces = new ArrayList(0);
        members = new ArrayList(0);
    }

    public void writeTo(Writer w) throws IOException {
        super.writeTo(w);
        // the interface flag (0x200) is written as the keyword below
        writeFlagsTo(w, flags & ~0x200L);

        if (!anon) {
            writeWhiteTo(w, midwhite); // between '&flags' and 'class'

            final boolean isInterface = (flags & 0x200L) != 0;
            w.write(isInterface ? "interface" : "class");
            writeWhiteTo(w, midwhite2); // to the name

            w.write(getName());
            writeWhiteTo(w, midwhite3); // to extend/implement

            // An interface never writes a superclass. Its supertypes are written from the
            // interface list.
            if (!isInterface && superclass != null) {
                w.write("extends");
                superclass.writeTypeTo(w);
            }
            writeWhiteTo(w, midwhite4); // to implements

            if (!interfaces.isEmpty()) {
                w.write(isInterface ? "extends" : "implements");
                for (Iterator i = interfaces.iterator(); i.hasNext();) {
                    ((Identifier)i.next()).writeTypeTo(w);
                    // Commas go between entries only, never after the last one.
                    if (i.hasNext())
                        w.write(",");
                }
            }
        }

        writeWhiteTo(w, midwhite5); // to the open brace
        w.write("{");

        for (Iterator i = members.iterator(); i.hasNext();) {
            Member m = (Member)i.next();
            m.writeTo(w);
        }

        if (tailComment != null)
            tailComment.writeTo(w);
        writeWhiteTo(w, midwhite6); // to the close brace
        w.write("}");
    }

    /**
     * Return the name qualified by the unit's package, or the plain name in the default package.
     */
    public String getFullname() {
        // Returns the name qualified by the package, or the bare name when the package name is
        // null or empty.
        String pkg = unit.getPackage().getIdent().getFullname();
        if (pkg != null && pkg.length() > 0)
            return pkg + "." + getName();
        else
            return getName();
    }


    /**************** accessors & mutators ********************/

    public Identifier getSuperclass() {
        return superclass;
    }

    public Identifier[] getInterfaces() {
        // A new array is returned on each call, so callers cannot change the list through it.
        return (Identifier[])interfaces.toArray(new Identifier[interfaces.size()]);
    }

    public Identifier getInterface(String name) {
        for (Iterator i = interfaces.iterator(); i.hasNext();) {
            Identifier ident = (Identifier)i.next();
            if (ident.getFullname().equals(name))
                return ident;
        }
        return null;
    }

    /**
     * @param type class or interface name other than self
     * @return true iff <code>this</code> directly extends or implements <code>type</code>
     */
    public boolean isTypeOf(String type) {
        // Only direct supertypes are checked, by exact full-name comparison. Superclasses further
        // up the hierarchy are not searched.
        if (this.superclass != null && superclass.getFullname().equals(type))
            return true;

        for (Iterator i = interfaces.iterator(); i.hasNext();) {
            Identifier ident = (Identifier)i.next();
            if (ident.getFullname().equals(type))
                return true;
        }
        return false;
    }

    public Member[] getMembers() {
        return (Member[])members.toArray(Member.EMPTY_ARRAY);
    }

    public Field[] getFields() {
        // The first pass counts matching members and the second fills an array of exactly that
        // size.
        int c = 0;
        for (Iterator i = members.iterator(); i.hasNext();)
            if (i.next() instanceof Field)
                c++;

        Field[] fields = new Field[c];
        c = 0;
        for (Iterator i = members.iterator(); i.hasNext();) {
            Member m = (Member)i.next();
            if (m instanceof Field)
                fields[c++] = (Field)m;
        }
        return fields;
    }

    public Field getField(String name) {
        // inefficient
        for (Iterator i = members.iterator(); i.hasNext();) {
            Member m = (Member)i.next();
            if (m instanceof Field && m.getName().equals(name))
                return (Field)m;
        }
        return null;
    }


    /**
     * Return the methods matching the given name and types.
     * @param name method name or null to ignore
     * @param paramTypes method parameter types, null to ignore parameters and return type
     * @param returnType return type checked together with paramTypes
     */
    public Method[] getMethods(String name, Class[] paramTypes, Class returnType) {
        ArrayList methods = new ArrayList(members.size());
        for (Iterator i = members.iterator(); i.hasNext();) {
            Member m = (Member)i.next();
            if (m instanceof Method) {
                Method method = (Method)m;
                // A null name matches any name. The return type is checked only together with the
                // parameters, so passing null paramTypes ignores both.
                if ((name == null || m.getName().equals(name)) &&
                    (paramTypes == null || method.typesMatch(paramTypes, returnType)))
                    methods.add(method);
            }
        }
        return (Method[])methods.toArray(Method.EMPTY_ARRAY);
    }

    /**
     * @see #getMethods(String, Class[], Class)
     */
    public Method[] getMethods() {
        return getMethods(null, null, null);
    }

    /**
     * @see #getMethods(String, Class[], Class)
     */
    public Method[] getMethods(String name) {
        return getMethods(name, null, null);
    }

    /**
     * @see #getMethods(String, Class[], Class)
     */
    public Method[] getMethods(Class[] paramTypes, Class returnType) {
        return getMethods(null, paramTypes, returnType);
    }

    public Method getMethod(String name, Clazz[] paramTypes, Clazz returnType) {
        // inefficient
        for (Iterator i = members.iterator(); i.hasNext();) {
            Member m = (Member)i.next();
            if (m instanceof Method && m.getName().equals(name)) {
                Method method = (Method)m;
                if (method.typesMatch(paramTypes, returnType))
                    return method;
            }
        }
        return null;
    }

    public Method getMethod(String name, Class[] paramTypes) {
        // inefficient
        for (Iterator i = members.iterator(); i.hasNext();) {
            Member m = (Member)i.next();
            if (m instanceof Method && m.getName().equals(name)) {
                Method method = (Method)m;
                // No return type is supplied here, so the match depends on the parameter types.
                if (method.typesMatch(paramTypes, null))
                    return method;
            }
        }
        return null;
    }

    public Clazz[] getClasses() {
        int c = 0;
        for (Iterator i = members.iterator(); i.hasNext();)
            if (i.next() instanceof Clazz)
                c++;

        Clazz[] classes = new Clazz[c];
        c = 0;
        for (Iterator i = members.iterator(); i.hasNext();) {
            Member m = (Member)i.next();
            if (m instanceof Clazz)
                classes[c++] = (Clazz)m;
        }
        return classes;
    }

    public Clazz getClazz(String name) {
        // inefficient
        for (Iterator i = members.iterator(); i.hasNext();) {
            Member m = (Member)i.next();
            if (m instanceof Clazz && m.getName().equals(name))
                return (Clazz)m;
        }
        return null;
    }

    public void setSuperclass(String sc) {
        setDirty();
        superclass = new Identifier(this, sc);
    }

    public Identifier addInterface(JavaNode location, String s) {
        return null;
    }

    public Block addInitBlock(JavaNode location, String s) {
        return null;
    }

    public Field addField(Member location, String name, String type) {
        ListIterator li = getAddIterator(members, location);
        // An unknown location adds nothing and leaves the class unmarked.
        if (li == null)
            return null;

        setDirty();
        Field field = new Field(this, name, type, this);
        li.add(field);
        return field;
    }

    /**
     * Create a new method and add it to this class.
     * @param location member to add at
     * @param name the method's name
     * @param type the method's type name
     * @return the newly created method, or null if no insertion point was found
     */
    public Method addMethod(Member location, String name, String type) {
        ListIterator li = getAddIterator(members, location);
        if (li == null)
            return null;

        setDirty();
        Method method = new Method(this, name, type, this);
        li.add(method);
        return method;
    }

    public Clazz addClazz(Member location, String name) {
        ListIterator li = getAddIterator(members, location);
        if (li == null)
            return null;

        setDirty();
        // New nested classes are always named, never anonymous.
        Clazz clazz = new Clazz(this, name, this, false);
        li.add(clazz);
        return clazz;
    }

    /**
     * Remove the given interface from this's list of interfaces.
     * @param ifc the interface to remove, OK or no-op if not present
     */
    public void removeInterface(Identifier ifc) {
        // The identifier is disposed of and the class marked dirty only when it was actually in
        // the list.
        if (interfaces.remove(ifc)) {
            setDirty();
            ifc.dispose();
        }
    }

    public void removeInitBlock(Block block) {
    }

    /**
     * Remove the given field from this's list of members.
     * @param field the field to remove, OK or no-op if not present
     */
    public void removeField(Field field) {
        if (members.remove(field)) {
            setDirty();
            field.dispose();
        }
    }

    /**
     * Remove the given method from this's list of members.
     * @param method the method to remove, OK or no-op if not present
     */
    public void removeMethod(Method method) {
        if (members.remove(method)) {
            setDirty();
            method.dispose();
        }
    }

    /**
     * Remove the given clazz from this's list of members.
     * @param clazz the clazz to remove, OK or no-op if not present
     */
    public void removeClazz(Clazz clazz) {
        if (members.remove(clazz)) {
            setDirty();
            clazz.dispose();
        }
    }
}
