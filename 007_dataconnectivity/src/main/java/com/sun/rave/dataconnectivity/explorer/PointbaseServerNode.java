/*
 * Shows a local database server as a leaf node whose icon and tooltip report whether it accepts
 * connections. A Swing timer fires every five seconds. Each tick starts a low-priority thread that
 * tests a data source built in the constructor. The thread updates the started flag and tooltip
 * only when the result differs from the last one. getIcon picks a pre-merged badge image from that
 * flag, and the property sheet exposes server name, host name and port through reflection on their
 * getters.
 */
package com.sun.rave.dataconnectivity.explorer;

import com.sun.rave.dataconnectivity.actions.StartPBAction;
import com.sun.rave.dataconnectivity.actions.StopPBAction;
import com.sun.rave.sql.DesignTimeDataSource;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.Action;
import javax.swing.Timer;

import org.openide.ErrorManager;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.actions.SystemAction;

public class PointbaseServerNode extends AbstractNode {    
    private String databaseServerName = 
        NbBundle.getMessage(PointbaseServerNode.class,"DB_SERVER_NAME");
    /**
     * This first reads the "hostname" system property. The constructor then overwrites it with the
     * resolved local host name, or with "localhost" if resolution fails.
     */
    private String hostName = System.getProperty("hostname"); //NOI18N

    static final Image icon = 
        Utilities.loadImage("com/sun/rave/dataconnectivity/resources/db_server.png"); //NOI18N
    static final Image startedIcon = 
        Utilities.loadImage("com/sun/rave/dataconnectivity/resources/started.png"); //NOI18N
    static final Image stoppedIcon = 
        Utilities.loadImage("com/sun/rave/dataconnectivity/resources/stopped.png"); //NOI18N
    
    /**
     * Both images are filled once by the static initializer below. getBadgedIcon rebuilds either
     * one if it is found null.
     */
    static Image stopBadgedImage = null;
    static Image startBadgedImage = null;
    
    static {            
            //Get the combined image representing a started server
            int startedIconX = icon.getWidth(null);
            // The badge is placed at x equal to the base width and y equal to the base height
            // minus the badge height, so their bottom edges line up. For example, a 16x16 base
            // with an 8x8 badge gives an offset of (16, 8).
            int startedIconY = icon.getHeight(null) - startedIcon.getHeight(null);
            startBadgedImage = Utilities.mergeImages(icon, startedIcon, 
                    startedIconX, startedIconY);
            //Get the combined image representing a stopped server
            int stoppedIconX = icon.getWidth(null);
            int stoppedIconY = icon.getHeight(null) - stoppedIcon.getHeight(null);
            stopBadgedImage = Utilities.mergeImages(icon, stoppedIcon, 
                    stoppedIconX, stoppedIconY);
    }
    
    /**
     * After construction, only the timer's worker threads change this flag. Because it starts
     * false, the first successful test switches the tooltip to the started message.
     */
    boolean started = false;  //By default, the server is assumed to be stopped after the node is created
    private Timer taskTimer = null;
    private int delay = 5000;    //Milliseconds, every 5 seconds this task will run.
    /**
     * Set on the timer thread before a worker starts and cleared by the worker when its test ends.
     */
    private boolean inProgress = false;
    private DesignTimeDataSource testDataSource = null;
    /**
     * The constructor rewrites the port in this URL when the pbPort system property names another
     * port.
     */
    private String url = "jdbc:pointbase:server://localhost:9092/sample";
    private String driverClass = "com.pointbase.jdbc.jdbcUniversalDriver";
    private String userName = "pbsysadmin";
    private String password = "pbsysadmin";
    private String pbPort = "9092";
    
    ActionListener taskPerformer = new ActionListener() {
        public void actionPerformed(ActionEvent evt) {  
            // If a test from an earlier tick is still running, this tick does nothing, so slow
            // connection attempts do not pile up threads.
            if(inProgress)
                return;
                
            inProgress = true;
            
            // The test runs off the Swing timer's event thread, so a slow or hanging connection
            // attempt does not block the UI.
            Thread t = new Thread() {
                public void run() {                                             
                    //Check the connection
                    if(testConnection()) {
                        // If the server was previously considered stopped
                        if(!started) {     
                            started = true;
                            setIconBase("com/sun/rave/dataconnectivity/resources/server");
                            setShortDescription(NbBundle.getMessage(
                                    PointbaseServerNode.class, "DB_SERVER_STARTED_MSG"));
                        }
                    } else {
                        if(started) {
                            started = false;
                            setIconBase("com/sun/rave/dataconnectivity/resources/server");
                            setShortDescription(NbBundle.getMessage(
                                    PointbaseServerNode.class, "DB_SERVER_STOPPED_MSG"));
                        }
                    }
                    // Cleared after both branches so the next tick can start a new test.
                    inProgress = false;
                }
            }; 
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        }
        
        // The timer is started only after testDataSource has been assigned, so the first tick
        // finds it set.
        private boolean testConnection(){
            return testDataSource.test();
        }
    };

    public PointbaseServerNode() {
        // The node has no children, so it never expands.
        super(Children.LEAF);
        setName(NbBundle.getMessage(PointbaseServerNode.class,"POINTBASE_SERVER_NAME")); //NOI18N
        setDisplayName(getName());
        // The pbPort system property, when set, replaces the default port.
        pbPort = System.getProperty("pbPort", pbPort);
        //if pbPort has changed from default, need to update the url
        if(pbPort != null && !pbPort.equals("9092")) {
            try {
                url = url.replaceAll("9092", pbPort);
            }
            catch(NumberFormatException ex) {
                //Ignored
            }
        }
        
        // Built once and reused by every tick. The driver class, URL and credentials come from the
        // fields above.
        testDataSource = new DesignTimeDataSource(null, false, driverClass, 
                url, null, userName, password);
        
        // The timer starts before the host-name lookup below and keeps firing until destroy or
        // finalize stops it.
        taskTimer = new Timer(delay, taskPerformer);
        taskTimer.start();  //Start the timer task..
        
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch(UnknownHostException ex) {
            ErrorManager.getDefault().notify(ex);
            //Set the hostName to localhost in case we fail to get the host name
            hostName = "localhost";
        }
    }
    
    public void finalize(){
        taskTimer.stop();           //Stop the timer  
    }
    
    public void destroy() throws IOException {
        // Stopping the timer first means no further test threads start for a node that is being
        // removed.
        taskTimer.stop();           //Stop the timer
        super.destroy();
    }
    
    public boolean isStarted(){
        return started;
    }
    
    /**
     * The type argument is not used; the image depends only on the started flag, and getOpenedIcon
     * returns the same image.
     */
    public Image getIcon(int type) {
        if(isStarted()) {
            return getBadgedIcon(true);
        } else {
            return getBadgedIcon(false);
        }
    }
    
    /**
     * Static so a caller can get a badged image without a node instance. If an image is null, it
     * is rebuilt with the same offsets the static initializer uses.
     */
    public static Image getBadgedIcon(boolean started){
        if(started){
            if(startBadgedImage == null) {
                //Get the combined image representing a started server
                int startedIconX = icon.getWidth(null);
                int startedIconY = icon.getHeight(null) - startedIcon.getHeight(null);
                startBadgedImage = Utilities.mergeImages(icon, startedIcon, 
                        startedIconX, startedIconY);
            }
            return startBadgedImage;
        } else {
            if(stopBadgedImage == null) {
                //Get the combined image representing a stopped server
                int stoppedIconX = icon.getWidth(null);
                int stoppedIconY = icon.getHeight(null) - stoppedIcon.getHeight(null);
                stopBadgedImage = Utilities.mergeImages(icon, stoppedIcon, 
                        stoppedIconX, stoppedIconY);
            }
            return stopBadgedImage;
        }
    }
    
    public Image getOpenedIcon(int type){
        return getIcon(type);
    }

    protected SystemAction[] createActions() {
        return new SystemAction[] {
            SystemAction.get(StartPBAction.class),
            SystemAction.get(StopPBAction.class)};
    }

    /**
     * The default action starts the server, matching the first context menu entry.
     */
    public Action getPreferredAction() {
        return SystemAction.get(StartPBAction.class);
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx("projrave_ui_elements_server_nav_pointbase"); //NOI18N
    }

    public String getDatabaseServerName() {
        return databaseServerName;
    }
    
    public String getPort() {
        return pbPort;
    }
    
    public String getHostName(){
        return hostName;
    }

    /**
     * Properties are added to the default properties set, which is created if the superclass sheet
     * has none. Passing a null setter name makes each Reflection property read-only. If a named
     * getter cannot be found, the stack trace is printed, and the sheet is returned holding only
     * the properties added before that point.
     */
    protected Sheet createSheet() {
        Sheet s = super.createSheet();
        Sheet.Set ss;
        ss = s.get(Sheet.PROPERTIES);
        if(ss == null) {
            ss = Sheet.createPropertiesSet();
            s.put(ss);
        }

        // add property for database server name
        try {
            PropertySupport.Reflection pr;
            
            pr = new PropertySupport.Reflection(this, String.class,
                "getDatabaseServerName", null); // NOI18N
            pr.setName(NbBundle.getMessage(PointbaseServerNode.class,"DB_SERVER_LABEL")); // NOI18N
            pr.setDisplayName(NbBundle.getMessage(PointbaseServerNode.class,"DB_SERVER_LABEL")); // NOI18N
            pr.setShortDescription(NbBundle.getMessage(PointbaseServerNode.class,"DB_SERVER_LABEL")); // NOI18N
            ss.put(pr);
            
            // add property for the host name
            pr = new PropertySupport.Reflection(this, String.class, "getHostName", null);                   
            pr.setName(NbBundle.getMessage(PointbaseServerNode.class,"HOST_NAME")); // NOI18N
            pr.setDisplayName(NbBundle.getMessage(PointbaseServerNode.class,"HOST_NAME")); // NOI18N
            pr.setShortDescription(NbBundle.getMessage(PointbaseServerNode.class,"HOST_NAME")); // NOI18N
            ss.put(pr);            
            
            pr = new PropertySupport.Reflection(this, String.class, "getPort", null);                   
            pr.setName(NbBundle.getMessage(PointbaseServerNode.class,"DB_SERVER_PORT")); // NOI18N
            pr.setDisplayName(NbBundle.getMessage(PointbaseServerNode.class,"DB_SERVER_PORT")); // NOI18N
            pr.setShortDescription(NbBundle.getMessage(PointbaseServerNode.class,"DB_SERVER_PORT")); // NOI18N
            ss.put(pr);
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        }
        
        return s;
    }
}
