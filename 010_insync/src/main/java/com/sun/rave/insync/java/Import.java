/*
 * Represents an import declaration as an Identifier for the imported name, written back as import,
 * the identifier and a semicolon.
 */
package com.sun.rave.insync.java;

import com.sun.tools.javac.parser.Tokens;
import com.sun.tools.javac.tree.Tree;

import java.io.IOException;
import java.io.Writer;

public class Import extends JavaNode {
    
    public static final Import EMPTY_ARRAY[] = {};
    
    Identifier ident;
    
    Import(JavaNode parent, Tree.Import tree) {
        super(parent,tree);
        // Consumes a leading import keyword token from the run queue, so that the Identifier's own
        // token pop lands on the name.
        if ( unit.runs.peekNext() instanceof TokenRun ) {
            Tokens t = ((TokenRun)unit.runs.peekNext()).getToken();
            if ( t == Tokens.IMPORT )
                unit.runs.getNext();
        }
        ident = new Identifier(this, tree.qualid);
    }
    
    // Create a new simple Import.
    Import(JavaNode parent, String ident, boolean needsGap) {
        super(parent);
        // A new import starts one line down at column 0, or two lines down when needsGap is set.
        prewhite = LineColumn.make(needsGap?2:1,0);
        // New imports use TYPEIDENT, while setIdent(String) uses IDENT.
        this.ident = new Identifier(this, ident, Tree.TYPEIDENT);
    }
    
    public void writeTo(Writer w) throws IOException {
        super.writeTo(w);
        w.write("import");
        ident.writeTo(w);
        w.write(";");
    }
    
    public Identifier getIdent() {
        return ident;
    }
    
    public void setIdent(Symbol sym) {
        ident.setSymbol(sym);
    }
    
    public void setIdent(String sym) {
        ident.setSymbol(sym, Tree.IDENT);
    }
}
