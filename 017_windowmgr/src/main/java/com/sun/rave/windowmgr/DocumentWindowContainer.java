/*
 * Wraps a TopComponent in a document window from the shared layout manager, with the same lazy
 * name, title and icon resolution as the dockable container. Both constructors open the window and
 * then add the component, which notifies WindowManagerImpl that it opened. Each call to open
 * creates a new window, which stays non-closable until close, and hiding closes it.
 */
package com.sun.rave.windowmgr;

import com.sun.winsys.layout.DocumentWindow;
import com.sun.winsys.layout.LayoutFactory;
import com.sun.winsys.layout.LayoutManager;

import java.awt.Image;

import javax.swing.ImageIcon;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class DocumentWindowContainer implements TopComponentContainer {
    
    DocumentWindow documentWindow = null;
    private TopComponent topComponent;    
    private String name = null;
    private String title = null;
    private ImageIcon imageIcon;    
    private boolean opened = false;
    
    private LayoutManager layoutManager = LayoutFactory.getLayoutManager();
    
    /** Keeps reference for winsys implementation core class. */
    private WindowManagerImpl windowManager;

    /** For unnamed windows */
    private static int tabNameCounter = 1;
    /**
     * Shared by the getName and getTitle fallbacks of every instance, so an unnamed, untitled
     * container gets name suffix n and title suffix n+1.
     */
    private static int nameCounter = 1;
    
    /** Creates a new instance of DocumentWindowContainer.
     *  Name, title and icon may be null; they are then taken
     *  from the topComponent.
     */
    public DocumentWindowContainer(TopComponent topComp, String name, String title, ImageIcon icon) {
        // The cast assumes the default WindowManager is a WindowManagerImpl.
        this.windowManager = (WindowManagerImpl)WindowManager.getDefault();
        this.topComponent = topComp;                
        this.name = name;
        this.title = title;
        this.imageIcon = icon;
        // Explicit name, title and icon are set before open so that open's getters use them
        // instead of the component's values.
        open();
        addTopComponent(topComponent);                
    }
    
    public DocumentWindowContainer(TopComponent topComp) {
        this.windowManager = (WindowManagerImpl)WindowManager.getDefault();
        this.topComponent = topComp;                
        open();
        addTopComponent(topComponent);
    }

    private String getTabName(TopComponent topComp) {
        String tabName = topComp.getName();        
        // Unlike the dockable variant, a blank component name also gets the numbered fallback
        // here.
        if( tabName == null || tabName.trim().equals("")) {
            tabName = NbBundle.getMessage(DocumentWindowContainer.class, "CTL_UnNamed")+tabNameCounter++;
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
        // documentWindow must already exist, which both constructors ensure by calling open first.
        documentWindow.addComponent(component, getTabName(component));
    }
    
    /**
     * Returns name of this container for WindowManager.
     *
     */
    public String getName() {
        // A null or blank id, or a blank explicit name, is replaced by numbered bundle text and
        // cached.
        if (name == null) {
            name = topComponent.getId();
        }
        if( name == null || name.trim().equals("")) {
            name = NbBundle.getMessage(DocumentWindowContainer.class, "CTL_UnNamed")+nameCounter++;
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
        // A blank explicit title is also replaced here, so setTitle("") gives a numbered fallback
        // on the next read.
        if( title == null || title.trim().equals("")) {
            title = NbBundle.getMessage(DocumentWindowContainer.class, "CTL_UnTitled")+nameCounter++;
        }
        return title;
    }
    
    public void setIcon(ImageIcon icon) {
        this.imageIcon = icon;
    }
    
    public ImageIcon getIcon() {
        // Resolution order: the given or cached icon, then the component's image, then the
        // default_window.gif resource next to this class.
        if (imageIcon == null) {
            Image image = topComponent.getIcon();
            if(image != null) {
                imageIcon = new ImageIcon(image);
            }
            if( imageIcon == null) {
                String iconName = "resources/default_window.gif"; //NOI8N
                imageIcon = new ImageIcon(
                    DocumentWindowContainer.class.getResource(iconName));
            }
        }
        return imageIcon;
    }
    
    public void select(TopComponent tc) {
        this.layoutManager.selectLayoutWindow(this.documentWindow, tc);
    }

    /**
     * Activates this container on the WindowManager desktop
     *
     */
    public void activate() {
        this.layoutManager.activateLayoutWindow(documentWindow);
    }

    public void activate(TopComponent comp) {
        this.layoutManager.activateLayoutWindow(documentWindow, comp);
    }
    
    public boolean isActive() {
        return true;
    }
    
    public void open() {
        // No lookup by name precedes creation, so each call makes a new window even if one with
        // this name exists.
        documentWindow = layoutManager.createDocumentWindow(getName(), getTitle(), getIcon());
        // While the window is unclosable, LayoutManagerListenerImpl.layoutWindowHiding asks each
        // component canClose and keeps the window unclosable if any component refuses.
        documentWindow.setClosable(false);
    }
    
    public void close() {
        // Setting closable first means that hiding check is skipped, so an explicit close goes
        // through.
        this.documentWindow.setClosable(true);
        layoutManager.hideLayoutWindow(this.documentWindow);
        layoutManager.closeLayoutWindow(this.documentWindow);
    }
    
    /**
     * Shows the window on the WindowManager's desktop
     *
     */
    public void show(boolean dominant) {
        // The dominant flag is ignored, and the window is shown as by show().
        this.show();
    }  

    public void show() {
        layoutManager.showLayoutWindow(this.documentWindow);
    }    
    
    public void hide() {
        // hiding a document window closes it
        this.close();
    }

    public boolean isShowing() {
        return true;
    }
    
    public void update() {
    }
    
    public void updateTitle(String title) {
        this.documentWindow.setTitle(title);
    }
    
    /**
     * A null image leaves the current icon in place.
     */
    public void updateIcon(Image image) {
        ImageIcon imgIcon = null;
        if( image !=null ) {
            imgIcon = new ImageIcon(image);
        }
        if( imgIcon != null ) {
            this.imageIcon = imgIcon;
            documentWindow.setIcon(this.imageIcon);
        }
    }
}
