package org.icepush;

import java.util.HashMap;
import java.util.Map;

/**
 * Options that go with one push, kept as named attributes.
 */
public class PushConfiguration {
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public String toString() {
        return getClass().getSimpleName() + getAttributes();
    }
}
