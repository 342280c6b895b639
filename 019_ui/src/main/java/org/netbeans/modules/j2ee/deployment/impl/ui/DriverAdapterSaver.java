/*
 * Asks for a folder through the IDE's file chooser in directories-only mode, then copies every
 * .jar and .zip file from the jdbc-drivers folder under netbeans.user into it, replacing files of
 * the same name. A message dialog then reports how many files were copied, or shows the text of
 * the first I/O error.
 */
package org.netbeans.modules.j2ee.deployment.impl.ui;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import javax.swing.JFileChooser;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.JFileChooserRave;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

/**
 * Saves the driver adapter a server needs to make the data sources itself: the JDBC driver jars of
 * the IDE (${netbeans.user}/jdbc-drivers) copied into a folder the user chooses, e.g. the server's
 * library folder.
 */
public class DriverAdapterSaver {

    public static void save() {
        JFileChooser chooser = JFileChooserRave.getJFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle(NbBundle.getMessage(DriverAdapterSaver.class, "LBL_SaveDriverAdapterTitle"));
        try {
            if (chooser.showSaveDialog(WindowManager.getDefault().getMainWindow()) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            // listFiles returns null when the folder is missing or is not a directory; the loop's
            // null check treats that as zero files, so the message reports 0.
            File[] jars = new File(System.getProperty("netbeans.user"), "jdbc-drivers").listFiles( // NOI18N
                    f -> f.getName().endsWith(".jar") || f.getName().endsWith(".zip")); // NOI18N
            int n = 0;
            // n advances together with i, so it ends equal to the number of files copied. An
            // IOException jumps to the catch before the success message is shown.
            for (int i = 0; jars != null && i < jars.length; i++, n++) {
                Files.copy(jars[i].toPath(), new File(chooser.getSelectedFile(), jars[i].getName()).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(NbBundle.getMessage(DriverAdapterSaver.class,
                    "MSG_DriverAdapterSaved", Integer.valueOf(n), chooser.getSelectedFile().getPath())));
        } catch (IOException e) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(e.getLocalizedMessage(), NotifyDescriptor.ERROR_MESSAGE));
        } finally {
            // The finally block runs after a cancel, a completed copy and a failure alike, so the
            // chooser is left in FILES_ONLY mode in every case.
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        }
    }
}
