/*
 * Runnable that asks the default LifecycleManager to exit; MainWindowListener posts it to the
 * default RequestProcessor when the main window is closing.
 */
package com.sun.rave.windowmgr;

import org.openide.LifecycleManager;

/** Exits the application.
 */
class ExitTask implements Runnable {
    
    final private MainWindowListener windowListener;
    
    ExitTask(MainWindowListener windowListener) {
        this.windowListener = windowListener;
    }
    
    
    public void run() {
            LifecycleManager.getDefault().exit();
    }
    
}
