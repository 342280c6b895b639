package com.sun.rave.insync.java;

import com.sun.rave.insync.Node;
import com.sun.rave.insync.Unit;
import com.sun.tools.javac.parser.Tokens;
import com.sun.tools.javac.tree.Tree;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A node of the Java source model. A node built from a tree takes, from the unit's recorded runs, the
 * comments and the whitespace before its text (comment, prewhite); writing gives them back before the
 * node's own text. Whitespace is kept as line breaks and the column after them (LineColumn).
 */
public abstract class JavaNode implements Node {
    JavaUnit unit;
    JavaNode parent;
    /** The whitespace before the node's text. */
    int prewhite;
    /** The comments before the node's whitespace, chained through their own comment. */
    Comment comment;
    /** The end in the source of the trees of this node's children built so far. */
    private int childEnd;
    /**
     * JavaNode children; dispose walks them.
     */
    private ArrayList children;

    protected JavaNode(JavaNode parent, Tree tree) {
        this(parent.unit, tree, parent);
    }

    protected JavaNode(JavaUnit unit, Tree tree) {
        this(unit, tree, null);
    }

    private JavaNode(JavaUnit unit, Tree tree, JavaNode parent) {
        this.unit = unit;
        this.parent = parent;
        // Without recorded end positions the parent's childEnd is left as it was.
        Integer end = unit.endPositions != null ? (Integer)unit.endPositions.get(tree) : null;
        // The parent keeps the furthest end of its children built so far, so its skipChildRuns
        // passes all of their text.
        if (parent != null && end != null && end.intValue() > parent.childEnd)
            parent.childEnd = end.intValue();
        // A subclass returning -1 gets no comment and prewhite 0 and takes its whitespace itself.
        int start = startingIndex(tree);
        if (start >= 0) {
            // The comment is taken first: gatherComment stops at the comment, leaving the
            // whitespace after it for gatherPreWhite.
            comment = gatherComment(start);
            prewhite = gatherPreWhite(start);
        }
    }

    /** A new node, not read from source. */
    protected JavaNode(JavaNode parent) {
        // A node not read from source has no comment and no leading whitespace.
        this.unit = parent.unit;
        this.parent = parent;
    }

    protected JavaNode(JavaUnit unit) {
        this.unit = unit;
    }

    public Unit getUnit() {
        return unit;
    }

    /** Where the node's text starts in the source, or -1 when the node gathers its whitespace itself. */
    protected int startingIndex(Tree tree) {
        return tree.pos;
    }

    // ---- writing

    public void writeTo(Writer w) throws IOException {
        // Written in the order read: comments, whitespace, then the node's text. The stop check
        // comes after the whitespace, so getPosition gives the start of the node's own text.
        writeCommentTo(w);
        writeWhiteTo(w, prewhite);
        checkStop();
    }

    void writeWhiteTo(Writer w, int white) throws IOException {
        // make(2, 4) writes two line separators, then four spaces; tabs read from the source come
        // back as spaces.
        for (int i = LineColumn.lines(white); i > 0; i--)
            w.write(unit.lineSeparator);
        for (int i = LineColumn.column(white); i > 0; i--)
            w.write(' ');
    }

    void writeCommentTo(Writer w) throws IOException {
        if (comment != null)
            comment.writeTo(w);
    }

    static final String[] MODIFIERS = {"public", "protected", "private", "abstract", "static", "final",
        "transient", "volatile", "synchronized", "native", "strictfp"};
    /**
     * Same index as MODIFIERS; modifiers are written in this order, not the source's.
     */
    static final long[] MODIFIER_FLAGS = {0x1, 0x4, 0x2, 0x400, 0x8, 0x10, 0x80, 0x40, 0x20, 0x100, 0x800};

    /** Writes the modifiers of these flags, separated by spaces. */
    void writeFlagsTo(Writer w, long flags) throws IOException {
        // No space before the first or after the last, so "public static" for those two bits;
        // flags with none of these bits write nothing.
        String sep = "";
        for (int i = 0; i < MODIFIERS.length; i++)
            if ((flags & MODIFIER_FLAGS[i]) != 0) {
                w.write(sep + MODIFIERS[i]);
                sep = " ";
            }
    }

    /** Ends a write at this node when the unit asks for its position. */
    void checkStop() throws IOException {
        // The EOFException ends the write; getPosition catches it and takes the length written so
        // far.
        if (unit.stopWriteOn(this))
            throw new EOFException();
    }

    // ---- editing

    /** The model changed here: the unit has to be written back. */
    protected void setDirty() {
        unit.setModified(true);
    }

    /** Called when the node leaves the model. */
    protected void dispose() {
        // Children are disposed depth first and dropped, so a second dispose does not reach them
        // again.
        if (children != null) {
            for (Iterator i = children.iterator(); i.hasNext();)
                ((JavaNode)i.next()).dispose();
            children = null;
        }
        comment = null;
    }

    void addChild(JavaNode child) {
        if (children == null)
            children = new ArrayList();
        children.add(child);
    }

    /** The indentation of the line the node starts on. */
    int getLineIndent() {
        // Starts with this node: the first one up the parents whose whitespace holds a line break
        // gives the indent; 0 when there is none.
        for (JavaNode n = this; n != null; n = n.parent)
            if (LineColumn.lines(n.prewhite) > 0)
                return LineColumn.column(n.prewhite);
        return 0;
    }

    public Clazz getContainingClass() {
        for (JavaNode n = parent; n != null; n = n.parent)
            if (n instanceof Clazz)
                return (Clazz)n;
        return null;
    }

    /**
     * Where to add to a list of children: before location, or at the end when location is null.
     * @return null when location is not in the list
     */
    ListIterator getAddIterator(List list, JavaNode location) {
        // An iterator after the last element, so add appends.
        if (location == null)
            return list.listIterator(list.size());
        int i = list.indexOf(location);
        return i < 0 ? null : list.listIterator(i);
    }

    /** A position moved by delta columns, but not before the start of its line. */
    int columnAdjusted(int pos, int delta) {
        // Column 3 with delta -5 gives the line's start (pos - 3); a positive delta moves freely.
        return pos + Math.max(delta, -unit.source.columnOf(pos));
    }

    // ---- reading the runs: a node reads them while it is built, in text order

    /**
     * Takes the first comment before pos, with the whitespace just before it; the comment takes the next
     * one. The runs read before it, what earlier nodes left, are passed over. Without a comment before pos,
     * nothing is taken.
     */
    Comment gatherComment(int pos) {
        BufferRunQueue runs = unit.runs;
        // With no comment found, every run read is pushed back, so gatherPreWhite still sees the
        // whitespace.
        int mark = runs.getPos();
        WhitespaceRun wr = null;
        for (BufferRun br = runs.getNextBefore(pos); br != null; br = runs.getNextBefore(pos)) {
            if (br instanceof CommentRun)
                return new Comment(this, pos, wr, (CommentRun)br);
            // Only whitespace directly before the comment goes with it; a token in between drops
            // it.
            wr = br instanceof WhitespaceRun ? (WhitespaceRun)br : null;
        }
        while (runs.getPos() > mark)
            runs.unget();
        return null;
    }

    /** Passes the runs before pos and measures the whitespace that ends at pos (0 if none). */
    int gatherPreWhite(int pos) {
        BufferRun last = null;
        for (BufferRun br = unit.runs.getNextBefore(pos); br != null; br = unit.runs.getNextBefore(pos))
            last = br;
        // Whitespace that stops short of pos, with something between, counts as none.
        return last instanceof WhitespaceRun && last.getEnd() == pos ? unit.measureWhitespace(last.getStart()) : 0;
    }

    /** Passes what is left of the children's text. */
    private BufferRun skipChildRuns() {
        BufferRun br;
        // Runs ending at or before childEnd are children's text already built; a run reaching past
        // it stops the skip.
        while ((br = unit.runs.peekNext()) != null && br.getEnd() <= childEnd)
            unit.runs.getNext();
        return br;
    }

    /** Takes the whitespace that follows (after what is left of the children), 0 if none. */
    int popNextWhite() {
        BufferRun br = skipChildRuns();
        if (br instanceof WhitespaceRun) {
            unit.runs.getNext();
            return unit.measureWhitespace(br.getStart());
        }
        return 0;
    }

    /** Takes the token that follows (after what is left of the children) if it is one of these. */
    void popNextToken(Tokens... tokens) {
        BufferRun br = skipChildRuns();
        // A token not in the list stays in the queue.
        if (br instanceof TokenRun)
            for (int i = 0; i < tokens.length; i++)
                if (((TokenRun)br).getToken() == tokens[i]) {
                    unit.runs.getNext();
                    return;
                }
    }

    /** The position of the next token of this kind after what is left of the children, or -1. */
    int findNextToken(Tokens token) {
        skipChildRuns();
        BufferRunQueue runs = unit.runs;
        // Looks ahead without taking runs: the queue stays just after the children.
        for (int i = runs.getPos(); i < runs.getCount(); i++)
            if (runs.get(i) instanceof TokenRun && ((TokenRun)runs.get(i)).getToken() == token)
                return runs.get(i).getStart();
        return -1;
    }

    static final Tokens[] MODIFIER_TOKENS = {Tokens.PUBLIC, Tokens.PROTECTED, Tokens.PRIVATE, Tokens.ABSTRACT,
        Tokens.STATIC, Tokens.FINAL, Tokens.TRANSIENT, Tokens.VOLATILE, Tokens.SYNCHRONIZED, Tokens.NATIVE,
        Tokens.STRICTFP};

    /** Where the modifiers before a tree start: the first of the modifier tokens just before it, or its own position. */
    int precedingModifiersIndex(Tree tree) {
        BufferRunQueue runs = unit.runs;
        int start = tree.pos;
        int i = runs.findRunStartingAt(tree.pos);
        // Walks back from the tree's run, never below the queue position, so runs already taken
        // are not counted. Whitespace and comments between modifiers are passed; "public static
        // int x" with the tree at int gives the start of public.
        for (i--; i >= runs.getPos() && i >= 0; i--) {
            BufferRun br = runs.get(i);
            if (br instanceof TokenRun) {
                if (!java.util.Arrays.asList(MODIFIER_TOKENS).contains(((TokenRun)br).getToken()))
                    break;
                start = br.getStart();
            }
        }
        return start;
    }
}
