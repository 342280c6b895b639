/*
 * NetBeans TopComponent that hosts the designer canvas. When opened it docks itself into a named
 * workspace mode, creating that mode with the class icon if the current workspace lacks it. On the
 * first componentOpened call it wraps a new DesignerPane in a scroll pane and adds it under a
 * BorderLayout.
 */
package com.sun.rave.websvc.designer;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JScrollPane;

import org.openide.awt.StatusDisplayer;
import org.openide.loaders.DataObject;
import org.openide.util.NbBundle;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.openide.windows.Workspace;

public class WSDesigner extends TopComponent {

    private DesignerPane canvas;
    private DataObject dobj = null;
    /**
     * Read once from the package bundle when the class loads. It serves as both the mode's name
     * and its display name.
     */
    public static final String WSDesigner_WORKSPACE = NbBundle.getMessage(WSDesigner.class, "LBL_workspace_name");
    private static final long serialVersionUID = 1L;

    public WSDesigner() {
        this(null);
    }

    /** Creates a new web service designer for the given data object
     */
    public WSDesigner(DataObject dobj) {
        super();
        this.dobj = dobj;
        initComponents();
        setCloseOperation(TopComponent.CLOSE_LAST);
        setName(NbBundle.getMessage(WSDesigner.class, "LBL_WSDesigner_name"));
        setId("ws_designer");
    }

    private void initComponents() {
        setLayout(new BorderLayout());
    }

    //perform TopComponent initialization
    public void open() {
        WindowManager wm = WindowManager.getDefault();
        Workspace ws = wm.getCurrentWorkspace();
        // findMode(this) returns null when the component is not yet docked. In that case open
        // reuses or creates the designer mode and docks into it before super.open shows the
        // window.
        Mode mode = ws.findMode(this);
        if (mode == null) {
            mode = ws.findMode(WSDesigner_WORKSPACE);
            if (mode == null) {
                mode = ws.createMode(WSDesigner_WORKSPACE, WSDesigner_WORKSPACE, getIconURL());
                //associate mode with frame type
                mode.setFrameType("multi_view"); //NOI18N
            }
            //dock window into 'WSDesigner_WORKSPACE' mode
            mode.dockInto(this);
        }
        super.open();
        requestFocus();
    }

    protected void componentShowing() {
        // Sets the status text every time the component is shown, not only on first open.
        StatusDisplayer.getDefault().setStatusText("Java Source for W/S");
        setVisible(true);
        repaint();
    }

    protected void componentHidden() {
        setVisible(false);
        repaint();
    }

    protected void componentOpened() {
        // The canvas is made on the first open and kept, with its boxes, when reopened.
        if (canvas != null) return;
        canvas = new DesignerPane();

	JScrollPane scrollPane = new JScrollPane(canvas);
        add(scrollPane);
        setVisible(true);
        repaint();
    }

    protected void componentClosed() {}

    /**
     * The path is resolved relative to this class's package. The icon is used only when a new mode
     * is created.
     */
    private URL getIconURL() {
        return this.getClass().getResource("resources/WSDesigner.gif");
    }
}
