package com.sun.rave.project;

import com.sun.rave.project.model.Portfolio;
import com.sun.rave.project.model.Project;

import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 * The children for a given portfolio node
 */
public class PortfolioChildren extends Children.Keys implements ChangeListener {
    // The portfolio delegate associated with this element
    //
    private final Portfolio portfolio;
    
    // The Project Window view that is being shown
    //
    private final ExplorerView view;
    
    /**
     * Creates a new instance of PortfolioChildren.
     * 
     * @param portfolio the portfolio delegate
     * @param view the view that this child is being shown in
     */
    public PortfolioChildren(Portfolio portfolio, ExplorerView view) {
        this.portfolio = portfolio;
        this.view = view;
    }
    
    /**
     * Adds the listeners for this node
     */
    protected void addNotify() {
        super.addNotify();
        updateKeys();
        // A null portfolio gives no keys and no listener.
        if (portfolio != null) {
            portfolio.addChangeListener(this);
        }
    }
    
    private void updateKeys() {
        if (portfolio != null) {
            setKeys(new Vector(Arrays.asList(portfolio.getProjects())));
        }
    }
    
    /**
     * Removes the listeners for this node
     */
    protected void removeNotify() {
        // As in addNotify, a null portfolio has no listener to remove.
        if (portfolio != null) {
            portfolio.removeChangeListener(this);
        }
        setKeys(Collections.EMPTY_SET);
        super.removeNotify();
    }
    
    /**
     * Creates nodes for this child
     * 
     * @param key the key to use to created the requested node
     * @return the node associated with the given key
     */
    protected org.openide.nodes.Node[] createNodes(Object key) {
        // A key that is not a Project yields Node.EMPTY instead of a project node.
        Node[] nodes = new Node[] {Node.EMPTY};
        if (key instanceof Project) {
            nodes = new Node[] {new ProjectNode((Project)key, view)};
        }
        return nodes;
    }
    
    /**
     * Responds to changes in the portfolio
     * 
     * @param event the event object generated due to the change
     */
    public void stateChanged(ChangeEvent event) {
        // Every portfolio change rebuilds the full project key list.
        updateKeys();
    }
}
