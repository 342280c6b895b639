/*
 * Stops the PointBase server by launching the pb-stop script from startup/bin under netbeans.home.
 * It mirrors StartPBAction, with the opposite enable test and the non-badged icon. It also holds a
 * netstat-based status check, which gets its command string through prepareCommand into the
 * command field, and a helper that shows a warning dialog.
 */
package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.explorer.PointbaseServerNode;
import com.sun.rave.dataconnectivity.utils.ProcessStreamReader;

import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;

/**
 * Defines the action for stopping the PointBase server.  This action uses the pb-stop script
 * to stop the server.
 */
public class StopPBAction extends NodeAction {

    private String command = null;
    
    public StopPBAction() {
        setIcon(new ImageIcon(PointbaseServerNode.getBadgedIcon(false)));
    }
    
    protected boolean enable(Node[] activatedNodes) {
        // Enabled only while a selected PointbaseServerNode reports that it has started; no
        // selection, or a node of another type, leaves the action enabled.
        if (activatedNodes != null && activatedNodes.length > 0 && activatedNodes[0] instanceof PointbaseServerNode) {
            return ((PointbaseServerNode)activatedNodes[0]).isStarted();
        }
        return true;
    }
    
    public HelpCtx getHelpCtx() {
        return new HelpCtx("projrave_ui_elements_options_pointbasestop ");
    }
    
    public String getName() {
        return NbBundle.getMessage(StopPBAction.class, "STOP_POINTBASE");
    }
    
    protected void performAction(Node[] activatedNodes) {
        String scriptCmd = null;
        String ext;
        
        if (System.getProperty("os.name").startsWith("Windows")) {
            ext = ".bat";
        } else {
            ext = ".sh";
        }
        // Uses the same path scheme as the start action: netbeans.home/startup/bin/pb-stop plus
        // .bat on Windows or .sh elsewhere. exec returns without waiting for the script to finish.
        scriptCmd =
            System.getProperty("netbeans.home") +
            File.separator +
            "startup" +
            File.separator +
            "bin" +
            File.separator +
            "pb-stop";
        try {
            Runtime.getRuntime().exec(scriptCmd + ext);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Informs the user that the pb-stop thing may or may not work properly
     *
     */
    private void warnUser() {
        // The STOP_MANUALLY text is shown as a warning through the default DialogDisplayer.
        String message = NbBundle.getMessage(StopPBAction.class, "STOP_MANUALLY");
        final NotifyDescriptor.Message msg = new NotifyDescriptor.Message(
            message, NotifyDescriptor.WARNING_MESSAGE);
        DialogDisplayer.getDefault().notify(msg);
    }
    
    /**
     * Runs netstat filtered on the PointBase port and derives from the exit value
     * whether the server is considered running.
     */
    private boolean updateStatus() {
        boolean pbRunning = true;
        try {
            // prepareCommand must run first, because it sets the command field that exec reads.
            prepareCommand();
            Process p = Runtime.getRuntime().exec(command);
            // Both output streams are drained on their own reader threads, so the child process
            // cannot stall on a full pipe before waitFor returns.
            final ProcessStreamReader inReader = new ProcessStreamReader(p.getErrorStream(), "ERROR"); //NOI18N
            final ProcessStreamReader outReader = new ProcessStreamReader(p.getInputStream(), "OUTPUT"); //NOI18N
            inReader.start();
            outReader.start();
            int retValue = p.waitFor();
            //0 = success
            if (retValue == 0) {
                pbRunning = false;
            }
            System.out.println("Debug - exit value: " + retValue);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return pbRunning;
    }
    
    private void prepareCommand() {
        // The command text depends only on the os.name prefix, and both variants filter the
        // netstat output for 9092.
        if (System.getProperty("os.name").startsWith("Windows")) {
            command = "call netstat -a | grep 9092";
        } else {
            command = "netstat -a | grep 9092";
        }
    }
    
    protected boolean asynchronous() {
        return true;
    }
    
}
