/*
 * Shows a hard-coded sample of an annotated web service class in a scrollable, read-only-looking
 * text area inside a dockable window. open() makes sure the component sits in a docking mode of
 * the current workspace before opening, and componentOpened() builds the text view each time the
 * window opens. The DataObject given to the constructor is only stored.
 */
package com.sun.rave.websvc.designer;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.openide.awt.StatusDisplayer;
import org.openide.loaders.DataObject;
import org.openide.util.NbBundle;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.openide.windows.Workspace;

public class WSJavaSources extends TopComponent{
    private DataObject dobj = null;
    /**
     * Bundle-supplied name used both to look up and to create the docking mode, so every window of
     * this class lands in the same mode once it exists.
     */
    public static final String WSJavaSources_WORKSPACE = NbBundle.getMessage(WSJavaSources.class, "LBL_Java_workspace_name");

    private static final long serialVersionUID = 1L;

    public WSJavaSources() {
        this(null);
    }
    
    public WSJavaSources(DataObject dobj) {
        this.dobj = dobj;
        initComponents();
        setCloseOperation(TopComponent.CLOSE_LAST);
        setName("WebService1");
    
    }
    private void initComponents(){
        setLayout(new BorderLayout());
    }
    
    public void open() {
        WindowManager wm=WindowManager.getDefault();
        Workspace ws=wm.getCurrentWorkspace();
        // findMode(this) returns null only while the component is not docked anywhere; it is then
        // docked into the named mode, which is created on first use with a multi-view frame and
        // the icon from getIconURL.
        Mode mode = ws.findMode(this);
        if (mode==null) {
            mode = ws.findMode(WSJavaSources_WORKSPACE);
            if (mode==null) {
                mode = ws.createMode(WSJavaSources_WORKSPACE, WSJavaSources_WORKSPACE, getIconURL());
                mode.setFrameType("multi_view");
            }
            mode.dockInto(this);
        }
        super.open();
        // Focus is requested after super.open so the window is already shown when it takes focus.
        requestFocus();
    }

    protected void componentShowing () {
        StatusDisplayer.getDefault ().setStatusText ("WSDL View for W/S");
        setVisible(true);
        repaint();        
    }
    
    protected void componentHidden () {
        setVisible(false);
        repaint();
    }

    protected  void componentOpened ()           {
        String text = 
        "import com.sun.rave.websvc.*;\n\n" +
        "public @webservice class WebService1 {\n\n" +
        "    public @operation void test1() {\n" + 
        "    }\n\n" +
        "    public @operation void test2(String str) {\n" + 
        "    }\n"  +
        "} ";
        // A new text area and scroll pane are added on every open, with no layout constraint, so
        // BorderLayout places the newest one in the center.
        JTextArea canvas = new JTextArea(text);
        JScrollPane scrollPane = new JScrollPane( canvas );
        add( scrollPane );
        setVisible( true );
        repaint();  
    }
     protected  void componentClosed ()   {
    }
    
    private URL getIconURL() {
        // Resolved relative to this class's package; getResource returns null if the image is
        // absent.
        return getClass().getResource("resources/javalogo.gif");
    }

        
}
