package com.sun.rave.palette;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/** Loads the classes of imported component libraries: the jars of ${netbeans.user}/components/jars. */
public class CustomComponentClassLoader {
    private final ClassLoader parent;

    public CustomComponentClassLoader(ClassLoader parent) {
        this.parent = parent;
    }

    /**
     * Builds a new loader on each call from the folder as it is then. With no jars, the parent
     * itself is returned.
     */
    public ClassLoader getInstance() {
        // Without netbeans.user the path is relative to the working directory. A missing folder
        // gives null, which the loop allows.
        File[] jars = new File(System.getProperty("netbeans.user"), "components/jars").listFiles( // NOI18N
                f -> f.getName().endsWith(".jar")); // NOI18N
        List<URL> urls = new ArrayList<URL>();
        for (int i = 0; jars != null && i < jars.length; i++) {
            try {
                urls.add(jars[i].toURI().toURL());
            } catch (MalformedURLException e) {
                // a file's own URL is well formed
            }
        }
        return urls.isEmpty() ? parent : new URLClassLoader(urls.toArray(new URL[urls.size()]), parent);
    }
}
