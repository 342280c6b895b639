package com.sun.rave.insync.java;

import com.sun.tools.javac.parser.Scanner.CommentStyle;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;

/**
 * A source comment node. The body holds the full comment text, delimiters included, and is written
 * verbatim after the preceding whitespace.
 */
public class Comment extends JavaNode {
    public static final CommentStyle STYLE_LINE = CommentStyle.LINE;
    public static final CommentStyle STYLE_BLOCK = CommentStyle.BLOCK;
    public static final CommentStyle STYLE_DOC = CommentStyle.JAVADOC;
    
    CommentStyle style;
    String body;
    
    Comment(JavaNode parent, int index, WhitespaceRun wr, CommentRun cr) {
        super(parent.unit);
        this.parent = parent;
        // Leading whitespace is measured from the whitespace run when there is one; it is zero
        // when none precedes the comment.
        prewhite = wr != null ? unit.measureWhitespace(wr.getStart()) : 0;
        comment = gatherComment(index);
        parent.addChild(this);
        body = new String(unit.source.getChars(cr));
        style = cr.getStyle();
    }
    
    /**
     * Construct a new Comment with the specified comment style.
     */
    Comment(JavaNode parent, CommentStyle style) {
        super(parent);
        // A new comment starts one line down, at the parent's indentation.
        prewhite = LineColumn.make(1, parent.getLineIndent());
        this.style = style;
    }    
    
    /**
     * Add a new comment of the given style after this one, at the end of its chain.
     */
    Comment addComment(CommentStyle style) {
        if (comment != null)
            return comment.addComment(style);
        setDirty();
        return comment = new Comment(this, style);
    }

    public void writeTo(Writer w) throws IOException {
        writeWhiteTo(w, prewhite);
        // The stop check comes after the whitespace and before the body, so output ends just ahead
        // of this comment's text.
        if ( unit.stopWriteOn(this) ) throw new EOFException();
        w.write(body);
        writeCommentTo(w);
    }
    
    public CommentStyle getStyle() {
        return style;
    }
    
    public String getBody() {
        return body;
    }
    
    public void setStyle(CommentStyle style) {
        setDirty();
        this.style = style;
    }

    /**
     * Return the appropriate prefix string based on a comment style.
     */
    public static String stylePrefix(CommentStyle style) {
        if ( style == STYLE_LINE )
            return "//";
        else if ( style == STYLE_BLOCK )
            return "/*";
        else if ( style == STYLE_DOC )
            return "/**";
        else // This should never happen.
            return null;
    }
    
    /**
     * Return the appropriate suffix string based on a comment style.
     * If there is none, return null.
     */
    public static String styleSuffix(CommentStyle style) {
        if ( style == STYLE_LINE )
            return null;
        else if ( style == STYLE_BLOCK )
            return "*/";
        else if ( style == STYLE_DOC )
            return "*/";
        else // This should never happen.
            return null;
    }

    public void setBody(String body) {
        setDirty();
        // The style must be line, block or doc, because stylePrefix returns null for anything
        // else.
        String prefix = stylePrefix(style);
        if ( ! body.startsWith(prefix) ) {
            this.body = prefix + " " + body;
        } else {
            this.body = body;
        }
        String suffix = styleSuffix(style);
        // Line comments have no suffix, so nothing is appended to them.
        if ( suffix != null && ! body.endsWith(suffix) ) {
            this.body += " " + suffix;
        }
    }
    
}
