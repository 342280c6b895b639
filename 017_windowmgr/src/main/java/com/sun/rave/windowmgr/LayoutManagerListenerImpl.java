package com.sun.rave.windowmgr;

import com.sun.winsys.layout.LayoutWindow;
import com.sun.winsys.layout.LayoutWindowEvent;
import com.sun.winsys.layout.LayoutWindowListener;

import javax.swing.JComponent;

import org.openide.nodes.Node;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * This class implements Listener for the LayoutManager.
 *
 */
public class LayoutManagerListenerImpl implements LayoutWindowListener  {
    /** Keeps reference for winsys implementation core class. */    
    private WindowManagerImpl wm;
    /**
     * The workspace is taken once at construction and is not updated later.
     */
    WorkspaceImpl ws =  null;
    
    /**
     * Remembers the last component activated here so repeated events do not refire activation and
     * node changes.
     */
    private TopComponent activeTopComponent =  null;
    
    public LayoutManagerListenerImpl() {
        wm = (WindowManagerImpl)WindowManager.getDefault();
        ws =  (WorkspaceImpl)wm.getCurrentWorkspace();
    }        
    
    public void layoutWindowComponentAdded(LayoutWindowEvent layoutWindowEvent) {
    }    

    public void layoutWindowComponentRemoved(LayoutWindowEvent layoutWindowEvent) {
    }    
    
    /** Activates the component and publishes its nodes, unless it is already the active one. */
    protected void reactivateSelectedComponent(TopComponent topComponent) {
        // Compared by reference; a null component is activated once and then skipped as well.
        if( topComponent == activeTopComponent)
            return;
        
        wm.activateComponent(topComponent);
        RegistryImpl rimpl = (RegistryImpl)TopComponent.getRegistry();
        Node[] nodes = topComponent == null ? new Node[0] : topComponent.getActivatedNodes();
        // Nodes are published after activation so listeners see the new active component.
        rimpl.selectedNodesChanged(new SelectedNodesChangedEvent(this, topComponent, nodes));
        activeTopComponent =  topComponent;

    }
    
    /**
     * This method will be called when new top-level window added to the layout manager
     * with all components added to it, not called when individual components
     * added/removed to top-level window
     *
     */
    public void layoutWindowOpened(LayoutWindowEvent layoutWindowEvent) {
        // fire componentOpended() for all windows
        JComponent components[] = layoutWindowEvent.getLayoutWindow().getAllComponents();
        for (int i = 0; i < components.length; i++) {
            // Every component in a layout window is expected to be a TopComponent; any other kind
            // throws here.
            TopComponent topComponent = (TopComponent) components[i];
            wm.componentOpenNotify(topComponent);
        }
    }
    
    /**
     * This method will be called when top-level window closed with its all components.
     *
     */
    public void layoutWindowClosed(LayoutWindowEvent layoutWindowEvent) {
        // fire componentClosed() for all windows
        JComponent components[] = layoutWindowEvent.getLayoutWindow().getAllComponents();
        for (int i = 0; i < components.length; i++) {
            TopComponent topComponent = (TopComponent) components[i];
            wm.componentCloseNotify(topComponent);
        }
    }
    
    /**
     * This method will be called when top-level window made visible.
     *
     */
    public void layoutWindowShown(LayoutWindowEvent layoutWindowEvent) {
        TopComponent activeComp = (TopComponent) layoutWindowEvent.getActiveComponent();
        wm.componentShowing(activeComp);
    }
    
    /**
     * This method will be called when top-level window is about to be hidden.
     *
     */
    public void layoutWindowHiding(LayoutWindowEvent layoutWindowEvent) {
        // set layout window unclosable if any of its components refuses to close
        LayoutWindow layoutWindow = layoutWindowEvent.getLayoutWindow();
        boolean closable = true;
        // Only a window already marked unclosable asks its components; a closable one stays
        // closable.
        if( !layoutWindow.isClosable()) {
            JComponent components[] = layoutWindow.getAllComponents();
            for (int i = 0; i < components.length; i++) {
                TopComponent topComponent = (TopComponent)components[i];
                // Stops at the first component that refuses, so later components are not asked.
                if( !topComponent.canClose(this.ws, true) ) {
                    closable = false;
                    break;
                }
            }
        }
        // Always written, so a window whose components all agree becomes closable again.
        layoutWindow.setClosable(closable);
    }
    
    /**
     * This method will be called when top-level window happened to be hidden
     * but not closed.
     *
     */
    public void layoutWindowHidden(LayoutWindowEvent layoutWindowEvent) {
        TopComponent activeComp = (TopComponent) layoutWindowEvent.getActiveComponent();
        wm.componentHidden(activeComp);
    }
    
    public void layoutWindowHidden2(LayoutWindowEvent layoutWindowEvent) {
        TopComponent activeComp = (TopComponent) layoutWindowEvent.getActiveComponent();
        wm.componentHidden2(activeComp);
    }
    
    /**
     * This method will be called when top-level window is activated.
     *
     */
    public void layoutWindowActivated(LayoutWindowEvent layoutWindowEvent) {
        LayoutWindow layoutWindow = layoutWindowEvent.getLayoutWindow();
        TopComponent activeComp = (TopComponent) layoutWindowEvent.getActiveComponent();
        reactivateSelectedComponent(activeComp);        
    }

    /**
     * This method will be called when top-level window is deactivated.
     *
     */
    public void layoutWindowDeactivated(LayoutWindowEvent layoutWindowEvent) {
        LayoutWindow layoutWindow = layoutWindowEvent.getLayoutWindow();
        TopComponent activeComp = (TopComponent) layoutWindowEvent.getActiveComponent();       
    }
    
    /**
     * This method will be called when active component in given layout window changed.
     *
     */
    public void layoutWindowChanged(LayoutWindowEvent layoutWindowEvent) {
        LayoutWindow layoutWindow = layoutWindowEvent.getLayoutWindow();
        TopComponent activeComp = (TopComponent) layoutWindowEvent.getActiveComponent();
        wm.componentShowing(activeComp);
        TopComponent prevComp = (TopComponent) layoutWindowEvent.getPreviousComponent();
        // Activation follows only a switch from another component, not the first selection in a
        // window.
        if( prevComp != null ) {
            wm.componentHidden(prevComp);
            reactivateSelectedComponent(activeComp);
        }
    }
    
    /**
     * This method will be called when the layout changed enough to need saving.
     *
     */
    public void layoutWindowSaveNeeded(LayoutWindowEvent layoutWindowEvent) {
        
    }
}
