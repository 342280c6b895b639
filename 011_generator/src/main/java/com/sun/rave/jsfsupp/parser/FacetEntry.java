package com.sun.rave.jsfsupp.parser;

/**
 * A named facet of a component.
 */
public class FacetEntry {

    private String name;

    /**
     * The name is stored as given. Null is not refused.
     */
    public FacetEntry(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
