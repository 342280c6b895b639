package com.sun.jsfcl.std.reference;

/**
 * One choice of a reference data list: the name shown and the value it stands for.
 */
public class ReferenceDataItem {

    private String name;
    private Object value;

    public ReferenceDataItem(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Gives the shown name, so a list of items displays their names.
     */
    public String toString() {
        return name;
    }
}
