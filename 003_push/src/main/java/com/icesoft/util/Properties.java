/*
 * Collects string properties by name in insertion order; setting a name again replaces its value.
 */
package com.icesoft.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * String properties that go with a message (e.g. destination_servletContextPath).
 */
public class Properties {
    private final Map<String, String> stringPropertyMap = new LinkedHashMap<String, String>();

    public void setStringProperty(final String name, final String value) {
        stringPropertyMap.put(name, value);
    }

    public Map<String, String> getStringProperties() {
        // Returns the live map, not a copy.
        return stringPropertyMap;
    }
}
