package com.sun.rave.insync.java;

/** A span of the source buffer, [start, end), read by the scanner: a token, a comment or whitespace. */
public abstract class BufferRun {
    int start;
    /**
     * Exclusive: a run's length is end - start.
     */
    int end;

    BufferRun(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
