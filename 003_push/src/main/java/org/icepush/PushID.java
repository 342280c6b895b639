package org.icepush;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One push ID with its timeouts. The expiry timeout removes the ID when no listen for it comes
 * within the push ID timeout (the cloud push ID timeout when it has a notify-back URI). The
 * confirmation timeout starts with a push that carries a notification: when the client does not
 * confirm it by listening again in time, the notification goes out of band to the notify-back URI.
 */
public class PushID implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(PushID.class.getName());

    private final String id;
    private final long pushIDTimeout;
    private final long cloudPushIDTimeout;
    private final long minCloudPushInterval;
    private final Status status;
    private NotifyBackURI notifyBackURI;
    private transient Timer timeoutTimer;
    private transient LocalPushGroupManager localPushGroupManager;
    private transient PushConfiguration pushConfiguration;
    private transient ConfirmationTimeout confirmationTimeout;
    private transient TimerTask expiryTimeout;

    public PushID(final String id, final String group, final long pushIDTimeout, final long cloudPushIDTimeout,
                  final Timer timeoutTimer, final long minCloudPushInterval,
                  final LocalPushGroupManager localPushGroupManager) {
        this.id = id;
        this.pushIDTimeout = pushIDTimeout;
        this.cloudPushIDTimeout = cloudPushIDTimeout;
        this.timeoutTimer = timeoutTimer;
        this.minCloudPushInterval = minCloudPushInterval;
        this.localPushGroupManager = localPushGroupManager;
        this.status = newStatus();
    }

    public String getID() {
        return id;
    }

    public Status getStatus() {
        return status;
    }

    public NotifyBackURI getNotifyBackURI() {
        return notifyBackURI;
    }

    public void setNotifyBackURI(final NotifyBackURI notifyBackURI) {
        this.notifyBackURI = notifyBackURI;
    }

    /**
     * The sequence number of the last listen for this push ID.
     */
    public long getSequenceNumber() {
        return status.sequenceNumber;
    }

    public void setSequenceNumber(final long sequenceNumber) {
        status.sequenceNumber = sequenceNumber;
    }

    /**
     * The push not yet confirmed by the client, or null.
     */
    public PushConfiguration getPushConfiguration() {
        return pushConfiguration;
    }

    public void setPushConfiguration(final PushConfiguration pushConfiguration) {
        this.pushConfiguration = pushConfiguration;
    }

    /**
     * The running confirmation timeout, or null.
     */
    public ConfirmationTimeout getConfirmationTimeout() {
        return confirmationTimeout;
    }

    /**
     * The client confirmed: the pending push is dropped. Returns true when a timeout was running.
     */
    public synchronized boolean cancelConfirmationTimeout() {
        pushConfiguration = null;
        if (confirmationTimeout == null) {
            return false;
        }
        confirmationTimeout.cancel();
        confirmationTimeout = null;
        return true;
    }

    public synchronized boolean cancelExpiryTimeout() {
        if (expiryTimeout == null) {
            return false;
        }
        expiryTimeout.cancel();
        expiryTimeout = null;
        return true;
    }

    /**
     * Waits the connection recreation timeout of the last listen.
     */
    public boolean startConfirmationTimeout(final long sequenceNumber) {
        return startConfirmationTimeout(sequenceNumber, Math.max(0L, status.getConnectionRecreationTimeout()));
    }

    /**
     * Starts only when a push is pending, a notify-back URI is known and no timeout runs yet.
     */
    public synchronized boolean startConfirmationTimeout(final long sequenceNumber, final long timeout) {
        if (confirmationTimeout != null || pushConfiguration == null || notifyBackURI == null || timeoutTimer == null) {
            return false;
        }
        final ConfirmationTimeout _confirmationTimeout = newConfirmationTimeout(notifyBackURI, timeout);
        try {
            timeoutTimer.schedule(_confirmationTimeout, timeout);
        } catch (final IllegalStateException exception) {
            return false;
        }
        confirmationTimeout = _confirmationTimeout;
        return true;
    }

    public boolean startExpiryTimeout() {
        return startExpiryTimeout(getNotifyBackURI(), getSequenceNumber());
    }

    public synchronized boolean startExpiryTimeout(final NotifyBackURI notifyBackURI, final long sequenceNumber) {
        if (expiryTimeout != null || timeoutTimer == null) {
            return false;
        }
        final TimerTask _expiryTimeout = new TimerTask() {
            public void run() {
                expire(this);
            }
        };
        try {
            timeoutTimer.schedule(_expiryTimeout, notifyBackURI == null ? pushIDTimeout : cloudPushIDTimeout);
        } catch (final IllegalStateException exception) {
            return false;
        }
        expiryTimeout = _expiryTimeout;
        return true;
    }

    public String toString() {
        return "PushID[id: '" + id + "', status: '" + status + "']";
    }

    protected ConfirmationTimeout newConfirmationTimeout(final NotifyBackURI notifyBackURI, final long timeout) {
        return new ConfirmationTimeout(this, notifyBackURI, timeout);
    }

    protected Status newStatus() {
        return new Status();
    }

    /**
     * Sends the notification to the URI out of band, unless the URI was in use within the minimum
     * cloud push interval.
     */
    void cloudPush(final PushNotification notification, final NotifyBackURI uri) {
        synchronized (uri) {
            if (System.currentTimeMillis() - uri.getTimestamp() < minCloudPushInterval) {
                LOGGER.log(Level.FINE, "Cloud push to '" + uri + "' for '" + id + "' skipped: too soon after its last use.");
                return;
            }
            uri.touch();
        }
        localPushGroupManager.getOutOfBandNotifier().send(uri.getURI(), notification);
    }

    private void confirmationTimedOut(final ConfirmationTimeout timeout) {
        final PushConfiguration _pushConfiguration;
        synchronized (this) {
            if (confirmationTimeout != timeout) {
                return;
            }
            confirmationTimeout = null;
            _pushConfiguration = pushConfiguration;
            pushConfiguration = null;
        }
        if (_pushConfiguration instanceof PushNotification) {
            cloudPush((PushNotification) _pushConfiguration, timeout.notifyBackURI);
        }
    }

    private void expire(final TimerTask timeout) {
        synchronized (this) {
            if (expiryTimeout != timeout) {
                return;
            }
            expiryTimeout = null;
        }
        localPushGroupManager.expire(this);
    }

    public static class ConfirmationTimeout extends TimerTask {
        private final PushID pushID;
        private final NotifyBackURI notifyBackURI;
        private final long timeout;

        protected ConfirmationTimeout(final PushID pushID, final NotifyBackURI notifyBackURI, final long timeout) {
            this.pushID = pushID;
            this.notifyBackURI = notifyBackURI;
            this.timeout = timeout;
        }

        public void run() {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "Push to '" + pushID.getID() + "' not confirmed within " + timeout + " ms.");
            }
            pushID.confirmationTimedOut(this);
        }
    }

    /**
     * What one node knows of a push ID's listens; -1 means not set.
     */
    public static class Status implements Serializable {
        private static final long serialVersionUID = 1L;

        private long sequenceNumber = -1;
        private long connectionRecreationTimeout = -1;
        private long backupConnectionRecreationTimeout = -1;

        protected Status() {
        }

        protected Status(final Status status) {
            sequenceNumber = status.sequenceNumber;
            connectionRecreationTimeout = status.connectionRecreationTimeout;
            backupConnectionRecreationTimeout = status.backupConnectionRecreationTimeout;
        }

        public long getSequenceNumber() {
            return sequenceNumber;
        }

        /**
         * How long the client takes at most to listen again after a response.
         */
        public long getConnectionRecreationTimeout() {
            return connectionRecreationTimeout;
        }

        public void setConnectionRecreationTimeout(final long connectionRecreationTimeout) {
            this.connectionRecreationTimeout = connectionRecreationTimeout;
        }

        public long getBackupConnectionRecreationTimeout() {
            return backupConnectionRecreationTimeout;
        }

        public void setBackupConnectionRecreationTimeout(final long backupConnectionRecreationTimeout) {
            this.backupConnectionRecreationTimeout = backupConnectionRecreationTimeout;
        }

        public String toString() {
            return "PushID.Status[" + membersAsString() + "]";
        }

        protected String membersAsString() {
            return "sequenceNumber: '" + sequenceNumber + "', connectionRecreationTimeout: '" + connectionRecreationTimeout
                    + "', backupConnectionRecreationTimeout: '" + backupConnectionRecreationTimeout + "'";
        }
    }
}
