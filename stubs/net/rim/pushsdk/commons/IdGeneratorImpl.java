package net.rim.pushsdk.commons;

import java.util.UUID;

/**
 * Stand-in for the BlackBerry Push Service SDK (net.rim.pushsdk), which is not served by any registry:
 * unique push message ids.
 */
public class IdGeneratorImpl implements IdGenerator {
    public String generateId() {
        return UUID.randomUUID().toString();
    }
}
