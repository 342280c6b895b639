package com.sun.rave.project;

/**
 * <p>Contract for importing resources into the IDE/project.<p>
 */
public interface Importable {

    /**
     * <p>Return true if this option is enabled/available</p>
     */
    public boolean isEnabled();

    /**
     * <p>Return the name for this option (displayed to the user)</p>
     */
    public String getDisplayName();

    /**
     * <p>Execute/perform the import operation based on user input</p>
     */
    public  void performImport();
}
