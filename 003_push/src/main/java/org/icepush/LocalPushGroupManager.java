/*
 * Keeps this node's push IDs, their groups and the IDs with an unread push, and runs every
 * PushID's timeouts on one shared daemon Timer. addMember creates a PushID on first sight with its
 * expiry running. push marks a group's IDs pending and broadcasts them, and for a push with a
 * configuration it sends out of band to parked IDs or arms confirmation timeouts. recordListen
 * unparks IDs, while park moves an ID onto the cloud push ID timeout; PushID calls back into
 * expire and getOutOfBandNotifier.
 */
package org.icepush;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

import org.icepush.servlet.ServletContextConfiguration;

/**
 * Push groups of this node. Timeouts are read from the context init parameters
 * org.icepush.pushIdTimeout, cloudPushIdTimeout, minCloudPushInterval and
 * connectionRecreationTimeout (all in ms).
 */
public class LocalPushGroupManager extends AbstractPushGroupManager implements PushGroupManager {
    private static final Logger LOGGER = Logger.getLogger(LocalPushGroupManager.class.getName());

    /**
     * Every live PushID by its ID string; this class removes an entry only in expire.
     */
    protected final ConcurrentMap<String, PushID> pushIDMap = new ConcurrentHashMap<String, PushID>();
    /**
     * Group name to members; removeMember deletes a group once its set empties, so a present key
     * has at least one member.
     */
    private final ConcurrentMap<String, Set<String>> groupMap = new ConcurrentHashMap<String, Set<String>>();
    private final Set<String> pendingNotificationSet = ConcurrentHashMap.newKeySet();
    private final ConcurrentMap<String, NotifyBackURI> parkedPushIDMap = new ConcurrentHashMap<String, NotifyBackURI>();
    /** One NotifyBackURI per URI, so that its push IDs share its last use. */
    private final ConcurrentMap<NotifyBackURI, NotifyBackURI> notifyBackURIMap = new ConcurrentHashMap<NotifyBackURI, NotifyBackURI>();
    private final Set<BlockingConnectionServer> blockingConnectionServerSet = new CopyOnWriteArraySet<BlockingConnectionServer>();
    private final NotificationBroadcaster notificationBroadcaster = new NotificationBroadcaster();
    /**
     * One timer runs the expiry and confirmation tasks of all push IDs; once shutdown cancels it,
     * PushID's start methods catch the failure and return false.
     */
    private final Timer timeoutTimer = new Timer("Push ID timeouts", true);
    private final OutOfBandNotifier outOfBandNotifier;
    private final long pushIDTimeout;
    private final long cloudPushIDTimeout;
    private final long minCloudPushInterval;
    private final long connectionRecreationTimeout;

    /**
     * The timeouts default to 2 min, 30 min, 10 s and 5 s; a value that is not a whole number
     * after trimming makes Long.parseLong throw here.
     */
    public LocalPushGroupManager(final ServletContext servletContext) {
        final Configuration configuration = new ServletContextConfiguration("org.icepush", servletContext);
        pushIDTimeout = configuration.getAttributeAsLong("pushIdTimeout", 120000L);
        cloudPushIDTimeout = configuration.getAttributeAsLong("cloudPushIdTimeout", 30 * 60000L);
        minCloudPushInterval = configuration.getAttributeAsLong("minCloudPushInterval", 10000L);
        connectionRecreationTimeout = configuration.getAttributeAsLong("connectionRecreationTimeout", 5000L);
        outOfBandNotifier = new OutOfBandNotifier(servletContext);
    }

    public void addBlockingConnectionServer(final BlockingConnectionServer server) {
        blockingConnectionServerSet.add(server);
    }

    public void addMember(final String groupName, final String pushID) {
        // Only the first call for an ID builds its PushID; adding it to further groups reuses it
        // and does not restart its expiry timeout.
        pushIDMap.computeIfAbsent(pushID, id -> newPushID(id, groupName));
        // compute makes creating the set and adding to it one atomic step, so a concurrent
        // removeMember cannot drop the fresh group in between.
        groupMap.compute(groupName, (name, group) -> {
            final Set<String> _group = group == null ? ConcurrentHashMap.<String>newKeySet() : group;
            _group.add(pushID);
            return _group;
        });
    }

    public void addNotificationReceiver(final NotificationBroadcaster.Receiver receiver) {
        notificationBroadcaster.addReceiver(receiver);
    }

    public void backOff(final String browserID, final long delay) {
        for (final BlockingConnectionServer server : blockingConnectionServerSet) {
            server.backOff(browserID, delay);
        }
    }

    public void cancelConfirmationTimeout(final Set<String> pushIDSet) {
        for (final PushID pushID : pushIDs(pushIDSet)) {
            pushID.cancelConfirmationTimeout();
        }
    }

    public void cancelExpiryTimeout(final Set<String> pushIDSet) {
        for (final PushID pushID : pushIDs(pushIDSet)) {
            pushID.cancelExpiryTimeout();
        }
    }

    public void clearPendingNotification(final String pushID) {
        pendingNotificationSet.remove(pushID);
    }

    public void clearPendingNotifications(final Set<String> pushIDSet) {
        pendingNotificationSet.removeAll(pushIDSet);
    }

    public void deleteNotificationReceiver(final NotificationBroadcaster.Receiver receiver) {
        notificationBroadcaster.deleteReceiver(receiver);
    }

    public long getCloudPushIDTimeout() {
        return cloudPushIDTimeout;
    }

    public Map<String, String[]> getGroupMap() {
        final Map<String, String[]> _groupMap = new HashMap<String, String[]>();
        for (final Map.Entry<String, Set<String>> entry : groupMap.entrySet()) {
            _groupMap.put(entry.getKey(), entry.getValue().toArray(new String[0]));
        }
        return _groupMap;
    }

    public long getMinCloudPushInterval() {
        return minCloudPushInterval;
    }

    public NotifyBackURI getNotifyBackURI(final String pushID) {
        final PushID _pushID = pushIDMap.get(pushID);
        return _pushID == null ? null : _pushID.getNotifyBackURI();
    }

    public Set<String> getPendingNotificationSet() {
        return pendingNotificationSet;
    }

    public PushID getPushID(final String pushIDString) {
        return pushIDMap.get(pushIDString);
    }

    public Map<String, PushID> getPushIDMap() {
        return pushIDMap;
    }

    public long getPushIDTimeout() {
        return pushIDTimeout;
    }

    public Timer getTimeoutTimer() {
        return timeoutTimer;
    }

    /**
     * A parked push ID lives as long as the cloud push ID timeout.
     */
    public void park(final String pushID, final NotifyBackURI notifyBackURI) {
        // Both maps hold the canonical instance from notifyBackURIMap, so all IDs parked on one
        // URI share one timestamp, and cloudPush's minimum interval then applies per URI rather
        // than per ID.
        parkedPushIDMap.put(pushID, notifyBackURIMap.computeIfAbsent(notifyBackURI, uri -> uri));
        setNotifyBackURI(Collections.singleton(pushID), notifyBackURI, true);
        final PushID _pushID = pushIDMap.get(pushID);
        if (_pushID != null) {
            // The running expiry is cancelled first because startExpiryTimeout refuses while one
            // is set; the non-null URI then selects the cloud timeout, 30 minutes instead of 2
            // with the defaults.
            _pushID.cancelExpiryTimeout();
            _pushID.startExpiryTimeout(notifyBackURI, _pushID.getSequenceNumber());
        }
    }

    public void pruneParkedIDs(final NotifyBackURI notifyBackURI, final Set<String> listenedPushIDSet) {
        // NotifyBackURI equality compares only the URI string; an empty listened set unparks every
        // ID of that URI.
        parkedPushIDMap.entrySet().removeIf(
                entry -> entry.getValue().equals(notifyBackURI) && !listenedPushIDSet.contains(entry.getKey()));
    }

    public void push(final String groupName) {
        push(groupName, null);
    }

    /**
     * Marks every push ID of the group as notified and wakes the listens waiting for them. A push
     * with a notification goes out of band at once to parked push IDs; for the others that have a
     * notify-back URI the confirmation timeout starts.
     */
    public void push(final String groupName, final PushConfiguration pushConfiguration) {
        // A group that never existed or whose last member left is absent, so the push is only
        // logged.
        final Set<String> _group = groupMap.get(groupName);
        if (_group == null) {
            LOGGER.log(Level.FINE, "Push to empty group '" + groupName + "'.");
            return;
        }
        final String[] _pushIDs = _group.toArray(new String[0]);
        // Without a configuration the push only marks IDs pending and broadcasts; no timeout
        // starts and nothing goes out of band.
        if (pushConfiguration != null) {
            for (final PushID pushID : pushIDs(_group)) {
                final NotifyBackURI _parkedURI = parkedPushIDMap.get(pushID.getID());
                // A parked ID gets a PushNotification at once through cloudPush, which skips it
                // when the URI was used within minCloudPushInterval; any other configuration does
                // nothing for a parked ID.
                if (_parkedURI != null) {
                    if (pushConfiguration instanceof PushNotification) {
                        pushID.cloudPush((PushNotification) pushConfiguration, _parkedURI);
                    }
                } else if (pushID.getNotifyBackURI() != null) {
                    pushID.setPushConfiguration(pushConfiguration);
                    pushID.startConfirmationTimeout(pushID.getSequenceNumber());
                }
            }
        }
        // IDs are marked pending before the broadcast, so a woken receiver already finds them in
        // getPendingNotificationSet.
        Collections.addAll(pendingNotificationSet, _pushIDs);
        notificationBroadcaster.broadcast(_pushIDs);
    }

    /**
     * A listen for these push IDs: they are no longer parked, and the client is expected to
     * listen again within the connection recreation timeout after each response.
     */
    public void recordListen(final Set<String> pushIDSet, final long sequenceNumber) {
        // Unknown IDs are skipped; every known ID gets the same connection recreation timeout,
        // replacing the -1 a new Status starts with.
        for (final PushID pushID : pushIDs(pushIDSet)) {
            pushID.setSequenceNumber(sequenceNumber);
            pushID.getStatus().setConnectionRecreationTimeout(connectionRecreationTimeout);
            parkedPushIDMap.remove(pushID.getID());
        }
    }

    public void removeBlockingConnectionServer(final BlockingConnectionServer server) {
        blockingConnectionServerSet.remove(server);
    }

    public void removeMember(final String groupName, final String pushID) {
        // Returning null from computeIfPresent deletes the key; an unknown group or non-member is
        // a no-op, and the PushID stays in pushIDMap until it expires.
        groupMap.computeIfPresent(groupName, (name, _group) -> {
            _group.remove(pushID);
            return _group.isEmpty() ? null : _group;
        });
    }

    public boolean setNotifyBackURI(final Set<String> pushIDSet, final NotifyBackURI notifyBackURI, final boolean broadcast) {
        boolean _modified = false;
        for (final PushID pushID : pushIDs(pushIDSet)) {
            // Only IDs whose URI string differs are updated, to the canonical instance, and null
            // clears the URI; e.g. IDs already on sms:1 given sms:1 leave the result false.
            if (notifyBackURI == null ? pushID.getNotifyBackURI() != null : !notifyBackURI.equals(pushID.getNotifyBackURI())) {
                pushID.setNotifyBackURI(notifyBackURI == null ? null : notifyBackURIMap.computeIfAbsent(notifyBackURI, uri -> uri));
                _modified = true;
            }
        }
        return _modified;
    }

    public void shutdown() {
        timeoutTimer.cancel();
    }

    public void startConfirmationTimeout(final Set<String> pushIDSet) {
        for (final PushID pushID : pushIDs(pushIDSet)) {
            pushID.startConfirmationTimeout(pushID.getSequenceNumber());
        }
    }

    public void startExpiryTimeout(final Set<String> pushIDSet, final NotifyBackURI notifyBackURI) {
        for (final PushID pushID : pushIDs(pushIDSet)) {
            pushID.startExpiryTimeout(notifyBackURI, pushID.getSequenceNumber());
        }
    }

    /**
     * Runs inside computeIfAbsent, so one PushID is built per ID; having no URI yet, its expiry
     * uses the plain push ID timeout.
     */
    protected PushID newPushID(final String id, final String groupName) {
        final PushID _pushID = new PushID(id, groupName, pushIDTimeout, cloudPushIDTimeout, timeoutTimer, minCloudPushInterval, this);
        _pushID.startExpiryTimeout();
        return _pushID;
    }

    OutOfBandNotifier getOutOfBandNotifier() {
        return outOfBandNotifier;
    }

    /**
     * The push ID's expiry timeout ran out: it leaves every group.
     */
    void expire(final PushID pushID) {
        // remove(key, value) succeeds only for this exact PushID, so a second call does nothing.
        if (pushIDMap.remove(pushID.getID(), pushID)) {
            LOGGER.log(Level.FINE, "Push ID '" + pushID.getID() + "' expired.");
            // Every group is scanned because no index from an ID to its groups is kept.
            for (final String groupName : groupMap.keySet()) {
                removeMember(groupName, pushID.getID());
            }
            pendingNotificationSet.remove(pushID.getID());
            parkedPushIDMap.remove(pushID.getID());
            // This also clears the pending configuration, so an unconfirmed notification of an
            // expired ID never goes out of band.
            pushID.cancelConfirmationTimeout();
        }
    }

    /**
     * Resolves IDs into a new set, skipping unknown or expired ones; empty or all-unknown input
     * gives an empty set.
     */
    private Set<PushID> pushIDs(final Set<String> pushIDSet) {
        final Set<PushID> _pushIDs = new HashSet<PushID>();
        for (final String id : pushIDSet) {
            final PushID _pushID = pushIDMap.get(id);
            if (_pushID != null) {
                _pushIDs.add(_pushID);
            }
        }
        return _pushIDs;
    }
}
