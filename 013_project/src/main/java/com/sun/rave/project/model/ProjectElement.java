package com.sun.rave.project.model;

import org.openide.nodes.Node;

/**
 * A section of a project that shows itself in the project explorer (web pages, navigation,
 * Java sources, references). The explorer asks each element of a project for its nodes.
 */
public interface ProjectElement {

    /**
     * Create the explorer nodes of this element.
     *
     * @param parent the element (normally the project) the nodes are shown under
     */
    public Node[] createNodes(ProjectElement parent);

    /**
     * Return the nodes of this element that the explorer shows expanded.
     */
    public Node[] getExpandedNodes();
}
