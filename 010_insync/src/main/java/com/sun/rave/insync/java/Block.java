/*
 * Models a braced statement block as an editable list of statement nodes that can be written back
 * as Java source. The parsing constructor builds a child node for each real statement in the javac
 * tree, then takes the tail comment, the whitespace before the closing brace and the brace itself
 * from the token stream. writeTo replays the parts in source order: inherited output, "{", each
 * statement, the tail comment, tailwhite and "}". The add methods insert at the position
 * getAddIterator finds for a location and do nothing when it returns null; the add and remove
 * methods mark the block dirty only when the list actually changes.
 */
package com.sun.rave.insync.java;

import com.sun.tools.javac.parser.Tokens;
import com.sun.tools.javac.tree.Tree;
import com.sun.tools.javac.util.List;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

public class Block extends Statement {
    long flags;

    protected int indent;
    ArrayList statements;
    protected Comment tailComment;
    /**
     * whitespace before the closing brace.
     */
    public int tailwhite;

    Block(JavaNode parent, Tree.Block tree, int indent) {
        super(parent, tree);

        flags = tree.flags;
        // A negative indent means none was supplied, so the column of the block's end position in
        // the source is used instead.
        this.indent = indent >= 0 ? indent : unit.source.columnOf(tree.endpos);

        statements = new ArrayList(tree.stats.length());
        for (List l = tree.stats; l.nonEmpty(); l = l.tail) {
            Tree t = (Tree)l.head;
            // A statement positioned at or before the block itself cannot come from the text
            // inside the braces, so it is left out of statements and is never written back.
            if (t.pos > tree.pos) { // filter synthetic
                statements.add(newInstance(this, (Tree)l.head, -1));
            }
        }

        // tail comment
        tailComment = gatherComment(tree.endpos);

        // This is gathered after the tail comment, matching writeTo, which writes the comment,
        // then tailwhite, then the brace.
        tailwhite = gatherPreWhite(tree.endpos);
        popNextToken(Tokens.RBRACE);
    }

    /**
     * Builds an empty block with the given indent.
     */
    Block(JavaNode parent, int indent) {
        super(parent);
        prewhite = LineColumn.make(0, 1);
        flags = 0;
        this.indent = indent;
        statements = new ArrayList(0);
        // The closing brace of a new empty block goes on a new line at the block's own indent; for
        // example, indent 8 gives LineColumn.make(1, 8).
        tailwhite = LineColumn.make(1, indent);
    }

    public void writeTo(Writer w) throws IOException {
        super.writeTo(w);
        w.write("{");

        for (Iterator i = statements.iterator(); i.hasNext();)
            ((Statement)i.next()).writeTo(w);

        if (tailComment != null)
            tailComment.writeTo(w);

        writeWhiteTo(w, tailwhite);
        w.write("}");
    }


    /**************** accessors & mutators ********************/

    public int getIndent() {
        return indent;
    }

    public Statement[] getStatements() {
        // Callers get an array rather than the list itself, so edits have to go through the add
        // and remove methods, which set the dirty flag.
        return (Statement[])statements.toArray(EMPTY_ARRAY);
    }

    public Comment getTailComment() {
        return tailComment;
    }

    public Comment addTailComment(com.sun.tools.javac.parser.Scanner.CommentStyle style) {
        Comment comment;
        if (tailComment != null)
            comment = tailComment.addComment(style);
        else
            tailComment = comment = new Comment(this, style);
        Comment c = comment;
        // Each added comment starts on a new line, four columns deeper than the line indent; a
        // line indent of 4 puts it at column 8.
        c.prewhite = LineColumn.make(1, getLineIndent() + 4);

        // adjust for line comment
        if (style == Comment.STYLE_LINE)
            tailwhite = LineColumn.make(1, indent);

        return c;
    }

    public Statement addStatement(JavaNode location, int statementType) {
        ListIterator li = getAddIterator(statements, location);
        if (li == null)
            return null;

        setDirty();
        // New statements sit four columns inside the block, so a block at indent 8 creates them at
        // 12.
        Statement s = newInstance(this, statementType, indent + 4);
        li.add(s);
        return s;
    }

    public void addStatement(JavaNode location, Statement toAdd) {
        ListIterator li = getAddIterator(statements, location);
        if (li == null)
            return;

        setDirty();
        li.add(toAdd);
        toAdd.incrementIndent();
    }

    public Statement addUnparsedStatements(JavaNode location, String source) {
        ListIterator li = getAddIterator(statements, location);
        if (li == null)
            return null;

        setDirty();
        Statement s = new UnparsedStatements(this, source);
        li.add(s);
        return s;
    }

    /**
     * Remove the given statement from this's list of statements.
     * @param s the statement to remove, OK or no-op if not present
     */
    public void removeStatement(Statement s) {
        if (statements.remove(s)) {
            setDirty();
            s.dispose();
        }
    }

    public void clearStatements() {
        if (!statements.isEmpty()) {
            setDirty();
            // Every statement is disposed before the list is cleared; an already empty block is
            // not marked dirty.
            for (Iterator i = statements.iterator(); i.hasNext();)
                ((Statement)i.next()).dispose();
            statements.clear();
        }
    }
}
