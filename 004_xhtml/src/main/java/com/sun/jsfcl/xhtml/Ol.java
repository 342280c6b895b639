package com.sun.jsfcl.xhtml;

/**
 * Plain bean of an ordered list: Ul's attributes plus the number the list starts at.
 */
public class Ol extends Ul {

    private String start_;
    public String getStart() {
        return this.start_;
    }
    /**
     * Stored as a string as given; it is not parsed as a number.
     */
    public void setStart(String value) {
        this.start_ = value;
    }

}
