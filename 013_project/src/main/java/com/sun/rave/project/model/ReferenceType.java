package com.sun.rave.project.model;

import org.openide.util.NbBundle;

/**
 * Enumeration of the types of references. Each public constant is the
 * identifying point of the values.
 *
 */
public class ReferenceType {
    private final String displayName;
    private final String internalName;
    /**
     * Default constructor for a Reference Type
     */
    private ReferenceType(String internalName, String displayName){
        this.internalName = internalName;
        this.displayName = displayName;
    }
    
    /**
     * Returns the user displayable name of the ReferenceType
     */
    public String toString() {
        return displayName;
    }
    
    /**
     * Returns the user displayable name of the ReferenceType; same as toString
     */
    public String getDisplayName() {
        return toString();
    }
    
    /**
     * Returns the private name of the ReferenceType
     */
    public String getName() {
        return internalName;
    }
    
    /**
     * Library reference type.
     */
    public static final ReferenceType LIBRARY = new ReferenceType("Library", NbBundle.getMessage(ReferenceType.class, "LBL_RefType_Library"));
    /**
     * Web service reference type.
     */
    public static final ReferenceType WEBSERVICE = new ReferenceType("WebService", NbBundle.getMessage(ReferenceType.class, "LBL_RefType_WebService"));
    /**
     * Data source reference type.
     */
    public static final ReferenceType DATASOURCE = new ReferenceType("DataSource", NbBundle.getMessage(ReferenceType.class, "LBL_RefType_DataSource"));
    /**
     * Project reference type.
     */
     public static final ReferenceType PROJECT = new ReferenceType("Project", NbBundle.getMessage(ReferenceType.class, "LBL_RefType_Project"));
    
}
