/*
 * Holds the start and end of a comment span in the source buffer together with its javac comment
 * style, which toString prints as CR(start,end) style.
 */
package com.sun.rave.insync.java;

import com.sun.tools.javac.parser.Scanner.CommentStyle;

/** A buffer run representing a comment.
 */

public class CommentRun extends BufferRun {

    final CommentStyle style;
    
    public CommentRun(int start, int end, CommentStyle style) {
        super(start, end);
        this.style = style;
    }
    
    public CommentStyle getStyle() {
        return style;
    }
    
    public String toString() {
        return "CR("+start+","+end+") "+style;
    }
}
