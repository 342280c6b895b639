package com.sun.rave.dataconnectivity.querymodel;

/** A constant, held as its SQL text (1, 'Oslo'); "?" is a parameter. */
public class Literal implements Value {
    private final Object _value;

    public Literal(Object value) {
        _value = value;
    }

    public Object getValue() {
        return _value;
    }

    public String genText() {
        // A null value writes the text null; any other value writes its toString.
        return String.valueOf(_value);
    }
}
