/*
 * Stand-in for the desktop platform host API (org.openide.filesystems), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * A token from FileObject.lock(); one JVM edits the files, so it locks nothing.
 */
package org.openide.filesystems;

public class FileLock {
    /**
     * Releases nothing here. The platform's lock makes further lock() calls on the file fail until
     * it is released.
     */
    public void releaseLock() {}
}
