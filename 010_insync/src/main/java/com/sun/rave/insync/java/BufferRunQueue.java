/*
 * Holds an ordered list of BufferRun objects together with a read cursor, next. Runs are appended
 * with add or addCoallescing, then consumed in order through getNext, peekNext and getNextBefore;
 * unget steps back one run and reset rewinds to the start. get and findRunStartingAt read by index
 * or start offset and never move the cursor.
 */
package com.sun.rave.insync.java;

import java.util.ArrayList;

public class BufferRunQueue {
    private ArrayList runs = new ArrayList();
    private int next;

    void add(BufferRun br) {
        runs.add(br);
    }

    // coallesces adjacent Whitespace runs
    void addCoallescing(BufferRun br) {
        if (br instanceof WhitespaceRun) {
            int sz = runs.size();
            if (sz > 0) {
                BufferRun last = (BufferRun)runs.get(sz - 1);
                // Runs merge only when they touch exactly: a last whitespace run covering 10–14
                // and a new one covering 14–20 become a single run covering 10–20, and the new run
                // is dropped.
                if (last instanceof WhitespaceRun && last.end == br.start) {
                    last.end = br.end;
                    return;
                }
            }
        }
        runs.add(br);
    }

    public int getCount() {
        return runs.size();
    }

    public BufferRun get(int i) {
        return (BufferRun)runs.get(i);
    }

    public int findRunStartingAt(int start) {
        final int size = runs.size();
        for (int i = 0; i < size; i++)
            if (((BufferRun)runs.get(i)).getStart() == start)
                return i;
        // This is a linear scan that returns the first run with that start, or -1 when no run
        // starts there.
        return -1;
    }

    public void reset() {
        next = 0;
    }

    public int getPos() {
        return next;
    }

    public boolean hasNext() {
        return next < runs.size();
    }

    public BufferRun peekNext() {
        return next < runs.size() ? (BufferRun)runs.get(next) : null;
    }

    public BufferRun getNext() {
        return next < runs.size() ? (BufferRun)runs.get(next++) : null;
    }

    public BufferRun getNextBefore(int offset) {
        if (next < runs.size()) {
            BufferRun br = (BufferRun)runs.get(next);
            // A run is returned only if it ends at or before offset; a run ending at 30 with
            // offset 25 yields null and leaves the cursor where it was.
            if (br.getEnd() <= offset) {
                next++;
                return br;
            }
        }
        return null;
    }

    public void unget() {
        if (next > 0)
            next--;
    }

}
// end of class BufferRunQueue
