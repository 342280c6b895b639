/*
 * Extends the icepush PushID with the state needed to coordinate confirmation and expiry timeouts
 * across nodes. Its Status subclass adds a cloud push sequence number, the UUID of the node
 * handling confirmation, and the sequence number of that confirmation timeout, with -1 or null
 * meaning unset. When this node has not itself handled a listen, startConfirmationTimeout only
 * records a deadline, which resumeConfirmationTimeout later turns into a running timer for the
 * remaining time. The IfOlder and IfMatching methods let incoming sequence numbers cancel, clear
 * or restart timers. Confirmation and expiry state are each guarded by their own lock.
 */
package com.icesoft.push;

import java.io.Serializable;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.icepush.NotifyBackURI;

public class PushID extends org.icepush.PushID implements Serializable {
    private static final long serialVersionUID = -8715751288425858051L;
    private static final Logger LOGGER = Logger.getLogger(PushID.class.getName());

    /**
     * Two separate locks keep confirmation and expiry work from blocking each other. Both are
     * reentrant because methods nest. cancelConfirmationTimeout calls clearConfirmationTimeout,
     * and restartExpiryTimeoutIfOlder calls cancelExpiryTimeout and startExpiryTimeout, each of
     * which locks again.
     */
    private final transient ReentrantLock confirmationTimeoutLock = new ReentrantLock();
    private final transient ReentrantLock expiryTimeoutLock = new ReentrantLock();
    /**
     * Written into the Status as the confirmation handler whenever this instance starts or resumes
     * a confirmation timer.
     */
    private final transient UUID uuid;

    /**
     * Absolute deadline in milliseconds, recorded when the confirmation timer is deferred; -1
     * means none. It is transient, unlike the expiry sequence number below.
     */
    private transient long confirmationTimeoutTime = -1;
    /**
     * Sequence number of the expiry timer that is currently running; -1 when none has been started
     * or it was cancelled.
     */
    private long expiryTimeoutSequenceNumber = -1;
    /**
     * Becomes true once setSequenceNumber is called on this instance. It decides whether
     * startConfirmationTimeout runs the timer now or only records a deadline.
     */
    private transient boolean lastHandledByLocal = false;

    /**
     * Copy constructor. It carries over the confirmation sequence number, the deferred deadline
     * and the notify-back URI. It takes the new node's UUID, and the other fields keep their
     * initial values: the handler UUID stays null, the expiry sequence number stays -1, and
     * lastHandledByLocal stays false.
     */
    PushID(PushID pushID, String groupName, final long pushIDTimeout, final long cloudPushIDTimeout, Timer timeoutTimer, final long minCloudPushInterval, final LocalPushGroupManager localPushGroupManager, final UUID uuid) {
        super(pushID.getID(), groupName, pushIDTimeout, cloudPushIDTimeout, timeoutTimer, minCloudPushInterval, localPushGroupManager);
        ((Status)getStatus()).confirmationTimeoutSequenceNumber = ((Status)pushID.getStatus()).confirmationTimeoutSequenceNumber;
        confirmationTimeoutTime = pushID.confirmationTimeoutTime;
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "New confirmation timeout time '" + confirmationTimeoutTime + "' for '" + getID() + "' [Constructor :: " + (confirmationTimeoutTime - System.currentTimeMillis()) + " from now]");
        }
        this.uuid = uuid;
        setNotifyBackURI(pushID.getNotifyBackURI());
    }

    PushID(final String id, final String groupName, final long pushIDTimeout, final long cloudPushIDTimeout, final Timer timeoutTimer, final long minCloudPushInterval, final LocalPushGroupManager localPushGroupManager, final UUID uuid) {
        super(id, groupName, pushIDTimeout, cloudPushIDTimeout, timeoutTimer, minCloudPushInterval, localPushGroupManager);
        this.uuid = uuid;
    }

    /**
     * Clears the recorded confirmation state whether or not the superclass had a timer to cancel.
     * The return value reports only the superclass cancel.
     */
    public boolean cancelConfirmationTimeout() {
        confirmationTimeoutLock.lock();
        try {
            final boolean _cancelled = super.cancelConfirmationTimeout();
            clearConfirmationTimeout();
            return _cancelled;
        } finally {
            confirmationTimeoutLock.unlock();
        }
    }

    /**
     * The expiry sequence number is reset only when the superclass actually cancelled a timer.
     */
    public boolean cancelExpiryTimeout() {
        expiryTimeoutLock.lock();
        try {
            boolean _cancelled;
            if (_cancelled = super.cancelExpiryTimeout()) {
                expiryTimeoutSequenceNumber = -1;
            }
            return _cancelled;
        } finally {
            expiryTimeoutLock.unlock();
        }
    }

    /**
     * Recording a sequence number on this instance marks it as handled locally.
     */
    public void setSequenceNumber(final long sequenceNumber) {
        super.setSequenceNumber(sequenceNumber);
        setLastHandledByLocal(true);
    }

    public boolean startConfirmationTimeout(final long sequenceNumber) {
        confirmationTimeoutLock.lock();
        try {
            return super.startConfirmationTimeout(sequenceNumber);
        } finally {
            confirmationTimeoutLock.unlock();
        }
    }

    /**
     * Does nothing unless a push configuration exists and no confirmation timer is running. If
     * this node handled the ID, it stamps the handler UUID and sequence number and starts the
     * timer. Otherwise it only records a deadline and returns false; for example, a timeout of
     * 30000 at time 1000 records 31000.
     */
    public boolean startConfirmationTimeout(final long sequenceNumber, final long timeout) {
        confirmationTimeoutLock.lock();
        try {
            boolean _started = false;
            if (getPushConfiguration() != null && getConfirmationTimeout() == null) {
                if (isLastHandledByLocal()) {
                    final Status _status = (Status)getStatus();
                    _status.setConfirmationHandlerUUID(uuid);
                    _status.setConfirmationTimeoutSequenceNumber(sequenceNumber);
                    _started = super.startConfirmationTimeout(sequenceNumber, timeout);
                } else {
                    final long _now = System.currentTimeMillis();
                    confirmationTimeoutTime = _now + timeout;
                    if (LOGGER.isLoggable(Level.FINE)) {
                        LOGGER.log(Level.FINE, "New confirmation timeout time: '" + confirmationTimeoutTime + "' for '" + getID() + "' [Recorded :: " + (confirmationTimeoutTime - _now) + "ms. from now]");
                    }
                }
            }
            return _started;
        } finally {
            confirmationTimeoutLock.unlock();
        }
    }

    /**
     * The sequence number is recorded only when the superclass reports that a timer was started.
     */
    public boolean startExpiryTimeout(final NotifyBackURI notifyBackURI, final long sequenceNumber) {
        expiryTimeoutLock.lock();
        try {
            boolean _started;
            if (_started = super.startExpiryTimeout(notifyBackURI, sequenceNumber)) {
                expiryTimeoutSequenceNumber = sequenceNumber;
            }
            return _started;
        } finally {
            expiryTimeoutLock.unlock();
        }
    }

    public String toString() {
        return new StringBuilder().append("PushID[").append("id: '").append(getID()).append("', ").append("status: '").append(getStatus()).append("'").append("]").toString();
    }

    protected org.icepush.PushID.ConfirmationTimeout newConfirmationTimeout(final NotifyBackURI notifyBackURI, final long timeout) {
        return new ConfirmationTimeout(this, notifyBackURI, timeout);
    }

    protected org.icepush.PushID.Status newStatus() {
        return new Status();
    }

    /**
     * Cancels the local confirmation timer only if one is recorded (sequence number not -1) and it
     * is older than the remote number. For example, local 5 and remote 7 touch the URI and cancel;
     * local 7 and remote 7 leave the timer running.
     */
    boolean cancelConfirmationTimeoutIfOlder(final long remoteSequenceNumber) {
        confirmationTimeoutLock.lock();
        try {
            boolean _cancelled = false;
            final long _localConfirmationTimeoutSequenceNumber = ((Status)getStatus()).getConfirmationTimeoutSequenceNumber();
            if (_localConfirmationTimeoutSequenceNumber !=  -1 && _localConfirmationTimeoutSequenceNumber < remoteSequenceNumber) {
                final NotifyBackURI notifyBackURI = getNotifyBackURI();
                if (notifyBackURI != null) {
                    notifyBackURI.touch();
                }
                _cancelled = cancelConfirmationTimeout();
            }
            return _cancelled;
        } finally {
            confirmationTimeoutLock.unlock();
        }
    }

    /**
     * Unlike the confirmation check, there is no -1 test here. An unset expiry sequence number of
     * -1 compares as older than any non-negative number, so the URI is touched and a cancel is
     * attempted.
     */
    boolean cancelExpiryTimeoutIfOlder(final long sequenceNumber) {
        expiryTimeoutLock.lock();
        try {
            boolean _cancelled = false;
            if (expiryTimeoutSequenceNumber < sequenceNumber) {
                final NotifyBackURI notifyBackURI = getNotifyBackURI();
                if (notifyBackURI != null) {
                    notifyBackURI.touch();
                }
                _cancelled = cancelExpiryTimeout();
            }
            return _cancelled;
        } finally {
            expiryTimeoutLock.unlock();
        }
    }

    /**
     * Clears the recorded confirmation state only when the given sequence number equals the
     * recorded one. For example, recorded 4 and given 4 clears it; given 5 leaves it.
     */
    boolean clearConfirmationTimeoutIfMatching(final long sequenceNumber) {
        confirmationTimeoutLock.lock();
        try {
            boolean _cleared = false;
            if (((Status)getStatus()).getConfirmationTimeoutSequenceNumber() == sequenceNumber) {
                _cleared = clearConfirmationTimeout();
            }
            return _cleared;
        } finally {
            confirmationTimeoutLock.unlock();
        }
    }

    boolean isLastHandledByLocal() {
        return lastHandledByLocal;
    }

    /**
     * Replaces an older expiry timer with one tagged by the newer sequence number. The URI is
     * touched first, then the old timer is cancelled, then a new one is started for the same URI.
     */
    void restartExpiryTimeoutIfOlder(final long sequenceNumber) {
        expiryTimeoutLock.lock();
        try {
            if (expiryTimeoutSequenceNumber < sequenceNumber) {
                final NotifyBackURI notifyBackURI = getNotifyBackURI();
                if (notifyBackURI != null) {
                    notifyBackURI.touch();
                }
                cancelExpiryTimeout();
                startExpiryTimeout(getNotifyBackURI(), sequenceNumber);
            }
        } finally {
            expiryTimeoutLock.unlock();
        }
    }

    /**
     * Starts a confirmation timer for the time left on the recorded deadline, clamped at 0. For
     * example, deadline 31000 at now 25000 gives 6000; at now 40000, or when no deadline was
     * recorded (-1), it gives 0. The handler UUID is stamped before the timer starts.
     */
    void resumeConfirmationTimeout() {
        confirmationTimeoutLock.lock();
        try {
            if (getPushConfiguration() != null && getConfirmationTimeout() == null) {
                final Status _status = (Status)getStatus();
                _status.setConfirmationHandlerUUID(uuid);
                final long _remainingTimeout = Math.max(confirmationTimeoutTime - System.currentTimeMillis(), 0L);
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.log(Level.FINE, "Resume confirmation timeout for '" + getID() + "' [remaining timeout: '" + _remainingTimeout + "']");
                }
                super.startConfirmationTimeout(_status.getConfirmationTimeoutSequenceNumber(), _remainingTimeout);
            }
        } finally {
            confirmationTimeoutLock.unlock();
        }
    }

    void setLastHandledByLocal(final boolean lastHandledByLocal) {
        this.lastHandledByLocal = lastHandledByLocal;
    }

    /**
     * Returns false when the deadline, the sequence number and the handler UUID are all unset.
     * Otherwise it resets all three and returns true.
     */
    private boolean clearConfirmationTimeout() {
        confirmationTimeoutLock.lock();
        try {
            final Status _status = (Status)getStatus();
            if (confirmationTimeoutTime == -1 && _status.getConfirmationTimeoutSequenceNumber() == -1 && _status.getConfirmationHandlerUUID() == null) {
                return false;
            }
            confirmationTimeoutTime = -1;
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "New confirmation timeout time: '" + confirmationTimeoutTime + "' for '" + getID() + "' [Cleared]");
            }
            _status.setConfirmationTimeoutSequenceNumber(-1);
            _status.setConfirmationHandlerUUID(null);
            return true;
        } finally {
            confirmationTimeoutLock.unlock();
        }
    }

    /**
     * Confirmation timer that, after the superclass run, copies the confirmation sequence number
     * into the cloud push sequence number. That value is then reported by the next status
     * snapshot.
     */
    private static class ConfirmationTimeout extends org.icepush.PushID.ConfirmationTimeout {
        private PushID pushID;
        
        private ConfirmationTimeout(final PushID pushID, final NotifyBackURI notifyBackURI, final long timeout) {
            super(pushID, notifyBackURI, timeout);
            this.pushID = pushID;
        }

        public void run() {
            super.run();
            final Status _status = (Status)pushID.getStatus();
            _status.setCloudPushSequenceNumber(_status.getConfirmationTimeoutSequenceNumber());
        }
    }

    /**
     * Serializable status carrying the cross-node confirmation fields. The two sequence numbers
     * use -1 for unset and the UUID uses null.
     */
    public static class Status extends org.icepush.PushID.Status implements Serializable {
        private static final long serialVersionUID = 4630028856848762054L;
        
        private long cloudPushSequenceNumber = -1;
        private UUID confirmationHandlerUUID;
        private long confirmationTimeoutSequenceNumber = -1;

        /**
         * Copy constructor used for status snapshots; it copies the superclass fields and all
         * three added fields.
         */
        Status(final Status status) {
            super(status);
            setCloudPushSequenceNumber(status.getCloudPushSequenceNumber());
            setConfirmationHandlerUUID(status.getConfirmationHandlerUUID());
            setConfirmationTimeoutSequenceNumber(status.getConfirmationTimeoutSequenceNumber());
        }

        /**
         * Private, so new statuses come only from newStatus or the copy constructor.
         */
        private Status() {
        }

        public long getCloudPushSequenceNumber() {
            return cloudPushSequenceNumber;
        }

        public UUID getConfirmationHandlerUUID() {
            return confirmationHandlerUUID;
        }

        public long getConfirmationTimeoutSequenceNumber() {
            return confirmationTimeoutSequenceNumber;
        }

        public String toString() {
            return "PushID.Status[" + membersAsString() + "]";
        }

        /**
         * Lists the added fields first, then appends the superclass members.
         */
        protected String membersAsString() {
            return new StringBuilder().append("cloudPushSequenceNumber: ").append("'").append(getCloudPushSequenceNumber()).append("', ").append("confirmationHandlerUUID: ").append("'").append(getConfirmationHandlerUUID()).append("', ").append("confirmationTimeoutSequenceNumber: ").append("'").append(getConfirmationTimeoutSequenceNumber()).append("', ").append(super.membersAsString()).toString();
        }

        void setCloudPushSequenceNumber(final long cloudPushSequenceNumber) {
            this.cloudPushSequenceNumber = cloudPushSequenceNumber;
        }

        void setConfirmationHandlerUUID(final UUID confirmationHandlerUUID) {
            this.confirmationHandlerUUID = confirmationHandlerUUID;
        }

        void setConfirmationTimeoutSequenceNumber(final long confirmationTimeoutSequenceNumber) {
            this.confirmationTimeoutSequenceNumber = confirmationTimeoutSequenceNumber;
        }
    }
}
