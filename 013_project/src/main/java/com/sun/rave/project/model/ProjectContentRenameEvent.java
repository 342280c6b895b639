package com.sun.rave.project.model;

/**
 * Event naming the renamed project items together with their names before the rename; entry i
 * of the original names belongs to item i of the change list.
 */
public class ProjectContentRenameEvent extends ProjectContentChangeEvent {

    static final long serialVersionUID = 1L;

    private final String[] originalNames;

    /**
     * Both arrays are kept as given; their lengths are not checked, so callers keep them parallel.
     */
    public ProjectContentRenameEvent(Object source, GenericItem[] changeList, String[] originalNames) {
        super(source, changeList);
        this.originalNames = originalNames;
    }

    public String[] getOriginalNamesList() {
        return originalNames;
    }
}
