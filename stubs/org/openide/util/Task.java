/*
 * Stand-in for the desktop platform host API (org.openide.util), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * Task: a piece of work that others can wait for.
 */
package org.openide.util;

public class Task implements Runnable {
    private final Runnable work;
    private boolean finished;

    public Task() { this(null); }
    /** A task that runs work; with null work a subclass calls notifyFinished() itself. */
    protected Task(Runnable work) { this.work = work; }

    public void run() {
        try {
            if (work != null) {
                work.run();
            }
        } finally {
            notifyFinished();
        }
    }

    protected synchronized void notifyFinished() {
        finished = true;
        notifyAll();
    }

    /** Blocks until the task has run. */
    public synchronized void waitFinished() {
        while (!finished) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public synchronized boolean isFinished() { return finished; }
}
