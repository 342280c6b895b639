package com.sun.rave.jsfsupp.parser;

/**
 * A named design-time value of a component or property: a plain value, or a Java expression that
 * the generated code holds verbatim.
 */
public class NamedValueEntry {

    private String name;
    private String value;
    /**
     * The expression text is kept verbatim. The value and the expression are stored as given, and
     * either may be null.
     */
    private String valueExpression;

    public NamedValueEntry(String name, String value, String valueExpression) {
        this.name = name;
        this.value = value;
        this.valueExpression = valueExpression;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getValueExpression() {
        return valueExpression;
    }
}
