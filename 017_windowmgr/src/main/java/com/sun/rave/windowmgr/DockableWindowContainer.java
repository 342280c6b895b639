/*
 * Wraps a TopComponent in a dockable layout window and forwards select, activate, show, hide and
 * close requests to the shared layout manager. The three-argument constructor calls open, which
 * reuses a window already registered under this container's name or creates one placed by type and
 * side, and then adds the component, which tells WindowManagerImpl it opened. Name, title and icon
 * are resolved lazily from the TopComponent and cached, with numbered bundle text as fallbacks.
 * The no-argument constructor assigns neither the component nor the window, and the forwarding
 * methods all use the window that open assigns.
 */
package com.sun.rave.windowmgr;

import com.sun.winsys.layout.DockableWindow;
import com.sun.winsys.layout.LayoutFactory;
import com.sun.winsys.layout.LayoutManager;

import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.ImageIcon;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class DockableWindowContainer implements TopComponentContainer {
    
    DockableWindow dockableWindow = null;    
    private TopComponent topComponent;    
    private String name = null;
    private String title = null;
    private ImageIcon imageIcon;    
    
    /**
     * "desktop" docks the window on the given side and "window" floats it; any other value leaves
     * the initial dock state unset.
     */
    private String type = "desktop";
    /**
     * Only "left", "right", "top" and "bottom" set a dock side; any other value leaves it unset.
     */
    private String side = "left";
    
    private LayoutManager layoutManager = LayoutFactory.getLayoutManager();
    
    /** Keeps reference for winsys implementation core class. */
    private WindowManagerImpl windowManager;
    
    /** For unnamed windows */
    private static int tabNameCounter = 1;
    /**
     * Shared by the getName and getTitle fallbacks of every instance, so suffixes interleave: a
     * container with neither id nor name gets name suffix 1 and title suffix 2, because open calls
     * getName before getTitle.
     */
    private static int nameCounter = 1;
    
    /** Creates a new instance of DockableWindowContainer */
    public DockableWindowContainer() {
        // The cast assumes the default WindowManager is a WindowManagerImpl; any other
        // implementation throws ClassCastException here.
        windowManager = (WindowManagerImpl)WindowManager.getDefault();
    }

    public DockableWindowContainer(TopComponent topComp, String type, String side) {
        this();
        this.topComponent = topComp;
        this.type = type;
        this.side = side;
        // open has to run before addTopComponent, because adding goes to the window that open
        // assigns.
        open();
        addTopComponent(topComp);                
    }

    /**
     * Falls back only on a null name, so an empty or blank component name is used as the tab name
     * unchanged.
     */
    private String getTabName(TopComponent topComp) {
        String tabName = topComp.getName();        
        if( tabName == null) {
            tabName = NbBundle.getMessage(DockableWindowContainer.class, "CTL_UnNamed")+tabNameCounter++;
        }
        return tabName;
    }        
    
    /**
     * Adds new TopComponent into this container. 
     *
     */
    public void addTopComponent(TopComponent component) {
        // notify the window manager that the component is opened
        windowManager.componentOpenNotify(component);
        // tab name is taken from TopComponent.getName()
        dockableWindow.addComponent(component, getTabName(component));
        // Each added component resets the window bounds to 200x200 at (300, 200).
        dockableWindow.setBounds(new Rectangle(300, 200, 200, 200));
    }
    
    /**
     * Returns name of this container for WindowManager.
     *
     */
    public String getName() {
        // Cached after the first call, so a later change to the component's id is not seen; a null
        // or blank id is replaced by numbered bundle text.
        if (name == null) {
            name = topComponent.getId();
        }
        if( name == null || name.trim().equals("")) {
            name = NbBundle.getMessage(DockableWindowContainer.class, "CTL_UnNamed")+nameCounter++;
        }
        return name;
    }    
        
    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getTitle() {
        if (title == null) {
            title = topComponent.getName();
        }
        if( title == null || title.trim().equals("")) {
            title = NbBundle.getMessage(DockableWindowContainer.class, "CTL_UnTitled")+nameCounter++;
        }
        return title;
    }
    
    public void setIcon(ImageIcon icon) {
        this.imageIcon = icon;
    }
    
    /**
     * Resolution order: the cached icon, then the component's image, then the default_window.gif
     * resource next to this class.
     */
    public ImageIcon getIcon() {
        if (imageIcon == null) {
            Image image = topComponent.getIcon();
            if(image != null) {
                imageIcon = new ImageIcon(image);
            }
            if( imageIcon == null) {
                String iconName = "resources/default_window.gif"; //NOI8N
                imageIcon = new ImageIcon(
                    DockableWindowContainer.class.getResource(iconName));
            }
        }
        return imageIcon;
    }
    
    public void select(TopComponent tc) {
        this.layoutManager.selectLayoutWindow(this.dockableWindow, tc);
    }

    /**
     * Activates this container on the WindowManager desktop
     *
     */
    public void activate() {
        this.layoutManager.activateLayoutWindow(dockableWindow);
    }

    public void activate(TopComponent comp) {
        this.layoutManager.activateLayoutWindow(dockableWindow, comp);
    }
    
    /**
     * Always true, whatever the window's real state.
     */
    public boolean isActive() {
        return true;
    }
    
    public void open() {
        // A window already known under this name is reused as is, and the initial dock settings
        // below apply only to a newly created one.
        dockableWindow = layoutManager.findDockableWindow(getName());
        if( dockableWindow == null ) {
            dockableWindow = layoutManager.createDockableWindow(getName(), getTitle(), getIcon());

            if( type.equals("desktop")) {
                dockableWindow.setInitialDockState("docked");
                if( side.equals("left")) {
                   dockableWindow.setInitialDockSide("left");
                }
                if( side.equals("right")) {
                   dockableWindow.setInitialDockSide("right");
                }            
                if( side.equals("top")) {
                   dockableWindow.setInitialDockSide("top");
                }
                if( side.equals("bottom")) {
                   dockableWindow.setInitialDockSide("bottom");
                   Debug.print(this, "DockableWindowContainer", " TopComponent - "+getName()+" Constraint  - "+"bottom");
                }
            }
            
            if( type.equals("window")) {
                dockableWindow.setInitialDockState("floated");
            }
            
        }                  
        // Runs on both paths, so a reused window is closable again even if it was marked
        // unclosable earlier.
        dockableWindow.setClosable(true);
    }
    
    /**
     * If hiding reaches LayoutManagerListenerImpl.layoutWindowHiding, a window already marked
     * closable skips the per-component canClose check there, so this close is not vetoed.
     */
    public void close() {
        dockableWindow.setClosable(true);
        layoutManager.hideLayoutWindow(dockableWindow);
        layoutManager.closeLayoutWindow(dockableWindow);
    }
    
    /**
     * Shows the window on the WindowManager's desktop
     *
     */
    public void show(boolean dominant) {
        // The dominant flag goes straight to the manager; show() without it uses the manager's own
        // default.
        layoutManager.showLayoutWindow(dockableWindow, dominant);
    }  

    public void show() {
        layoutManager.showLayoutWindow(dockableWindow);
    }
    
    public void hide() {        
        layoutManager.hideLayoutWindow(dockableWindow);
    }

    public boolean isShowing() {
        return true;
    }
    
    public void updateTitle(String title) {
        this.dockableWindow.setTitle(title);
    }
    
    /**
     * A null image leaves both the cached icon and the window's icon unchanged.
     */
    public void updateIcon(Image image) {
        ImageIcon imgIcon = null;
        if( image !=null ) {
            imgIcon = new ImageIcon(image);
        }
        if( imgIcon != null ) {
            this.imageIcon = imgIcon;
            dockableWindow.setIcon(this.imageIcon);
        }
    }
}
