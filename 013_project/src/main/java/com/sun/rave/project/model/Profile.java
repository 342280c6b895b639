package com.sun.rave.project.model;

/**
 * This class represents a profile.
 */
public class Profile extends GenericItem {
    
    /** Creates a new instance of Profile */
    public Profile(String name, GenericItem parent) {
        // Profile adds nothing to GenericItem except its own type.
        super(name, parent);
    }
}
