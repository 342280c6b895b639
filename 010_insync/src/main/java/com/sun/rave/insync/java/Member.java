/*
 * Holds a class member's name, modifier flags and containing class. One constructor builds from a
 * parsed tree, so JavaNode gathers its comment and whitespace. The other constructor makes a new
 * member. The setters mark the unit modified so the change is written back.
 */
package com.sun.rave.insync.java;

import com.sun.tools.javac.tree.Tree;

/** A member of a class: a field, method or class, with its name and modifier flags. */
public abstract class Member extends JavaNode {
    public static final Member[] EMPTY_ARRAY = {};

    String name;
    long flags;
    Clazz containingClass;

    Member(JavaNode parent, Tree tree, String name, long mods, Clazz containing) {
        super(parent, tree);
        this.name = name;
        this.flags = mods;
        this.containingClass = containing;
    }

    /** A new member. */
    Member(JavaNode parent, String name, int flags, Clazz containing) {
        super(parent);
        this.name = name;
        this.flags = flags;
        this.containingClass = containing;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        setDirty();
        this.name = name;
    }

    public long getModifiers() {
        return flags;
    }

    /**
     * Unlike setName, which marks the unit modified on every call, this marks it only when the
     * flags change.
     */
    public void setModifiers(long m) {
        if (flags != m) {
            setDirty();
            flags = m;
        }
    }
}
