/*
 * Watches mouse events across the whole application and, on a button press inside a TopComponent,
 * activates that component and publishes its activated nodes to the registry. install adds one
 * instance to the default Toolkit, and the installed flag stops repeated calls from adding a
 * second listener.
 */
package com.sun.rave.windowmgr;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import org.openide.nodes.Node;
import org.openide.windows.TopComponent;

public class GlobalMouseHandler implements AWTEventListener {    
    
    private static boolean installed;
    
    private GlobalMouseHandler(){}
    
    /** Installs listener. */
    static synchronized void install(){
        if (installed) return;
        installed = true;
        Toolkit.getDefaultToolkit().addAWTEventListener(new GlobalMouseHandler(),
        AWTEvent.MOUSE_EVENT_MASK);
        
    }
    
    public void eventDispatched(AWTEvent event) {
        if (event.getID() != MouseEvent.MOUSE_PRESSED) return;
        if (!(event.getSource() instanceof Component)) return;
        
        Component comp = (Component)event.getSource();
        // Walks up the parent chain until it reaches the nearest enclosing TopComponent; a press
        // outside any TopComponent ends with null and is ignored.
        while (comp != null && !(comp instanceof TopComponent)) {
            comp = comp.getParent();
        }
        if (comp instanceof TopComponent) {
            TopComponent topComponent = (TopComponent)comp;
            WindowManagerImpl.getInstance().activateComponent(topComponent);
            // The cast assumes the global registry is a RegistryImpl.
            RegistryImpl rimpl = (RegistryImpl)TopComponent.getRegistry();
            Node[] nodes = topComponent == null ? new Node[0] : topComponent.getActivatedNodes();
            rimpl.selectedNodesChanged(new SelectedNodesChangedEvent(this, topComponent, nodes));
        }
    }    
    
}
