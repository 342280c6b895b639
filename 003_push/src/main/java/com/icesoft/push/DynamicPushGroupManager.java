/*
 * Implements a PushGroupManager facade that forwards each call to either a local or a remote
 * delegate manager, and switches between them at run time. The remote delegate is built eagerly in
 * the constructor. The local one is created lazily the first time LOCAL is installed. As a
 * CoreMessageService.EPSListener, detected() only records that REMOTE is wanted; the actual swap
 * happens on the next forwarded call, when checkManager sees that the installed manager differs
 * from the requested one. Every public method except detected takes the shared lock, runs
 * checkManager, and then delegates, so a switch never interleaves with a forwarded call.
 */
package com.icesoft.push;

import com.icesoft.push.messaging.CoreMessageService;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

import org.icepush.AbstractPushGroupManager;
import org.icepush.BlockingConnectionServer;
import org.icepush.ExtendedPushGroupManager;
import org.icepush.NotificationBroadcaster;
import org.icepush.NotifyBackURI;
import org.icepush.PushConfiguration;
import org.icepush.PushGroupManager;

@ExtendedPushGroupManager
public class DynamicPushGroupManager extends AbstractPushGroupManager implements CoreMessageService.EPSListener, PushGroupManager {
    private static final Logger LOGGER = Logger.getLogger(DynamicPushGroupManager.class.getName());
    /**
     * Identifies which delegate is requested or installed; the same values are compared in
     * checkManager to decide whether a switch is pending.
     */
    private enum Manager {LOCAL, REMOTE}

    /**
     * Guards all mutable state below. It is reentrant because checkManager locks it again while
     * the calling public method already holds it, which only raises the hold count.
     */
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Receivers registered through this facade, kept so that checkManager can register them on, or
     * remove them from, the local delegate when the installed delegate changes. As a HashSet it
     * stores an equal receiver only once.
     */
    private final Set<NotificationBroadcaster.Receiver> receiverSet = new HashSet<NotificationBroadcaster.Receiver>();
    private final ServletContext servletContext;

    /**
     * Target delegate: set to LOCAL by the constructor and to REMOTE by detected, which are the
     * only writers in this class.
     */
    private Manager requestedManager;
    /**
     * Delegate actually installed. It stays null until the first checkManager run, so that first
     * run always sees a mismatch and installs LOCAL.
     */
    private Manager currentManager;
    private PushGroupManager localPushGroupManager;
    private PushGroupManager remotePushGroupManager;
    /**
     * Target of every forwarded call; null until checkManager first installs a delegate.
     */
    private PushGroupManager currentPushGroupManager;

    /**
     * Any exception thrown while building the remote delegate propagates out of this constructor.
     * The facade itself is passed to the remote delegate.
     */
    public DynamicPushGroupManager(final ServletContext servletContext) throws Exception {
        this.servletContext = servletContext;
        requestedManager = Manager.LOCAL;
        remotePushGroupManager = new RemotePushGroupManager(this.servletContext, this);
    }

    /**
     * Each forwarding method follows the same pattern: lock, apply any pending switch through
     * checkManager, call the installed delegate, and unlock in finally so a throwing delegate does
     * not leave the lock held.
     */
    public void addBlockingConnectionServer(final BlockingConnectionServer server) {
        lock.lock();
        try {
            checkManager();
            currentPushGroupManager.addBlockingConnectionServer(server);
        } finally {
            lock.unlock();
        }
    }

    public void addMember(final String groupName, final String pushID) {
        lock.lock();
        try {
            checkManager();
            currentPushGroupManager.addMember(groupName, pushID);
        } finally {
            lock.unlock();
        }
    }

    /**
     * The receiver is recorded in receiverSet as well as on the delegate, so a later switch can
     * act on it.
     */
    public void addNotificationReceiver(final NotificationBroadcaster.Receiver receiver) {
        lock.lock();
        try {
            checkManager();
            receiverSet.add(receiver);
            currentPushGroupManager.addNotificationReceiver(receiver);
        } finally {
            lock.unlock();
        }
    }

    public void backOff(String browserID, long delay) {
        lock.lock();
        try {
            checkManager();
            currentPushGroupManager.backOff(browserID, delay);
        } finally {
            lock.unlock();
        }
    }

    public void cancelConfirmationTimeout(final Set<String> pushIDSet) {
        lock.lock();
        try {
            checkManager();
            currentPushGroupManager.cancelConfirmationTimeout(pushIDSet);
        } finally {
            lock.unlock();
        }
    }

    public void cancelExpiryTimeout(final Set<String> pushIDSet) {
        lock.lock();
        try {
            checkManager();
            currentPushGroupManager.cancelExpiryTimeout(pushIDSet);
        } finally {
            lock.unlock();
        }
    }

    public void clearPendingNotification(final String pushID) {
        lock.lock();
        try {
            checkManager();
            currentPushGroupManager.clearPendingNotification(pushID);
        } finally {
            lock.unlock();
        }
    }

    public void clearPendingNotifications(final Set<String> pushIDSet) {
        lock.lock();
        try {
            checkManager();
            currentPushGroupManager.clearPendingNotifications(pushIDSet);
        } finally {
            lock.unlock();
        }
    }

    /**
     * The receiver is also dropped from receiverSet so that a later switch to LOCAL does not
     * register it again.
     */
    public void deleteNotificationReceiver(final NotificationBroadcaster.Receiver receiver) {
        lock.lock();
        try {
            checkManager();
            receiverSet.remove(receiver);
            currentPushGroupManager.deleteNotificationReceiver(receiver);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Only records the request; the event's contents are not read. The swap to the remote delegate
     * is deferred to the next forwarded call. Nothing in this class requests LOCAL again, so once
     * REMOTE is installed it stays installed.
     */
    public void detected(CoreMessageService.EPSEvent event) {
        lock.lock();
        try {
            requestedManager = Manager.REMOTE;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns whatever the installed delegate returns; the lock covers only the call itself, not
     * the caller's later use of the map.
     */
    public Map<String, String[]> getGroupMap() {
        lock.lock();
        try {
            checkManager();
            return currentPushGroupManager.getGroupMap();
        } finally {
            lock.unlock();
        }
    }

    public Set<String> getPendingNotificationSet() {
        lock.lock();
        try {
            checkManager();
            return currentPushGroupManager.getPendingNotificationSet();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Resolves the push ID through whichever delegate is installed at the time of the call.
     */
    public org.icepush.PushID getPushID(String pushIDString) {
        lock.lock();
        try {
            checkManager();
            return currentPushGroupManager.getPushID(pushIDString);
        } finally {
            lock.unlock();
        }
    }

    public void park(final String pushId, final NotifyBackURI notifyBackURI) {
        lock.lock();
        try {
            checkManager();
            currentPushGroupManager.park(pushId, notifyBackURI);
        } finally {
            lock.unlock();
        }
    }

    public void pruneParkedIDs(final NotifyBackURI notifyBackURI, final Set<String> listenedPushIDSet) {
        lock.lock();
        try {
            checkManager();
            currentPushGroupManager.pruneParkedIDs(notifyBackURI, listenedPushIDSet);
        } finally {
            lock.unlock();
        }
    }

    public void push(final String groupName) {
        lock.lock();
        try {
            checkManager();
            currentPushGroupManager.push(groupName);
        } finally {
            lock.unlock();
        }
    }

    public void push(String groupName, PushConfiguration config) {
        lock.lock();
        try {
            checkManager();
            currentPushGroupManager.push(groupName, config);
        } finally {
            lock.unlock();
        }
    }

    public void recordListen(final Set<String> pushIDSet, final long sequenceNumber) {
        lock.lock();
        try {
            checkManager();
            currentPushGroupManager.recordListen(pushIDSet, sequenceNumber);
        } finally {
            lock.unlock();
        }
    }

    public void removeBlockingConnectionServer(final BlockingConnectionServer server) {
        lock.lock();
        try {
            checkManager();
            currentPushGroupManager.removeBlockingConnectionServer(server);
        } finally {
            lock.unlock();
        }
    }

    public void removeMember(final String groupName, final String pushId) {
        lock.lock();
        try {
            checkManager();
            currentPushGroupManager.removeMember(groupName, pushId);
        } finally {
            lock.unlock();
        }
    }

    public boolean setNotifyBackURI(final Set<String> pushIDSet, final NotifyBackURI notifyBackURI, final boolean broadcast) {
        lock.lock();
        try {
            checkManager();
            return currentPushGroupManager.setNotifyBackURI(pushIDSet, notifyBackURI, broadcast);
        } finally {
            lock.unlock();
        }
    }

    public NotifyBackURI getNotifyBackURI(String pushID) {
        lock.lock();
        try {
            checkManager();
            return currentPushGroupManager.getNotifyBackURI(pushID);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Also passes through checkManager, so a shutdown that arrives as the very first call
     * installs, and if needed creates, the local delegate before shutting it down. Only the
     * installed delegate is shut down here.
     */
    public void shutdown() {
        lock.lock();
        try {
            checkManager();
            currentPushGroupManager.shutdown();
        } finally {
            lock.unlock();
        }
    }

    public void startConfirmationTimeout(final Set<String> pushIDSet) {
        lock.lock();
        try {
            checkManager();
            currentPushGroupManager.startConfirmationTimeout(pushIDSet);
        } finally {
            lock.unlock();
        }
    }

    public void startExpiryTimeout(final Set<String> pushIDSet, final NotifyBackURI notifyBackURI) {
        lock.lock();
        try {
            checkManager();
            currentPushGroupManager.startExpiryTimeout(pushIDSet, notifyBackURI);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Applies a pending switch. It does nothing when currentManager already equals
     * requestedManager. Example trace: on a fresh instance current is null and requested is LOCAL,
     * so the LOCAL branch runs; after detected, current is LOCAL and requested is REMOTE, so the
     * REMOTE branch runs; from then on the two are equal and each call skips the switch.
     */
    private void checkManager() {
        lock.lock();
        try {
            if (currentManager != requestedManager) {
                switch (requestedManager) {
                    // Registers the remembered receivers on the local delegate, creates the local
                    // delegate if it does not exist yet, and then installs it.
                    case LOCAL: {
                        for (NotificationBroadcaster.Receiver receiver : receiverSet) {
                            localPushGroupManager.addNotificationReceiver(receiver);
                        }
                        if (localPushGroupManager == null) {
                            localPushGroupManager = new org.icepush.LocalPushGroupManager(servletContext);
                        }
                        currentPushGroupManager = localPushGroupManager;
                        currentManager = Manager.LOCAL;
                    }
                    break;
                    // Removes the remembered receivers from the local delegate and installs the
                    // remote delegate that was built in the constructor.
                    case REMOTE: {
                        for (NotificationBroadcaster.Receiver receiver : receiverSet) {
                            localPushGroupManager.deleteNotificationReceiver(receiver);
                        }
                        currentPushGroupManager = remotePushGroupManager;
                        currentManager = Manager.REMOTE;
                    }
                    break;
                }
            }
        } finally {
            lock.unlock();
        }
    }
}
