package com.sun.rave.insync.java;

/** A run of whitespace and line breaks. */
public class WhitespaceRun extends BufferRun {
    public WhitespaceRun(int start, int end) {
        super(start, end);
    }

    /**
     * For example, WR(3,7) for a run with start 3 and end 7.
     */
    public String toString() {
        return "WR(" + start + "," + end + ")";
    }
}
