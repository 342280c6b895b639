package com.sun.rave.insync.java;

import com.sun.tools.javac.parser.Tokens;
import com.sun.tools.javac.tree.Tree;

import java.io.IOException;
import java.io.Writer;

/**
 * A variable declaration: a field's, a local variable's, a parameter's or a catch's: type, name and
 * initializer. A field or a local variable statement writes the modifiers before it; a parameter writes
 * them itself. The whitespace before it is its type's.
 */
public class Variable extends Expression {
    public static final Variable[] EMPTY_ARRAY = {};

    long flags;
    Identifier type;
    boolean sharedType; // a for loop's later variable: its type is the first one's and is not written
    int midwhite;   // between type and name
    String name;
    int eqwhite;    // between name and '='
    Expression init;

    Variable(JavaNode parent, Tree.VarDef tree) {
        super(parent, tree);
        flags = tree.mods;
        // The type's text starts at its leftmost leaf: java of java.util.List.
        int typePos = TreeUtil.leftLeaf(tree.vartype).pos;
        // javac gives the later variables of a declaration the first one's type, whose text is read: a field or
        // local variable of these is written as a declaration of its own, on its own line at the declaration's indent
        boolean later = typePos < unit.runs.peekNext().getStart();
        type = new Identifier(this, tree.vartype);
        // Only a for loop leaves the type off: "for (int i = 0, j = 0;" writes j = 0 without it.
        sharedType = later && parent instanceof Statement.ForLoop;
        if (later && (parent instanceof Field || parent instanceof Statement.Var)) {
            // A later variable takes one line break and the indent of the line its type is on; a
            // type at column 4 gives make(1, 4).
            int line = unit.source.lineStarts[unit.source.getLineNumber(typePos)];
            parent.prewhite = LineColumn.make(1, LineColumn.column(unit.measureWhitespace(line)));
            // One space separates the type from the modifiers written before it; none when there
            // are none.
            type.prewhite = LineColumn.make(0, flags != 0 ? 1 : 0);
        }
        // tree.pos is the name's position: the whitespace between type and name.
        midwhite = gatherPreWhite(tree.pos);
        name = tree.name.toString();
        popNextToken(Tokens.IDENTIFIER);
        if (tree.init != null) {
            // Whitespace before '='; what follows it is taken by the initializer's node.
            eqwhite = popNextWhite();
            popNextToken(Tokens.EQ);
            init = Expression.newInstance(this, tree.init);
        }
    }

    protected int startingIndex(Tree tree) {
        // No gathering at the start: the whitespace before the declaration is its type's.
        return -1;
    }

    /** A new variable, to be given its type and name. */
    Variable(JavaNode parent) {
        this(parent, "", "void");
    }

    Variable(JavaNode parent, String name, String type) {
        super(parent);
        this.name = name;
        this.type = new Identifier(this, type);
        // A new variable writes "type name = init" with single spaces.
        midwhite = LineColumn.make(0, 1);
        eqwhite = LineColumn.make(0, 1);
    }

    public void writeTo(Writer w) throws IOException {
        writeCommentTo(w);
        // Checked before the modifiers and type, so the position is where the declaration's text
        // starts.
        checkStop();
        // A field or a local variable statement writes the modifiers itself; here there is no
        // space after them, which the type's prewhite gives.
        if (!(parent instanceof Field) && !(parent instanceof Statement.Var))
            writeFlagsTo(w, flags);
        if (!sharedType)
            type.writeTypeTo(w);
        writeWhiteTo(w, midwhite);
        w.write(name);
        if (init != null) {
            writeWhiteTo(w, eqwhite);
            w.write("=");
            init.writeTo(w);
        }
    }

    protected void calcValue() {
        if (init != null)
            value = init.getValue();
    }

    public long getModifiers() {
        return flags;
    }

    public void setModifiers(long m) {
        if (flags != m) {
            setDirty();
            // modifiers now stand before the type: it needs a space after them
            if (flags == 0 && type.prewhite == 0)
                type.prewhite = LineColumn.make(0, 1);
            flags = m;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        setDirty();
        this.name = name;
    }

    public Identifier getType() {
        return type;
    }

    public void setType(Symbol type) {
        this.type.setSymbol(type);
    }

    public void setType(String type) {
        this.type.setSymbol(type);
    }

    public Expression getInitializer() {
        return init;
    }

    public void setInitializer(Expression init) {
        setDirty();
        // The old initializer is disposed; null removes it and no "=" is written.
        if (this.init != null)
            this.init.dispose();
        this.init = init;
    }
}
