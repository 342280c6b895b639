/*
 * Extends the icepush local group manager so that every push ID it creates is this package's
 * PushID, tied to a StatusManager. The StatusManager holds this node's UUID and handles status and
 * shutdown messages coming from other nodes. setNotifyBackURI additionally publishes a changed
 * notify-back URI through a PushMessageService. That publishing happens only after
 * setPushMessageService has supplied a service, which is also handed to the StatusManager.
 */
package com.icesoft.push;

import com.icesoft.push.messaging.MessagePayload;
import com.icesoft.push.messaging.PushMessageService;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

import org.icepush.NotifyBackURI;
import org.icepush.PushGroupManager;
import org.icepush.servlet.ServletContextConfiguration;

public class LocalPushGroupManager extends org.icepush.LocalPushGroupManager implements PushGroupManager {
    private static final Logger LOGGER = Logger.getLogger(LocalPushGroupManager.class.getName());

    private final StatusManager statusManager;
    private PushMessageService pushMessageService;

    /**
     * The StatusManager receives the executor, this manager, and configuration read from the
     * servlet context under the "com.icesoft.push" prefix.
     */
    public LocalPushGroupManager(final ServletContext servletContext, final ScheduledThreadPoolExecutor executor) {
        super(servletContext);
        statusManager = new StatusManager(executor, this, new ServletContextConfiguration("com.icesoft.push", servletContext));
    }

    /**
     * Adds a push ID received as an object. putIfAbsent keeps an existing entry with the same ID.
     * Any new entry is a copy that carries the given ID's confirmation state and notify-back URI.
     * The string-keyed addMember then does the group bookkeeping.
     */
    public void addMember(final String groupName, final PushID pushID) {
        final String _id = pushID.getID();
        pushIDMap.putIfAbsent(_id, newPushID(pushID, groupName));
        addMember(groupName, _id);
    }

    public void handleShutdown(final UUID uuid) {
        statusManager.handleShutdown(uuid);
    }

    /**
     * Passes another node's status report, keyed by push ID string, straight to the StatusManager.
     */
    public void handleStatus(final String sourceNodeAddress, final UUID uuid, final long timestamp, final Map<String, PushID.Status> pushIDStatusMap) {
        statusManager.handleStatus(sourceNodeAddress, uuid, timestamp, pushIDStatusMap);
    }

    @Override
    public boolean setNotifyBackURI(final Set<String> pushIDSet, final NotifyBackURI notifyBackURI, final boolean broadcast) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "Set NotifyBackURI '" + notifyBackURI + "' for PushIDs '" + pushIDSet + "'.");
        }
        // Publishes only when three conditions all hold: the caller asked to broadcast, the
        // superclass reports an actual change, and a message service has been set. An unchanged
        // URI therefore produces no message.
        final boolean _modified = super.setNotifyBackURI(pushIDSet, notifyBackURI, broadcast);
        if (broadcast && _modified && pushMessageService != null) {
            final MessagePayload messagePayload = new MessagePayload();
            messagePayload.setPushIDSet(pushIDSet);
            messagePayload.setNotifyBackURI(notifyBackURI.getURI());
            pushMessageService.publish(messagePayload, "SetNotifyBackURI");
        }
        return _modified;
    }

    public void setPushMessageService(PushMessageService pushMessageService) {
        this.pushMessageService = pushMessageService;
        statusManager.setPushMessageService(pushMessageService);
    }

    /**
     * Shuts down the inherited manager first, then the StatusManager.
     */
    public void shutdown() {
        super.shutdown();
        statusManager.shutdown();
    }

    /**
     * Factory override, so the superclass creates this package's PushID stamped with the
     * StatusManager's UUID. The expiry timeout starts as soon as the ID is created.
     */
    protected org.icepush.PushID newPushID(final String id, final String groupName) {
        final PushID _pushID = new PushID(id, groupName, getPushIDTimeout(), getCloudPushIDTimeout(), getTimeoutTimer(), getMinCloudPushInterval(), this, statusManager.getUUID());
        _pushID.startExpiryTimeout();
        return _pushID;
    }

    /**
     * Builds a snapshot of every push ID's status by copying each one. Right after copying, it
     * resets the live cloud push sequence number to -1. A number set by a fired confirmation
     * timeout therefore appears in exactly the next snapshot and reads -1 afterwards unless it is
     * set again. The cast relies on entries being created through this class's factories.
     */
    Map<String, PushID.Status> getPushIDStatusMap() {
        final Map<String, PushID.Status> _pushIDStatusMap = new HashMap<String, PushID.Status>();
        for (final org.icepush.PushID pushID : pushIDMap.values()) {
            final PushID.Status _status = (PushID.Status)pushID.getStatus();
            _pushIDStatusMap.put(pushID.getID(), new PushID.Status(_status));
            _status.setCloudPushSequenceNumber(-1);
        }

        return _pushIDStatusMap;
    }

    /**
     * Copy factory used by addMember(String, PushID); like the string factory, it starts the
     * expiry timeout immediately.
     */
    private PushID newPushID(final PushID pushID, final String groupName) {
        final PushID _pushID = new PushID(pushID, groupName, getPushIDTimeout(), getCloudPushIDTimeout(), getTimeoutTimer(), getMinCloudPushInterval(), this, statusManager.getUUID());
        _pushID.startExpiryTimeout();
        return _pushID;
    }
}
