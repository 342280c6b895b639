/*
 * Adds the references folder to the project tree only for a web application project in the sparse
 * logical view, and otherwise adds nothing.
 */
package com.sun.rave.project;

import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.ProjectElement;
import com.sun.rave.project.model.WebAppProject;

import org.openide.nodes.Node;

public class ReferencesElement implements ProjectElement {
    
    /**
     * Creates new ReferencesElement.
     */
    public ReferencesElement(Project project) {
        this.project = project;
    }
    
    public Node[] createNodes(ProjectElement root) {
        ExplorerView view = ProjectExplorer.getInstance().getView();
        if (root instanceof WebAppProject && view == ExplorerView.LOGICAL_SPARSE) {
            // An empty return leaves this field unchanged, so getExpandedNodes can still give a
            // node from an earlier call.
            expandedNodes = new Node[] { new ReferencesNode((Project)root) };
            return expandedNodes;
        }
        return new Node[0];
    }
    
    public Node[] getExpandedNodes() {
        return expandedNodes;
    }
    
    private Project project = null;
    private Node[] expandedNodes = new Node[0];
}
