package com.sun.rave.project.model;

import java.util.EventListener;

/**
 * Listener told when items are added to, removed from or renamed in a project, and when the
 * project's class path changes.
 */
public interface ProjectContentChangeListener extends EventListener {

    public void itemsAdded(ProjectContentChangeEvent event);

    public void itemsRemoved(ProjectContentChangeEvent event);

    /**
     * Renames get their own event type because it carries the names the items had before.
     */
    public void itemsRenamed(ProjectContentRenameEvent event);

    public void classPathChanged(ProjectContentChangeEvent event);
}
