/*
 * Main application frame: construction installs the look and feel, menu bar, icon, title and close
 * handling, and createComponents later adds the toolbars in the north and the status line in the
 * south, then fires ABOUT_TO_SHOW. setLayoutPane fills the centre. showWindow prepares a one-pixel
 * dummy Graphics before making the frame visible. getGraphics hands that dummy out until a paint
 * of this frame happens, and then paint or getGraphics disposes it. Closing the frame does nothing
 * by itself; the attached MainWindowListener posts an ExitTask instead.
 */
package com.sun.rave.windowmgr;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.PaintEvent;
import java.awt.image.BufferedImage;

import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.netbeans.core.StatusLine;
import org.openide.awt.MenuBar;
import org.openide.awt.ToolbarPool;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.Repository;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;

public class MainWindow extends JFrame {
    
    /**
     * This property change would be fired just before
     * MainWindow would be shown to user.
     */
    public static final String ABOUT_TO_SHOW = "aboutToShow"; //NOI18N
    
    
    private static MainWindow instance;
    private MenuBar menuBar;
    private JPanel toolbars;
    
    /** Help of main window */
    HelpCtx mainWindowHelp;
    
    private Rectangle mainWinBounds;
    
    /** Dummy image buffer which was used in last getGraphics() call and can
     * be used (exclusively!!) in next getGraphics() call.
     */
    protected Image waitingForPaintDummyImage;
    
    /** Graphics of dummy image which can be used for one getGraphics() call
     * (exclusively!!). */
    protected Graphics waitingForPaintDummyGraphic;
    
    
    public MainWindow() {
        super(NbBundle.getMessage(MainWindow.class, "LBL_Rave")); //NOI18N
        initialize();
    }
    
    
    /**
     * A customUI system property is matched by prefix, so "metal2" still yields Metal, and a value
     * matching no prefix is used as a class name as given. Without the property the choice follows
     * Utilities.isWindows and the operating-system codes tested below; when none matches, laf
     * stays null, Class.forName throws, and the catch falls back to Metal.
     */
    public void setLookAndFeel(){
        String laf = System.getProperty( "customUI" );            
        
        if( laf != null ){
            if( laf.startsWith( "windows" ) ){
                laf = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
            } else if( laf.startsWith( "metal" ) ){
                laf = "javax.swing.plaf.metal.MetalLookAndFeel";
            } else if( laf.startsWith( "motif" ) ){
                laf = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
            } else if( laf.startsWith( "gtk" ) ){
                laf = "com.sun.java.swing.plaf.gtk.GTKLookAndFeel";
            } else if( laf.startsWith( "rave" ) ){
                laf = "com.sun.rave.plaf.RaveLookAndFeel";
            }
            
        } else {
            if( Utilities.isWindows() ){
                laf = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
            } else if (Utilities.getOperatingSystem() == 2048) {
                laf = "apple.laf.AquaLookAndFeel";
            } else if( Utilities.getOperatingSystem() == 8 ){
                laf = "com.sun.rave.plaf.RaveLookAndFeel";
            } else if( Utilities.getOperatingSystem() == 16 ){
                laf = "com.sun.rave.plaf.RaveLookAndFeel";
            }
        }
        LookAndFeel lookAndFeel = null;
        
        try{
            Class lafClass = Class.forName( laf );
            
            lookAndFeel = (LookAndFeel)lafClass.newInstance();
        } catch( Exception exc ){
            
            System.out.println( "Could not load the look and feel - " + laf + ", using metal look and feel" );
            
            lookAndFeel = new MetalLookAndFeel();
        }
        
        // A failure here is only printed, leaving whatever look and feel was installed before.
        try{
            UIManager.setLookAndFeel( lookAndFeel );
        } catch( Exception exc ){
            exc.printStackTrace();
        }
    }
    
    /**
     * Each call adds another MainWindowListener, so createComponents calls this only while menuBar
     * is still null.
     */
    public void initialize() {
        setLookAndFeel();
        menuBar = new MenuBar(null);
        menuBar.setBorderPainted(false);
        
        Image iconImg = Utilities.loadImage("com/sun/rave/windowmgr/resources/rave32.png"); //NOI18N
        setIconImage(iconImg);
        updateTitle();

        // no automatic closing, main window listener
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // With DO_NOTHING_ON_CLOSE the close box does not hide the frame; this listener's
        // windowClosing posts an ExitTask, so exit goes through the LifecycleManager.
        addWindowListener(new MainWindowListener(this));
        
	AccessibleContext ac = this.getAccessibleContext();
	ac.setAccessibleDescription(NbBundle.getMessage(MainWindow.class, "ACSD_MainWindow")); //NOI18N
    }
    
    
    /** Creates all the components in GUI synchronously in AWT thread. Creates
     * menu bar, toolbars and status line.
     */
    public void createComponents() {
        
        if( menuBar == null ){
            initialize();
        }
        
        // Both waits block until the menu bar and the toolbar pool have loaded their contents, so
        // the components added below are complete.
        menuBar.waitFinished();
        ToolbarPool tp = ToolbarPool.getDefault();
        tp.waitFinished();
        tp.setConfiguration("Standard"); // NOI18N
        
        toolbars = new JPanel();
        
	/*
	 * Add the standard toolbar and the switcher panel.
	 */
        toolbars.setLayout(new BorderLayout());
        toolbars.add(tp, BorderLayout.CENTER);
        
	// The south panel is added empty, with only a 2-pixel top border, when enableFixedSwitcher
	// allows it.
	if (enableFixedSwitcher()) {
            JPanel southPanel = new JPanel();
            southPanel.setBorder(new EmptyBorder(2,0,0,0));
            southPanel.setLayout(new BorderLayout());
            
            toolbars.add(southPanel, BorderLayout.SOUTH);
	}
	getContentPane().add(StatusLine.getDefault(), BorderLayout.SOUTH);
        
        setJMenuBar(menuBar);
        getContentPane().add(toolbars, BorderLayout.NORTH);
        
        // Component.firePropertyChange skips only equal non-null values, so null old and new
        // values still notify listeners.
        firePropertyChange (ABOUT_TO_SHOW, null, null);
    }
    
    
    
    /**
     * The dummy is returned when there is no current AWT event, or when the event is neither a
     * PaintEvent.PAINT nor from this frame. In any other case it is disposed and the frame's real
     * Graphics is returned.
     */
    public Graphics getGraphics() {
        if (waitingForPaintDummyGraphic != null) {
            AWTEvent event = EventQueue.getCurrentEvent();
            
            if ((event == null)
            || ((event.getID() != PaintEvent.PAINT)
            && (event.getSource() != this))) {
                // not painting this window - hand out the dummy graphic
                return waitingForPaintDummyGraphic;
            }
            
            // get rid of the graphics if it occured in paint method
            releaseWaitingForPaintDummyGraphic();
        }
        
        return super.getGraphics();
    }
    
    /**
     * If the dummy is still pending at paint time it is released. The following getGraphics call
     * then finds no dummy and returns the frame's real Graphics, which replaces the one passed in.
     */
    public void paint(Graphics g) {
        
        if (waitingForPaintDummyGraphic != null) {
            // release dummy graphic and get graphics from hierarchy
            releaseWaitingForPaintDummyGraphic();
            g = getGraphics();
        }
        
        super.paint(g);
    }
    
    /** Disposes and clears the dummy graphic and its image. */
    protected void releaseWaitingForPaintDummyGraphic() {
        if (waitingForPaintDummyGraphic != null) {
            waitingForPaintDummyGraphic.dispose();
            waitingForPaintDummyGraphic = null;
            waitingForPaintDummyImage = null;
        }
    }
    
    
    public void setLayoutPane(JComponent layoutPane){
        getContentPane().add(layoutPane, BorderLayout.CENTER);
    }
    
    /**
     * The dummy is set up before setVisible, so a getGraphics call made while the frame is being
     * shown gets a non-null Graphics from a 1x1 RGB image.
     */
    public void showWindow() {
        
        // dummy image for one unique getGraphics call (initial getGraphics call
        // has to return not-null value)
        waitingForPaintDummyImage =
        new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        waitingForPaintDummyGraphic = waitingForPaintDummyImage.getGraphics();
        
        setVisible(true);
    }
    
    
    /**
     * Returns false whenever the default filesystem has a Toolbars/WorkspaceSwitcher entry.
     * Otherwise it returns true unless Boolean.getBoolean reads the system property
     * netbeans.windows.no_wswitcher as true.
     */
    private boolean enableFixedSwitcher() {
	FileObject fo = Repository.getDefault().getDefaultFileSystem().findResource(
	    "Toolbars/WorkspaceSwitcher"); // NOI18N
	
	if (fo != null) {
	    return false;
	}
	return !Boolean.getBoolean("netbeans.windows.no_wswitcher"); // NOI18N
    }
    
    
    /**
     * The title is set later on the event thread, with the Windows bundle key on Windows and the
     * UNIX key on every other system, replacing the title given in the constructor.
     */
    void updateTitle() {
        SwingUtilities.invokeLater(
        new Runnable() {
            public void run() {
                String title = ""; //NOI18N
                if( Utilities.isWindows() ) {
                    title = NbBundle.getMessage(MainWindow.class, "CTL_MainWindow_Title"); //NOI18N
                } else {
                    title = NbBundle.getMessage(MainWindow.class, "CTL_MainWindow_Title_UNIX"); //NOI18N
                }
                MainWindow.this.setTitle(title);
            }
        }
        );
        
        
    }
}
