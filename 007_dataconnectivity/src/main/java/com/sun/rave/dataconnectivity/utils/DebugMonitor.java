package com.sun.rave.dataconnectivity.utils;

import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.OutputWriter;

/**
 * Writes debug output to the NetBeans IDE tab window identified as "DEBUG"
 * and to the console, when the "dbdebug" system property is set.
 *
 */
public class DebugMonitor {
    /*
     * Class attribute used for writing to Debug tab window
     */
    private static OutputWriter writer = null;
    
    /*
     * InputOutput instance which provides access standard output to the tab window
     */
    private static InputOutput io = null;
    /*
     * String identifying an flag to turn on and off Debug output
     *
     */
    private static final String dbDebug = "dbdebug";
    /**
     * Gets standard output and prints to IDE from any point in project's source code 
     */
    public static void println(String msg) {
        // Checked on every call, so output can be switched on or off at run time. While the
        // property is unset no tab is opened.
        if(System.getProperty(dbDebug) == null)
            return;
        // The tab is looked up, selected and cleared only once. Later calls reuse the cached
        // writer.
        if(io == null) {
            final IOProvider ioProvider = IOProvider.getDefault();
            // Passing false reuses an existing tab named "DEBUG" rather than opening another.
            io = ioProvider.getIO("DEBUG", false);
            
            if (io == null ) {
                //Create a new IO if one does not exist
                io = ioProvider.getIO("DEBUG", true);
            } 
            io.select();
            // - Gets output stream
            writer = io.getOut();
            try {
                //Clears any previous output
                writer.reset();
                
            } catch (Exception ioe) {
                ioe.printStackTrace();
            }
            
        }
        /**
         *Write output stream 
         */
        if(System.getProperty(dbDebug) != null) {
            try {
                //IOException is thrown when output stream is not valid  
                
                writer.println(msg, null);
            } catch(Exception ioex) {
                ioex.printStackTrace();
            }
            // displays output on Console window
            System.out.println(msg);
        }
    }
    /**
     * Every call clears the tab before writing, so it only ever holds the latest message. The
     * local io is always null at the check, so the lookup always runs.
     */
    public void createOutputTab(String msg) {
        InputOutput io = null;
        String label = "TestOutputTab";
        if (io == null) {
            //Retrieve all of the tab windows
            final IOProvider provider = IOProvider.getDefault();
            if (provider != null) {
                io = provider.getIO(label, false);
                if (io == null) {
                    //Create a new IO if one does not exist
                    io = provider.getIO(label, true);
                }
                io.select();
            } else {
                System.err.println("Error - could not create trace/debug tab");
            }
        }
        if (io != null) {
            OutputWriter writer = io.getOut();
            try {
                writer.reset();
                writer.println(msg, null);
            } catch (Exception ioe) {
                ioe.printStackTrace();
            }
        } else {
            System.err
                    .println("Could not get Tab for output");
        }
    }
}
