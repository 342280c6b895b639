package com.sun.rave.dataconnectivity.querymodel;

/** A search condition of a WHERE clause. */
public interface Condition {
    /**
     * The condition's own SQL text, as it goes inside the WHERE clause.
     */
    String genText();
}
