/*
 * Stand-in for the desktop platform host API (org.openide.util), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.util;

public class Task implements Runnable {
    public void run() {}
    public void waitFinished() {}
    public boolean isFinished() { return false; }
}
