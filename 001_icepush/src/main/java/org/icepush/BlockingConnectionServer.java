/*
 * Holds each listen request on this object's monitor until one of its push IDs has a pending
 * notification, a back-off is requested, a newer listen supersedes it, shutdown ends it (when so
 * configured), or the heartbeat deadline passes. service records the listen with the push group
 * manager, then waits. receive, backOff and shutdown change the shared fields and call notifyAll
 * so that the waiting thread checks its conditions again. The fields are guarded by synchronized
 * on this, while the calls to the push group manager run outside that lock.
 */
package org.icepush;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TreeSet;

import org.icepush.http.Request;
import org.icepush.http.Server;
import org.icepush.util.Slot;

/**
 * Holds a browser's listen request (parameters: id for each push ID, notifyBackURI) until one of
 * its push IDs is pushed to, the browser is asked to back off, or the heartbeat interval has
 * passed. The response is &lt;notified-pushids&gt;ID ID&lt;/notified-pushids&gt;,
 * &lt;back-off delay="ms"/&gt; or &lt;noop/&gt;. A newer listen of the same browser ends the
 * one held before.
 */
public class BlockingConnectionServer implements Server, NotificationBroadcaster.Receiver {
    private final PushGroupManager pushGroupManager;
    private final Slot heartbeatInterval;
    private final boolean terminateBlockingConnectionOnShutdown;
    /**
     * IDs of the listen now held, or empty when none is held, so that receive wakes nothing
     * between listens.
     */
    private Set<String> listenedPushIDSet = Collections.emptySet();
    /**
     * Browser of the latest listen; backOff compares against it.
     */
    private String browserID;
    /**
     * Back-off in ms waiting to be answered; -1 means none was requested.
     */
    private long backOffDelay = -1;
    /**
     * Counts the listens; a waiting listen compares its own number with it to learn that a newer
     * one has taken over.
     */
    private int listenCount;
    private boolean shutdown;

    public BlockingConnectionServer(final PushGroupManager pushGroupManager, final Timer monitoringScheduler,
                                    final Slot heartbeatInterval, final boolean terminateBlockingConnectionOnShutdown,
                                    final Configuration configuration) {
        this.pushGroupManager = pushGroupManager;
        this.heartbeatInterval = heartbeatInterval;
        this.terminateBlockingConnectionOnShutdown = terminateBlockingConnectionOnShutdown;
        pushGroupManager.addBlockingConnectionServer(this);
        pushGroupManager.addNotificationReceiver(this);
    }

    public void service(final Request request) throws Exception {
        // Duplicate id parameters collapse into one entry. With no id at all, the set is empty and
        // the listen can only end through back-off, supersession, shutdown or the deadline.
        final Set<String> _pushIDSet = new HashSet<String>(Arrays.asList(request.getParameterAsStrings("id")));
        long _sequenceNumber;
        try {
            // A missing or non-numeric sequence header makes the listen count as sequence 0.
            _sequenceNumber = request.getHeaderAsLong("ice.push.sequence");
        } catch (final RuntimeException exception) {
            _sequenceNumber = 0;
        }
        // The expiry timeout stays off while the listen is held and is started again once its
        // answer is decided.
        pushGroupManager.cancelConfirmationTimeout(_pushIDSet);
        pushGroupManager.cancelExpiryTimeout(_pushIDSet);
        pushGroupManager.recordListen(_pushIDSet, _sequenceNumber);
        NotifyBackURI _notifyBackURI = null;
        if (request.getParameter("notifyBackURI") != null) {
            _notifyBackURI = new NotifyBackURI(request.getParameter("notifyBackURI"));
            pushGroupManager.setNotifyBackURI(_pushIDSet, _notifyBackURI, true);
            pushGroupManager.pruneParkedIDs(_notifyBackURI, _pushIDSet);
        } else if (!_pushIDSet.isEmpty()) {
            _notifyBackURI = pushGroupManager.getNotifyBackURI(_pushIDSet.iterator().next());
        }
        // A TreeSet writes the notified IDs sorted and once each, e.g. pending b and a give
        // "<notified-pushids>a b</notified-pushids>".
        final Set<String> _notifiedPushIDSet = new TreeSet<String>();
        final long _backOffDelay;
        synchronized (this) {
            browserID = request.getHeader("ice.push.browser");
            // Taking a new number and calling notifyAll wakes any earlier listen of this browser,
            // whose loop then sees its number is no longer current and ends.
            final int _listen = ++listenCount;
            notifyAll();
            listenedPushIDSet = _pushIDSet;
            // The interval is read on every listen, so a change to the slot applies from the next
            // listen on; at 15000 the wait lasts at most about 15 s.
            final long _deadline = System.currentTimeMillis() + heartbeatInterval.getLongValue();
            long _remaining;
            // The conditions are checked again after every wake-up. nonePending also fills the
            // notified set, so a notification that arrives with a back-off still gets reported.
            // The remaining time is checked to be above zero before waiting, because wait(0) would
            // wait with no limit.
            while (nonePending(_pushIDSet, _notifiedPushIDSet) && backOffDelay < 0 && _listen == listenCount
                    && !(shutdown && terminateBlockingConnectionOnShutdown)
                    && (_remaining = _deadline - System.currentTimeMillis()) > 0) {
                wait(_remaining);
            }
            // Only the current listen answers the back-off; a superseded one takes -1 and leaves
            // the back-off for the newer listen.
            _backOffDelay = _listen == listenCount ? backOffDelay : -1;
            // A superseded listen leaves these fields alone because the newer listen owns them.
            if (_listen == listenCount) {
                backOffDelay = -1;
                listenedPushIDSet = Collections.emptySet();
            }
        }
        pushGroupManager.clearPendingNotifications(_notifiedPushIDSet);
        pushGroupManager.startExpiryTimeout(_pushIDSet, _notifyBackURI);
        // Notified IDs win over a back-off, which wins over noop; a back-off of 5000 gives
        // <back-off delay="5000"/>.
        final String _body = !_notifiedPushIDSet.isEmpty()
                ? "<notified-pushids>" + String.join(" ", _notifiedPushIDSet) + "</notified-pushids>"
                : _backOffDelay >= 0 ? "<back-off delay=\"" + _backOffDelay + "\"/>" : "<noop/>";
        request.respondWith(response -> {
            response.setHeader("Content-Type", "text/xml;charset=UTF-8");
            response.writeBody().write(_body.getBytes(StandardCharsets.UTF_8));
        });
    }

    /**
     * Wakes the listen only when a pushed ID is one it holds. The waiting thread then reads the
     * pending set itself, so nothing is passed along here.
     */
    public synchronized void receive(final String[] pushIDs) {
        for (final String pushID : pushIDs) {
            if (listenedPushIDSet.contains(pushID)) {
                notifyAll();
                return;
            }
        }
    }

    /**
     * Makes the listen of that browser answer with a back-off; without one waiting, its next one.
     */
    public synchronized void backOff(final String browserID, final long delay) {
        if (browserID != null && browserID.equals(this.browserID)) {
            backOffDelay = delay;
            notifyAll();
        }
    }

    /**
     * The flag is set and the waiter is woken under the lock; this server is removed from the push
     * group manager after the lock is released.
     */
    public void shutdown() {
        synchronized (this) {
            shutdown = true;
            notifyAll();
        }
        pushGroupManager.removeBlockingConnectionServer(this);
        pushGroupManager.deleteNotificationReceiver(this);
    }

    /**
     * Adds the pending ones of the push IDs to notified; true while there are none.
     */
    private boolean nonePending(final Set<String> pushIDSet, final Set<String> notifiedPushIDSet) {
        for (final String pushID : pushIDSet) {
            if (pushGroupManager.getPendingNotificationSet().contains(pushID)) {
                notifiedPushIDSet.add(pushID);
            }
        }
        return notifiedPushIDSet.isEmpty();
    }
}
