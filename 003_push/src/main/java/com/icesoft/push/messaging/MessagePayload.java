/*
 * Carries the data of one push-related message as a serializable bean, with one getter and one
 * setter per field and no logic of its own. Several fields hold push IDs in different shapes: a
 * single PushID, a string, a set, an array and a map to status. The setters do not keep these
 * fields consistent, so a reader must use the form the sender filled in. Fields that are never set
 * stay null or zero.
 */
package com.icesoft.push.messaging;

import com.icesoft.push.PushID;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import org.icepush.PushConfiguration;

/**
 * Serialization succeeds only if the objects held in pushConfiguration, pushID, pushIDSet and
 * pushIDStatusMap are themselves serializable, because Java serialization writes every
 * non-transient field.
 */
public class MessagePayload implements Serializable {
    private static final Logger LOGGER = Logger.getLogger(MessagePayload.class.getName());

    private String browserID;
    /**
     * No unit is fixed here, and the value stays 0 when it is never set.
     */
    private long delay;
    private String groupName;
    private String notifyBackURI;
    private PushConfiguration pushConfiguration;
    private PushID pushID;
    private String pushIDString;
    private Set<String> pushIDSet;
    private String[] pushIDs;
    private Map<String, PushID.Status> pushIDStatusMap;

    /**
     * Stored exactly as given, since nothing in this class fills it in or compares it, and it
     * defaults to 0.
     */
    private long timestamp;

    /**
     * The accessors are named getUUID and setUUID, so bean introspection sees the property as UUID
     * rather than uuid.
     */
    private UUID uuid;

    public String getBrowserID() {
        return browserID;
    }

    public long getDelay() {
        return delay;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getNotifyBackURI() {
        return notifyBackURI;
    }

    public PushConfiguration getPushConfiguration() {
        return pushConfiguration;
    }

    public PushID getPushID() {
        return pushID;
    }

    public String getPushIDString() {
        return pushIDString;
    }

    /**
     * Returns the stored reference itself, so any changes the caller makes are visible through
     * this payload.
     */
    public Set<String> getPushIDSet() {
        return pushIDSet;
    }

    public String[] getPushIDs() {
        return pushIDs;
    }

    public Map<String, PushID.Status> getPushIDStatusMap() {
        return pushIDStatusMap;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setBrowserID(final String browserID) {
        this.browserID = browserID;
    }

    public void setDelay(final long delay) {
        this.delay = delay;
    }

    public void setGroupName(final String groupName) {
        this.groupName = groupName;
    }

    public void setNotifyBackURI(final String notifyBackURI) {
        this.notifyBackURI = notifyBackURI;
    }

    public void setPushConfiguration(final PushConfiguration pushConfiguration) {
        this.pushConfiguration = pushConfiguration;
    }

    public void setPushID(final PushID pushID) {
        this.pushID = pushID;
    }

    /**
     * Keeps the caller's set rather than a copy, so later changes to that set show here.
     */
    public void setPushIDSet(final Set<String> pushIDSet) {
        this.pushIDSet = pushIDSet;
    }

    public void setPushIDs(final String[] pushIDs) {
        this.pushIDs = pushIDs;
    }

    public void setPushIDString(final String pushIDString) {
        this.pushIDString = pushIDString;
    }

    public void setPushIDStatusMap(final Map<String, PushID.Status> pushIDStatusMap) {
        this.pushIDStatusMap = pushIDStatusMap;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUUID(final UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * Prints every field, with nulls shown as "null". The pushIDs array appears as its
     * type-and-hash string rather than its elements, because append(Object) uses the array's
     * default toString.
     */
    @Override
    public String toString() {
        return (new StringBuilder())
                .append("MessagePayload[").append("browserID: '")
                .append(browserID).append("', ")
                .append("delay: '")
                .append(delay).append("', ")
                .append("groupName: '")
                .append(groupName).append("', ")
                .append("notifyBackURI: '")
                .append(notifyBackURI).append("', ")
                .append("pushConfiguration: '")
                .append(pushConfiguration).append("', ")
                .append("pushID: '" + pushID + "', ")
                .append("pushIDSet: '")
                .append(pushIDSet).append("', ")
                .append("pushIDs: '")
                .append(pushIDs).append("', ")
                .append("pushIDString: '")
                .append(pushIDString).append("', ")
                .append("pushIDStatusMap: '")
                .append(pushIDStatusMap).append("', ")
                .append("timestamp: '")
                .append(timestamp).append("', ")
                .append("uuid: '")
                .append(uuid).append("'")
                .append("]")
                .toString();
    }
}
