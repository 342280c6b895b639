/*
 * Stand-in for the desktop platform host API (org.openide.filesystems), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * The mounted file systems, first of them the default (system) file system: a LocalFileSystem over
 * ${netbeans.user}/system, into which every class-path resource under system/ not yet there is copied when it
 * is first made (from class-path folders and jars alike). Menus, toolbars, templates, settings panels and the
 * server navigator are read from it.
 */
package org.openide.filesystems;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import org.openide.util.Lookup;

/**
 * Keeps the mounted file systems in a copy-on-write list, with the system file system made on
 * first use and put first, and relays each mounted one's events to its own listeners through a
 * single forwarder. Unlike the platform, whose system file system merges the modules' XML layers,
 * this stub copies shipped files onto disk once. A shipped file already on disk is never replaced;
 * only missing attribute keys are merged in.
 */
public class Repository {
    private static final String SYSTEM = "system";

    private final List fileSystems = new CopyOnWriteArrayList();
    private final List listeners = new CopyOnWriteArrayList();
    private FileSystem defaultFs;

    /** Hands every event of every mounted file system on to the repository's listeners. */
    private final FileChangeListener forward = new FileChangeListener() {
        public void fileFolderCreated(FileEvent fe) { for (Object l : listeners) ((FileChangeListener) l).fileFolderCreated(fe); }
        public void fileDataCreated(FileEvent fe) { for (Object l : listeners) ((FileChangeListener) l).fileDataCreated(fe); }
        public void fileChanged(FileEvent fe) { for (Object l : listeners) ((FileChangeListener) l).fileChanged(fe); }
        public void fileDeleted(FileEvent fe) { for (Object l : listeners) ((FileChangeListener) l).fileDeleted(fe); }
        public void fileRenamed(FileRenameEvent fe) { for (Object l : listeners) ((FileChangeListener) l).fileRenamed(fe); }
        public void fileAttributeChanged(FileAttributeEvent fe) { for (Object l : listeners) ((FileChangeListener) l).fileAttributeChanged(fe); }
    };

    public static synchronized Repository getDefault() {
        Repository r = (Repository) Lookup.getDefault().lookup(Repository.class);
        if (r == null) {
            r = new Repository();
            Lookup.register(r);
        }
        return r;
    }

    public synchronized org.openide.filesystems.FileSystem getDefaultFileSystem() {
        if (defaultFs == null) {
            File root = new File(System.getProperty("netbeans.user", System.getProperty("user.home") + "/.rave-ide"), SYSTEM);
            try {
                root.mkdirs();
                seed(root);
                LocalFileSystem fs = new LocalFileSystem();
                fs.setRootDirectory(root);
                defaultFs = fs;
            } catch (Exception e) {
                throw new IllegalStateException("Cannot make the system file system in " + root, e);
            }
            fileSystems.add(0, defaultFs);
            defaultFs.addFileChangeListener(forward);
        }
        return defaultFs;
    }

    /**
     * No repository event is fired here, unlike the platform, which tells its RepositoryListeners
     * of the added file system.
     */
    public void addFileSystem(org.openide.filesystems.FileSystem fs) {
        getDefaultFileSystem();
        if (!fileSystems.contains(fs)) {
            fileSystems.add(fs);
            fs.addFileChangeListener(forward);
        }
    }

    public void removeFileSystem(org.openide.filesystems.FileSystem fs) {
        if (fileSystems.remove(fs)) fs.removeFileChangeListener(forward);
    }

    public java.util.Enumeration getFileSystems() {
        getDefaultFileSystem();
        return Collections.enumeration(new ArrayList(fileSystems));
    }

    /** The first mounted file system holding the resource wins. */
    public org.openide.filesystems.FileObject findResource(String name) {
        for (Enumeration en = getFileSystems(); en.hasMoreElements(); ) {
            FileObject f = ((FileSystem) en.nextElement()).findResource(name);
            if (f != null) return f;
        }
        return null;
    }

    public void addFileChangeListener(org.openide.filesystems.FileChangeListener l) { listeners.add(l); }
    public void removeFileChangeListener(org.openide.filesystems.FileChangeListener l) { listeners.remove(l); }

    /** Copies in the class-path resources under system/ that the folder lacks; shipped attribute keys it lacks are added. */
    private static void seed(File root) throws IOException, URISyntaxException {
        Enumeration urls = Repository.class.getClassLoader().getResources(SYSTEM);
        while (urls.hasMoreElements()) {
            URL u = (URL) urls.nextElement();
            if (u.getProtocol().equals("file")) {
                seedFrom(new File(u.toURI()), root);
            } else if (u.getProtocol().equals("jar")) {
                JarURLConnection c = (JarURLConnection) u.openConnection();
                c.setUseCaches(false);
                try (JarFile jar = c.getJarFile()) {
                    for (Enumeration en = jar.entries(); en.hasMoreElements(); ) {
                        JarEntry e = (JarEntry) en.nextElement();
                        if (e.isDirectory() || !e.getName().startsWith(SYSTEM + "/")) continue;
                        try (InputStream in = jar.getInputStream(e)) {
                            copyIn(in, new File(root, e.getName().substring(SYSTEM.length() + 1)));
                        }
                    }
                }
            }
        }
    }

    private static void seedFrom(File from, File to) throws IOException {
        File[] ch = from.listFiles();
        for (int i = 0; ch != null && i < ch.length; i++) {
            File dest = new File(to, ch[i].getName());
            if (ch[i].isDirectory()) {
                seedFrom(ch[i], dest);
            } else {
                try (InputStream in = new FileInputStream(ch[i])) {
                    copyIn(in, dest);
                }
            }
        }
    }

    private static void copyIn(InputStream in, File dest) throws IOException {
        if (!dest.exists()) {
            dest.getParentFile().mkdirs();
            Files.copy(in, dest.toPath());
        } else if (dest.getName().equals(LocalFileSystem.ATTRIBUTES)) {
            Properties have = LocalFileSystem.readAttributes(dest.getParentFile()), shipped = new Properties();
            shipped.load(in);
            int n = have.size();
            for (Object k : shipped.keySet()) {
                if (!have.containsKey(k)) have.put(k, shipped.get(k));
            }
            if (have.size() > n) LocalFileSystem.writeAttributes(dest.getParentFile(), have);
        }
    }
}
