/*
 * Launches the pb-start script to start the PointBase server. The icon comes from the server
 * node's badged icon, and enable disables the action while a selected PointbaseServerNode reports
 * that it has started.
 */
package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.explorer.PointbaseServerNode;

import java.io.File;

import javax.swing.ImageIcon;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;

public class StartPBAction extends NodeAction {

    private String command = null;
    
    public StartPBAction() {
        setIcon(new ImageIcon(PointbaseServerNode.getBadgedIcon(true)));
    }
    
    protected boolean enable(Node[] activatedNodes) {
        // With no selection, or with a first node of another type, the action stays enabled; only
        // a PointbaseServerNode whose isStarted is true disables it.
        if (activatedNodes != null && activatedNodes.length > 0 && activatedNodes[0] instanceof PointbaseServerNode) {
            return !((PointbaseServerNode)activatedNodes[0]).isStarted();
        }
        return true;
    }
    
    public HelpCtx getHelpCtx() {
        return new HelpCtx("projrave_ui_elements_options_pointbasestart");
    }
    
    public String getName() {
        return NbBundle.getMessage(StopPBAction.class, "START_POINTBASE");
    }
    
    protected void performAction(Node[] activatedNodes) {
        String scriptCmd = null;
        String ext;
        
        // The os.name prefix picks the script extension: names starting with Windows get .bat and
        // all others get .sh.
        if (System.getProperty("os.name").startsWith("Windows")) {
            ext = ".bat";
        } else {
            ext = ".sh";
        }
        // The path is netbeans.home/startup/bin/pb-start, for example
        // /opt/ide/startup/bin/pb-start.sh on a non-Windows system. The process is started without
        // waiting for it, and a launch failure is only printed.
        scriptCmd =
            System.getProperty("netbeans.home") +
            File.separator +
            "startup" +
            File.separator +
            "bin" +
            File.separator +
            "pb-start";
        try {
            Runtime.getRuntime().exec(scriptCmd + ext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    protected boolean asynchronous() {
        return true;
    }
    
}
