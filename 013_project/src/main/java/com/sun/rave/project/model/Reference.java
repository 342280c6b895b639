package com.sun.rave.project.model;

/**
 * Base class for references to an external artifact. Resolves
 * symbolic paths to references.
 *
 */
public abstract class Reference extends GenericFolder {
    /**
     * Property key of the path of the reference. The path can
     * start with symbolic root values such as {user.home}.
     *
     */
    public static final String TAG_PATH = "path";
    
    
    /** Creates a new instance of Reference */
    public Reference(String name, GenericItem parent) {
	super(name,parent);
    }
    
    /**
     * Returns the symbolic path of the reference.
     * @return The symbolic path built from the path property, or null if not set
     */
    public SymbolicPath getSymbolicPath() {
        SymbolicPath retVal = null;
	String fullPath = getProperty(TAG_PATH);
	if (fullPath != null) {
	    retVal = new SymbolicPath(fullPath);
	}

	return retVal;
    }

    /**
     * newPath must be non-null; its symbolic form is what is stored.
     */
    public void setSymbolicPath(SymbolicPath newPath) {
	setProperty(TAG_PATH, newPath.getSymbolicPath());
    }
    
    /**
     * Every Reference has a type stamp.
     * @return An enumeration of the type of the Reference.
     */
    public abstract ReferenceType getType();
    
    
    /**
     * Support method used to duplicate properties values.
     */
    public abstract void copyFrom(Reference item);
    
}
