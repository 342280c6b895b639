/*
 * Stand-in for the desktop platform host API (org.openide.execution), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * ExecutorTask: a running execution (e.g. an Ant build): waitFinished(), then result() is its exit code (0 = success).
 */
package org.openide.execution;

public abstract class ExecutorTask extends org.openide.util.Task {
    protected ExecutorTask() {}
    /** A task that runs work (a subclass may also call notifyFinished() itself). */
    protected ExecutorTask(Runnable work) { super(work); }
    public abstract int result();
}
