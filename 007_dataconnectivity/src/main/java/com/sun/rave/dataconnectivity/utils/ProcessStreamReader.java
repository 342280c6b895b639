package com.sun.rave.dataconnectivity.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.openide.ErrorManager;

/**
 *<p>
 * Provides a thread to read the input/output stream of an executing process. It may be necessary 
 * to invoke this class on a thread once the process is executed so that the output is read 
 * from the byte stream.
 *</p>
 *
 */
public class ProcessStreamReader extends Thread {
    // =========================================================================
    //                                 Fields
    // =========================================================================
    
    private InputStream is;
    private String ioType;
    
    // =========================================================================
    //                              Constructors
    // =========================================================================
        
    /**
     * Creates a new ProcessStreamReader - defaults input stream to null.
     */
    public ProcessStreamReader() {
        // The stream is null here, so setInputStream must be called before start(). Otherwise
        // building the InputStreamReader in run() throws NullPointerException.
        this(null, "");
    }
    
    /**
     * Creates a new ProcessStreamReader.
     * @param is input stream to set getInputStream()
     * @param ioType the name of the input/output stream (String e.g. "INPUT","ERROR","OUTPUT" etc are commonly used)   
     */
    public ProcessStreamReader(InputStream is, String ioType) {
        this.is = is;
        this.ioType = ioType;
    }
    
    // =========================================================================
    //                                Methods
    // =========================================================================
    
    // Over-riding Thread's run() method
    public void run() {
        // Reads until end of stream, which for a process pipe means the process closed it. Each
        // line is printed with the type and " -" in front, e.g. "OUTPUT -done".
        try {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String msg = null ;
            
            //Read next line
            while ( (msg = br.readLine()) != null) {
                //Print to the console, marked with the stream type
                System.out.println( ioType + " -" + msg);
            }
            //Close
            br.close();
            
        } catch (IOException ioe) {
            // On an IOException the reader is not closed. The error goes to both the ErrorManager
            // and stderr.
            ErrorManager.getDefault().notify(ioe);
            ioe.printStackTrace();
        }
    }
    
    /**
     * Sets the input stream
     */
    public void setInputStream(InputStream is) {
        // Only has an effect if called before the thread is started.
        this.is = is;
    }
    
    /**
     * Sets the I/O type
     */
    public void setIoType(String ioType) {
        this.ioType = ioType;
    }
    
    // =========================================================================
    //                                   main()
    // =========================================================================
    
    /**
     * This is for locally testing the ProcessStreamReader. The testing is done by
     * running a test command (currently "dir") on the host machine.
     */
    public static void main(String[] args) {
        Process p = null;
        String cmd = "dir";
        try {
            // Executing process, obtaining the process and creating threads to handle the
            // input/error streams. Then read from this input/error stream asynchronously.
            p = Runtime.getRuntime().exec(cmd) ;
            // The reader starts before waitFor so that output is drained while the process runs. A
            // process writing to a full, unread pipe can block.
            new ProcessStreamReader(p.getInputStream(), "OUTPUT").start();
        } catch (IOException ioe) {
            ErrorManager.getDefault().notify(ioe);
            ioe.printStackTrace();
        }
        // exec failed, so there is no process to wait for.
        if (p == null) {
            return;
        }
        
        try {
            // Blocks until the process exits. The reader thread may still be printing lines after
            // this returns.
            int exitval = p.waitFor();
            System.out.println("Printing error - " + exitval);
        } catch (InterruptedException ie) {
            ErrorManager.getDefault().notify(ie);
            ie.printStackTrace();
        }
    }
}
