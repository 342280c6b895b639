package com.sun.beans2;

/**
 * A named facet slot of a component (a bean descriptor lists them under "facetDescriptors").
 */
public class FacetDescriptor {

    /**
     * Stored as given: a null name or one already used is not rejected.
     */
    private String name;

    public FacetDescriptor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
