/*
 * Stand-in for the desktop platform host API (org.openide.filesystems), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.filesystems;

public class FileSystemCapability {
    public static class Bean extends org.openide.filesystems.FileSystemCapability {
        public Bean() {}
        public void setCompile(boolean b) {}
        public void setExecute(boolean b) {}
        public void setDebug(boolean b) {}
        public void setDoc(boolean b) {}
    }
}
