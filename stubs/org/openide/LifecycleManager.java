/*
 * Stand-in for the desktop platform host API (org.openide), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * LifecycleManager: ends the program once every registered ModuleInstall agrees to close.
 */
package org.openide;

import java.awt.Frame;
import javax.swing.SwingUtilities;
import org.openide.modules.ModuleInstall;
import org.openide.util.Lookup;

public class LifecycleManager {

    public static LifecycleManager getDefault() {
        synchronized (LifecycleManager.class) {
            if (Lookup.getDefault().lookup(LifecycleManager.class) == null) {
                Lookup.register(new LifecycleManager());
            }
        }
        return (LifecycleManager) Lookup.getDefault().lookup(LifecycleManager.class);
    }

    /** On the event thread: asks each ModuleInstall's closing(); if all agree, closes the main window and exits. */
    public void exit() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(this::exit);
            return;
        }
        for (Object m : Lookup.getDefault().lookupAll(ModuleInstall.class)) {
            if (!((ModuleInstall) m).closing()) {
                return;
            }
        }
        // ModuleInstall.close() is never called here, which the platform does once all agree.
        Frame main = DialogDisplayer.mainWindow();
        if (main != null) {
            main.dispose();
        }
        System.exit(0);
    }
}
