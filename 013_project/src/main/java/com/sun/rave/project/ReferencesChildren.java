/*
 * Supplies the children of a project's references node, with one ReferenceNode for each entry of
 * the project's reference list. The keys are loaded, and the project listener is registered, only
 * while the children are attached, from addNotify until removeNotify. Every content event in
 * between reloads the keys and refreshes.
 */
package com.sun.rave.project;

import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.ProjectContentChangeEvent;
import com.sun.rave.project.model.ProjectContentChangeListener;
import com.sun.rave.project.model.ProjectContentRenameEvent;
import com.sun.rave.project.model.Reference;

import java.util.Collections;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

public class ReferencesChildren extends Children.Keys 
        implements ProjectContentChangeListener {
        
    private final Project project;
    
    public ReferencesChildren(Project project) {
        this.project = project;
    }
    
    protected void addNotify() {
        super.addNotify();
        updateKeys();
        // Listening starts after the first key load, so the initial list is in place before any
        // event reloads it.
        project.addProjectContentChangeListener(this);
    }
    
    public void itemsAdded(ProjectContentChangeEvent evt) {
        updateKeys();
        refresh();
    }
    
    public void itemsRemoved(ProjectContentChangeEvent evt) {
        updateKeys();
        refresh();
    }
    
    public void itemsRenamed(ProjectContentRenameEvent evt) {
        updateKeys();
        refresh();
    }
    
    public void classPathChanged(ProjectContentChangeEvent evt) {
        updateKeys();
        refresh();
    }
    
    /**
     * Children.Keys keeps the nodes of keys still present and calls createNodes only for new ones.
     */
    private void updateKeys() {
        setKeys(project.getReferences());
    }

    protected void removeNotify() {
        project.removeProjectContentChangeListener(this);
        setKeys(Collections.EMPTY_SET);
        super.removeNotify(); // clenaup children
    }
    
    protected Node[] createNodes(Object key) {
        return new Node[] { new ReferenceNode((Reference)key) };
    }
}
