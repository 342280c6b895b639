/*
 * Stand-in for the desktop platform host API (org.openide.windows), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.windows;

/** A PrintWriter into an output tab. */
public abstract class OutputWriter extends java.io.PrintWriter {
    protected OutputWriter(java.io.Writer w) { super(w); }

    /** Prints a line; the listener (for hyperlinked lines) is not used by the plain output tab. */
    public abstract void println(String s, org.openide.windows.OutputListener l) throws java.io.IOException;

    /** Clears the tab. */
    public abstract void reset() throws java.io.IOException;
}
