/*
 * Stand-in for the desktop platform host API (org.openide.modules), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.modules;

public abstract class InstalledFileLocator {
    public static InstalledFileLocator getDefault() { return null; }
    public abstract java.io.File locate(String relativePath, String codeNameBase, boolean localized);
}
