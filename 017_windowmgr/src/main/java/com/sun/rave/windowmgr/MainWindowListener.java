package com.sun.rave.windowmgr;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.openide.util.HelpCtx;
import org.openide.util.RequestProcessor;

/**
 * Listener attached to the main IDE window. Handles closing
 * of the window by invoking exit action.
 *
 */
class MainWindowListener extends WindowAdapter {

    final private MainWindow mainWindow;
    
    
    MainWindowListener(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }
    

    /** Is called when user tries to close main window. */
    public void windowClosing(WindowEvent evt) {
        /* Prepare asynchronous execution of exit action */
        RequestProcessor.getDefault().post(new ExitTask(this));
    }

    /* Override superclass */
    public void windowActivated(WindowEvent evt) {
        /* Cancel menu selection if nothing has been chosen */
        RegistryImpl.cancelMenu(mainWindow);
        
        /* Set help ID of main window, only once. */
        if(mainWindow.mainWindowHelp == null)  {
            mainWindow.mainWindowHelp = new HelpCtx(MainWindow.class);
            HelpCtx.setHelpIDString(mainWindow.getRootPane(), mainWindow.mainWindowHelp.getHelpID());
        }
 }
    
}
