/*
 * Stand-in for the old javac API (com.sun.tools.javac.*) that 010_insync's Java source model is written
 * against; no served package holds it in that form. Parsing is handed to javaparser-core. Written from its
 * callers only; see README "Stand-ins".
 */
package com.sun.tools.javac.code;

/** The type of a tree or symbol: the type that a type symbol names. */
public class Type {
    /**
     * javac's Type also carries a tag.
     */
    public Symbol tsym;

    public Type(Symbol tsym) {
        this.tsym = tsym;
    }

    /** The type of a name that does not resolve. */
    public static class ErrorType extends Type {
        public ErrorType() {
            super(null);
        }
    }
}
