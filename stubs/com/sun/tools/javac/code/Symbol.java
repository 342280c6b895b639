/*
 * Stand-in for the old javac API (com.sun.tools.javac.*) that 010_insync's Java source model is written
 * against; no served package holds it in that form. Parsing is handed to javaparser-core. Written from its
 * callers only; see README "Stand-ins".
 */
package com.sun.tools.javac.code;

import com.sun.tools.javac.util.Name;

import java.util.HashMap;

/** What a name stands for: a package, a class, a variable or a method. */
public abstract class Symbol {
    public Name name;
    public Symbol owner;
    public Type type;

    protected Symbol(Name name, Symbol owner) {
        this.name = name;
        this.owner = owner;
    }

    public String toString() {
        return name.toString();
    }

    public static abstract class TypeSymbol extends Symbol {
        protected TypeSymbol(Name name, Symbol owner) {
            super(name, owner);
            type = new Type(this);
        }
    }

    /** A package; its owner is the enclosing package, up to the root package, whose name is empty. */
    public static class PackageSymbol extends TypeSymbol {
        public Name fullname;

        public PackageSymbol(Name name, Name fullname, PackageSymbol owner) {
            super(name, owner);
            this.fullname = fullname;
        }

        public String toString() {
            return fullname.toString();
        }
    }

    /** A class or interface; its owner is its package or, for a member class, its class. */
    public static class ClassSymbol extends TypeSymbol {
        public Name fullname;
        /** The name of its class file: member classes joined with '$'. */
        public String flatname;
        /** Its member classes, for a class entered from source. */
        public HashMap<String, ClassSymbol> members;

        /**
         * Here flatname is a String; javac's ClassSymbol holds a Name.
         */
        public ClassSymbol(Name name, Name fullname, String flatname, Symbol owner) {
            super(name, owner);
            this.fullname = fullname;
            this.flatname = flatname;
        }

        public String toString() {
            return fullname.toString();
        }
    }

    public static class VarSymbol extends Symbol {
        public VarSymbol(Name name, Symbol owner) {
            super(name, owner);
        }
    }

    /** A method; operators are methods too. */
    public static class MethodSymbol extends Symbol {
        public MethodSymbol(Name name, Symbol owner) {
            super(name, owner);
        }
    }

    /** A symbol that stands for another one. */
    public static class DelegatedSymbol extends Symbol {
        protected Symbol other;

        public DelegatedSymbol(Symbol other) {
            // javac's DelegatedSymbol also copies other's type; this one leaves it null.
            super(other.name, other.owner);
            this.other = other;
        }
    }

    /** A class that cannot be read or found. */
    public static class CompletionFailure extends RuntimeException {
        public Symbol sym;

        public CompletionFailure(Symbol sym, String message) {
            super(message);
            this.sym = sym;
        }
    }
}
