package com.sun.rave.insync.java;

import com.sun.tools.javac.parser.Tokens;
import com.sun.tools.javac.tree.Tree;

import java.io.IOException;
import java.io.Writer;

/**
 * Class to represent identifiers which refer to types or variables
 * or fields or methods.
 */

public class Identifier extends Expression {
    
    Symbol sym;
    
    /**
     * Constructor for creating an Identifier object from
     * an existing identifier in the Java text.
     */
    Identifier(JavaNode parent, Tree tree) {
        super(parent, tree);
        sym = unit.symbols.getSymbol(tree);
        popNextToken(Tokens.IDENTIFIER);
    }
    
    protected int startingIndex(Tree tree) {
        // Starts at the leftmost leaf, so a qualified name such as a.b.c begins at "a".
        return TreeUtil.leftLeaf(tree).pos;
    }
    
    /**
     * Constructor for creating a new Identifier object from
     * the ident name and a tag from Symbols.
     */
    public Identifier(JavaNode parent, String name, int tag) {
        super(parent);
        sym = unit.symbols.getSymbol(name, tag);
    }
    
    /**
     * Constructor for creating a new Identifier object from
     * the ident name and with a default tag.
     */
    public Identifier(JavaNode parent, String name) {
        // IDENT is the same default that setSymbol(String) uses.
        this(parent, name, Tree.IDENT);
    }
    
    /**
     * Constructor for creating a new Identifier object from
     * a tag from Symbols and a default name of void.
     */
    public Identifier(JavaNode parent, int tag) {
        // The name is "void" and only the tag varies.
        this(parent, "void", tag);
    }
    
    /**
     * Override default name generation because we create a name
     * at construction for non-existent identifiers.
     */
    protected void calcValue() {
    }
    
    /**
     * Writes the full name. writeTypeTo writes the best name for this unit instead.
     */
    public void writeTo(Writer w) throws IOException {
        super.writeTo(w);
        w.write(sym.getFullName());
    }
    
    public void writeTypeTo(Writer w) throws IOException {
        super.writeTo(w);
        sym.getOwner();
        w.write(sym.getBestName(unit));
    }

    /**
     * For array symbols only the base name is written here. The dimensions come from
     * writeArrayDimsTo, which writes nothing for non-array symbols.
     */
    public void writeArrayBaseTo(Writer w) throws IOException {
        super.writeTo(w);
        if ( sym instanceof Symbol.ArraySymbol ) {
            w.write(((Symbol.ArraySymbol)sym).getBaseName(unit));
        } else {
            w.write(sym.getBestName(unit));
        }
    }

    public void writeArrayDimsTo(Writer w) throws IOException {
        if ( sym instanceof Symbol.ArraySymbol ) {
            w.write(((Symbol.ArraySymbol)sym).getDimsName());
        }
    }
    
    /**
     * Get the symbol associated with this identifier.
     */
    public Symbol getSymbol() {
        return sym;
    }

    /**
     * Get the local name of the identifer that this identifier
     * represents.
     */
    public String getName() {
        return sym.getName();
    }

    /**
     * Get the full name of the identifer that this identifier
     * represents.
     */
    public String getFullname() {
        return sym.getFullName();
    }
    
    /**
     * Marked dirty before the symbol changes, so the next write reflects the new name.
     */
    public void setSymbol(Symbol sym) {
        setDirty();
        this.sym = sym;
    }
    
    /**
     * The symbol is looked up again in the unit's symbol table rather than edited in place.
     */
    public void setSymbol(String ident, int tag) {
        setDirty();
        sym = unit.symbols.getSymbol(ident, tag);
    }
    
    public void setSymbol(String ident) {
        setSymbol(ident, Tree.IDENT);
    }
    
    public String toString() {
        return getFullname();
    }
}
