/*
 * Stand-in for the desktop platform host API (org.openide.windows), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.windows;

public interface InputOutput {
    org.openide.windows.OutputWriter getOut();
    void select();
}
