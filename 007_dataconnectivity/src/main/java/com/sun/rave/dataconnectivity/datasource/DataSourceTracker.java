/*
 * Collects the data source JNDI names a project refers to, from two places. One is a recursive
 * text scan of the project's source tree for quoted java:comp/env/jdbc/ names. The other is a
 * comma-separated list held in a project property. Adding or removing a hardcoded name rewrites
 * that property as a sorted list without duplicates, then notifies every registered ChangeListener
 * with the project as event source. The listener list is static, so one registration covers all
 * projects.
 */
package com.sun.rave.dataconnectivity.datasource;

import com.sun.rave.project.model.Project;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import org.openide.ErrorManager;

/**
 * The data sources (JNDI names java:comp/env/jdbc/NAME) a project uses: the dynamic ones, which its
 * Java sources name (as a row set's dataSourceName), and the hardcoded ones the user added to it,
 * kept in the project's property "hardcodedDataSources".
 */
public class DataSourceTracker {
    static final String PROPERTY = "hardcodedDataSources"; // NOI18N
    /**
     * Group 1 is the name inside the quotes, e.g. "java:comp/env/jdbc/Travel" yields
     * java:comp/env/jdbc/Travel; the match stops at the closing quote.
     */
    private static final Pattern JNDI_NAME = Pattern.compile("\"(java:comp/env/jdbc/[^\"]+)\""); // NOI18N
    private static final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

    public static String[] getDynamicDataSources(Project project) {
        TreeSet<String> names = new TreeSet<String>();
        // A null project yields an empty array; otherwise the source root is resolved against the
        // project's absolute path.
        if (project != null) {
            scan(new File(project.getAbsolutePath(), project.getSourceRoot()), names);
        }
        return names.toArray(new String[names.size()]);
    }

    private static void scan(File f, TreeSet<String> names) {
        // listFiles returns null for anything that is not a readable directory, which sends it to
        // the .java test instead of recursion.
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                scan(child, names);
            }
        } else if (f.getName().endsWith(".java")) { // NOI18N
            try {
                // Reads the whole file as UTF-8. An unreadable file is reported informationally
                // and skipped, and the scan goes on with the rest.
                Matcher m = JNDI_NAME.matcher(new String(Files.readAllBytes(f.toPath()), "UTF-8")); // NOI18N
                while (m.find()) {
                    names.add(m.group(1));
                }
            } catch (IOException e) {
                ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
            }
        }
    }

    public static String[] getHardcodedDataSources(Project project) {
        String value = project == null ? null : project.getProperty(PROPERTY);
        // A missing or empty property means no names; otherwise the value is split on commas, e.g.
        // "a,b" gives [a, b].
        return value == null || value.length() == 0 ? new String[0] : value.split(","); // NOI18N
    }

    public static void addHardcodedDataSource(Project project, String jndiName) {
        TreeSet<String> names = new TreeSet<String>(Arrays.asList(getHardcodedDataSources(project)));
        // The property is rewritten and listeners told only when the set really changed, so adding
        // a name already present does nothing.
        if (names.add(jndiName)) {
            store(project, names);
        }
    }

    public static void removeHardcodedDataSource(Project project, String jndiName) {
        TreeSet<String> names = new TreeSet<String>(Arrays.asList(getHardcodedDataSources(project)));
        if (names.remove(jndiName)) {
            store(project, names);
        }
    }

    /**
     * Joins the sorted names with commas. An empty set removes the property rather than storing an
     * empty string.
     */
    private static void store(Project project, TreeSet<String> names) {
        StringBuilder value = new StringBuilder();
        for (String name : names) {
            value.append(value.length() == 0 ? "" : ",").append(name); // NOI18N
        }
        if (value.length() == 0) {
            project.removeProperty(PROPERTY);
        } else {
            project.setProperty(PROPERTY, value.toString());
        }
        ChangeListener[] ls;
        // Listeners are copied under the lock and called after it is released, so a callback may
        // register or unregister listeners.
        synchronized (listeners) {
            ls = listeners.toArray(new ChangeListener[listeners.size()]);
        }
        for (ChangeListener l : ls) {
            l.stateChanged(new ChangeEvent(project));
        }
    }

    /** Told when a project's hardcoded data sources change. */
    public static void addChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    public static void removeChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }
}
