package org.icepush;

import java.util.Map;
import java.util.Set;

/**
 * Keeps the push groups and their push IDs, delivers pushes to them and runs each push ID's
 * confirmation and expiry timeouts.
 */
public interface PushGroupManager {
    void addBlockingConnectionServer(BlockingConnectionServer server);

    void addMember(String groupName, String pushID);

    void addNotificationReceiver(NotificationBroadcaster.Receiver receiver);

    void backOff(String browserID, long delay);

    void cancelConfirmationTimeout(Set<String> pushIDSet);

    void cancelExpiryTimeout(Set<String> pushIDSet);

    void clearPendingNotification(String pushID);

    void clearPendingNotifications(Set<String> pushIDSet);

    void deleteNotificationReceiver(NotificationBroadcaster.Receiver receiver);

    /**
     * Each group name with the push IDs in it.
     */
    Map<String, String[]> getGroupMap();

    NotifyBackURI getNotifyBackURI(String pushID);

    /**
     * The push IDs pushed to and not yet picked up by a listen.
     */
    Set<String> getPendingNotificationSet();

    PushID getPushID(String pushIDString);

    /**
     * Marks a push ID as not listening: its pushes go straight out of band to the URI.
     */
    void park(String pushID, NotifyBackURI notifyBackURI);

    /**
     * Drops the parked push IDs of this URI that are not among the ones it now listens for.
     */
    void pruneParkedIDs(NotifyBackURI notifyBackURI, Set<String> listenedPushIDSet);

    void push(String groupName);

    void push(String groupName, PushConfiguration pushConfiguration);

    void recordListen(Set<String> pushIDSet, long sequenceNumber);

    void removeBlockingConnectionServer(BlockingConnectionServer server);

    void removeMember(String groupName, String pushID);

    /**
     * Returns true when the URI of at least one of the push IDs changed.
     */
    boolean setNotifyBackURI(Set<String> pushIDSet, NotifyBackURI notifyBackURI, boolean broadcast);

    void shutdown();

    void startConfirmationTimeout(Set<String> pushIDSet);

    void startExpiryTimeout(Set<String> pushIDSet, NotifyBackURI notifyBackURI);
}
