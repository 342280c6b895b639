package com.sun.rave.project.model;

import org.openide.util.NbBundle;

/**
 * Enumeration of the types of a Project.
 * Consumers can perform comparison using '=='.
 *
 */
public class ProjectType{
    private final String displayName;
    private final String internalName;
    private final String defaultAppNameStub;
    
    /**
     * Default constructor
     * @param internalName  the internal name. This is used to persist the type to disk.
     * @param displayName The user understandable name.
     * @param defaultAppnameStub The default application name stub.
     */
    private ProjectType(String internalName, String displayName, String defaultAppnameStub){
        this.internalName = internalName;
        this.displayName = displayName;
        this.defaultAppNameStub = defaultAppnameStub;
    }
    
    /**
     * Returns the displayable name of the ProjectType
     */
    public String toString() {
        return displayName;
    }
    
    /**
     * Returns the user understandable name. 
     * Same as to string.
     */
    public String getDisplayName() {
        return this.toString();
    }
    
    /**
     * Returns the the private name of the ProjectType.
     */
    public String getName() {
        return internalName;
    }
    
    /**
     *  Returns the default application name stub of this project type.
     */
    public String getAppNameStub() {
        return defaultAppNameStub;
    }
    /**
     * The default static WebApp project type.
     */
    public static final ProjectType WEBAPP = new ProjectType("WebApp", NbBundle.getMessage(ProjectType.class, "LBL_WebApp"),
           NbBundle.getMessage(ProjectType.class, "LBL_WebAppAppNameStub"));
}
