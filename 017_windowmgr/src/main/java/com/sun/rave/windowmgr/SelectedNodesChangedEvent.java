package com.sun.rave.windowmgr;

import java.util.EventObject;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;

/**
 * Tells the registry which TopComponent is now activated and which of its nodes are selected.
 */
public class SelectedNodesChangedEvent extends EventObject {
    private final TopComponent topComponent;
    private final Node[] selectedNodes;

    /**
     * A null topComponent means nothing is activated. Null selectedNodes are read by the registry
     * as none. The array is kept as given.
     */
    public SelectedNodesChangedEvent(Object source, TopComponent topComponent, Node[] selectedNodes) {
        super(source);
        this.topComponent = topComponent;
        this.selectedNodes = selectedNodes;
    }

    public TopComponent getTopComponent() {
        return topComponent;
    }

    public Node[] getSelectedNodes() {
        return selectedNodes;
    }
}
