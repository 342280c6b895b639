package com.icesoft.push;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.icepush.PushNotification;

/**
 * A copy of a notification that can travel in a message to the other nodes.
 */
public class SerializablePushNotification extends PushNotification implements Serializable {
    private static final long serialVersionUID = 1L;

    private final HashMap<String, Object> attributes;

    public SerializablePushNotification(final PushNotification pushNotification) {
        attributes = new HashMap<String, Object>(pushNotification.getAttributes());
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
