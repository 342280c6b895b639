package com.sun.rave.project.model;

import java.io.File;

/**
 * Describes a project by the path of its project file (or, for templates, of its folder),
 * without its contents: this is what the recent projects list and the template lists hold.
 * Two descriptors are equal when their absolute paths are.
 */
public class ProjectDescriptor extends GenericItem {

    /**
     * Overrides the name-based path and so changes equals and hashCode; set it before the
     * descriptor goes into a set or map.
     */
    private String absolutePath = null;

    /**
     * @param projectFilePath path of the project file (its name)
     * @param project the project described, or null when the project is not open
     */
    public ProjectDescriptor(String projectFilePath, Project project) {
        super(projectFilePath, project);
    }

    public void setAbsolutePath(String path) {
        absolutePath = path;
    }

    /**
     * The path set with setAbsolutePath, else the absolute form of the name.
     */
    public String getAbsolutePath() {
        if (absolutePath != null) {
            return absolutePath;
        }
        // A relative name is resolved against the JVM's current directory.
        return new File(getName()).getAbsolutePath();
    }

    /**
     * The display name, else the name.
     */
    public String getDisplayName() {
        String dn = super.getDisplayName();
        return dn == null ? getName() : dn;
    }

    public boolean equals(Object other) {
        // The project reference is ignored: descriptors of an open and a closed project at the
        // same path are equal.
        return (other instanceof ProjectDescriptor)
                && ((ProjectDescriptor) other).getAbsolutePath().equals(getAbsolutePath());
    }

    public int hashCode() {
        return getAbsolutePath().hashCode();
    }
}
