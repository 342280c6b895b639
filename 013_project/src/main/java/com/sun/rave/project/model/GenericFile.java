package com.sun.rave.project.model;

/**
 * This class represents a generic data object (e.g., a java file, a Kona component file,
 * a jsp file, etc).
 */
public class GenericFile extends GenericItem {

    private String name;

    public GenericFile(String name, GenericItem p) {
        super(name, p);
        // Keeps the name given at construction; setName changes only the inherited field, not this
        // copy.
        this.name = name;
    }
}
