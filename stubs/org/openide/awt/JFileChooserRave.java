/*
 * Stand-in for the desktop platform host API (org.openide.awt), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.awt;

import java.io.File;
import javax.swing.JFileChooser;

/** Makes file choosers that start in the folder the user was last in with any of them. */
public class JFileChooserRave {
    private static File lastDirectory;

    public static javax.swing.JFileChooser getJFileChooser() {
        return getJFileChooser(null);
    }

    /** A chooser starting in dir, else in the last folder used, else in the user's home. */
    public static javax.swing.JFileChooser getJFileChooser(String dir) {
        File start = dir != null ? new File(dir) : lastDirectory;
        JFileChooser chooser = new JFileChooser(start != null ? start : new File(System.getProperty("user.home")));
        chooser.addPropertyChangeListener(JFileChooser.DIRECTORY_CHANGED_PROPERTY, e -> {
            lastDirectory = (File) e.getNewValue();
        });
        return chooser;
    }
}
