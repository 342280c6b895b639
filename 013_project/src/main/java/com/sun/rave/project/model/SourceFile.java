package com.sun.rave.project.model;

/**
 * An individual source file that is not a member of a collection
 * like a library.
 *
 */

public class SourceFile extends GenericFile{
    
    /** Creates a new instance for a source file */
    public SourceFile(String name, GenericItem parent) {
	super(name,parent);
    }
   
}
