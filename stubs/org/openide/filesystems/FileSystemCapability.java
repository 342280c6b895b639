/*
 * Stand-in for the desktop platform host API (org.openide.filesystems), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * What a mounted file system is for (compile, execute, debug, doc); kept, not acted on.
 */
package org.openide.filesystems;

public class FileSystemCapability {
    public static class Bean extends org.openide.filesystems.FileSystemCapability {
        /**
         * These are only stored; nothing in this stub reads them.
         */
        boolean compile = true, execute = true, debug = true, doc;
        public Bean() {}
        public void setCompile(boolean b) { compile = b; }
        public void setExecute(boolean b) { execute = b; }
        public void setDebug(boolean b) { debug = b; }
        public void setDoc(boolean b) { doc = b; }
    }
}
