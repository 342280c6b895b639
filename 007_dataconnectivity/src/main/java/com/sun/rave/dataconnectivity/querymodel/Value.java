package com.sun.rave.dataconnectivity.querymodel;

/** An operand of a predicate: a column or a literal. */
public interface Value {
    /**
     * The operand's SQL text, which Predicate.genText places on either side of the operator.
     */
    String genText();
}
