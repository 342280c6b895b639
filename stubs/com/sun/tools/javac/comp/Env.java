/*
 * Stand-in for the old javac API (com.sun.tools.javac.*) that 010_insync's Java source model is written
 * against; no served package holds it in that form. Parsing is handed to javaparser-core. Written from its
 * callers only; see README "Stand-ins".
 */
package com.sun.tools.javac.comp;

import com.sun.tools.javac.tree.Tree;

/** Where a class was entered: its tree, its compilation unit and its class definition. */
public class Env {
    /**
     * javac's Env also links outer environments.
     */
    public Tree tree;
    public Tree.TopLevel toplevel;
    public Tree.ClassDef enclClass;

    Env(Tree.ClassDef tree, Tree.TopLevel toplevel) {
        this.tree = tree;
        this.toplevel = toplevel;
        this.enclClass = tree;
    }
}
