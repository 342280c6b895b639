/*
 * Stand-in for the desktop platform host API (org.openide.modules), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * Finds a file of the installation: under ${netbeans.home}, else under ${netbeans.user}.
 */
package org.openide.modules;

import java.io.File;
import org.openide.util.Lookup;

public abstract class InstalledFileLocator {
    public static synchronized InstalledFileLocator getDefault() {
        InstalledFileLocator l = (InstalledFileLocator) Lookup.getDefault().lookup(InstalledFileLocator.class);
        if (l == null) {
            l = new InstalledFileLocator() {
                // codeNameBase and localized are ignored here; the platform also tries locale
                // variants of the path.
                public File locate(String relativePath, String codeNameBase, boolean localized) {
                    String[] dirs = { System.getProperty("netbeans.home"), System.getProperty("netbeans.user") };
                    for (int i = 0; i < dirs.length; i++) {
                        File f = dirs[i] == null ? null : new File(dirs[i], relativePath);
                        if (f != null && f.exists()) return f;
                    }
                    return null;
                }
            };
            Lookup.register(l);
        }
        return l;
    }

    /** The file, or null when neither folder holds it. */
    public abstract java.io.File locate(String relativePath, String codeNameBase, boolean localized);
}
