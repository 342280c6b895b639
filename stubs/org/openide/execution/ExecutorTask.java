/*
 * Stand-in for the desktop platform host API (org.openide.execution), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.execution;

public abstract class ExecutorTask extends org.openide.util.Task {
    public abstract int result();
}
