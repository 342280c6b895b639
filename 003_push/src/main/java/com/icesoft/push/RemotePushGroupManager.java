/*
 * Forwards push-group operations to other servers as messages instead of keeping group state in
 * this process. The constructor sizes a shared thread pool from the servlet configuration and
 * builds a CoreMessageService on a JMS-backed MessageServiceClient with that pool. It then sets
 * the service up and starts it, and fixes the message properties and the context-path namespace
 * used by every later publish. Each forwarding method fills a fresh MessagePayload and publishes
 * it under a message-type string such as "Push" or "AddGroupMember". Operations that need local
 * connection or timeout state either do nothing or throw UnsupportedOperationException, and
 * shutdown releases the service before the pool.
 */
package com.icesoft.push;

import com.icesoft.net.messaging.MessageServiceClient;
import com.icesoft.net.messaging.jms.JMSAdapter;
import com.icesoft.push.messaging.CoreMessageService;
import com.icesoft.push.messaging.MessagePayload;
import com.icesoft.util.Properties;
import com.icesoft.util.ThreadFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

import org.icepush.AbstractPushGroupManager;
import org.icepush.BlockingConnectionServer;
import org.icepush.Configuration;
import org.icepush.NotificationBroadcaster;
import org.icepush.NotifyBackURI;
import org.icepush.PushConfiguration;
import org.icepush.PushGroupManager;
import org.icepush.PushNotification;
import org.icepush.servlet.ServletContextConfiguration;

public class RemotePushGroupManager extends AbstractPushGroupManager implements PushGroupManager {
    private static final Logger LOGGER = Logger.getLogger(RemotePushGroupManager.class.getName());
    /**
     * Used as the pool size when the configuration supplies no threadPoolSize attribute.
     */
    private static final int DEFAULT_THREAD_POOL_SIZE = 10;

    private final CoreMessageService coreMessageService;
    private final ScheduledThreadPoolExecutor executor;
    /**
     * Servlet context path of this application; getNamespacedGroupName puts it in front of group
     * names that lack a leading slash.
     */
    private final String applicationNameSpace;
    /**
     * Sent unchanged with every message this class publishes.
     */
    private final Properties messageProperties;

    public RemotePushGroupManager(final ServletContext servletContext, CoreMessageService.EPSListener epsListener)
            throws Exception {
        final Configuration configuration =
                new ServletContextConfiguration("com.icesoft.push", servletContext);
        ThreadFactory _threadFactory = new ThreadFactory();
        _threadFactory.setPrefix("ICEpush Thread");
        // The same executor is handed to CoreMessageService, so its threads carry the "ICEpush
        // Thread" prefix and serve both.
        executor = new ScheduledThreadPoolExecutor(
                configuration.getAttributeAsInteger("threadPoolSize", DEFAULT_THREAD_POOL_SIZE),
                _threadFactory);
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "ICEpush - Thread Pool: " + executor.getCorePoolSize());
        }
        coreMessageService =
                new CoreMessageService(
                        new MessageServiceClient("ICEpush MSC", new JMSAdapter(servletContext), servletContext),
                        executor, configuration,
                        true,
                        servletContext,
                        epsListener);
        // If setup fails the constructor throws a bare Exception, so an instance never exists
        // without a started service. The final fields are assigned only on this branch, which
        // compiles because the other branch cannot complete.
        if (coreMessageService.setUpNow()) {
            coreMessageService.start();
            messageProperties = new Properties();
            // Every message from this class is addressed with destination_servletContextPath
            // "eps".
            messageProperties.setStringProperty("destination_servletContextPath", "eps");
            applicationNameSpace = servletContext.getContextPath();
        } else {
            throw new Exception();
        }
    }

    /**
     * Registering a blocking connection server is silently ignored, unlike the operations below
     * that throw.
     */
    public void addBlockingConnectionServer(BlockingConnectionServer server) throws UnsupportedOperationException {
        //ignore
    }

    /**
     * The group is namespaced before sending, so with context path "/app" the group "chat" is
     * published as "/app/chat" together with the push ID.
     */
    public void addMember(String groupName, String pushId) {
        MessagePayload _messagePayload = new MessagePayload();
        _messagePayload.setGroupName(getNamespacedGroupName(groupName));
        _messagePayload.setPushIDString(pushId);
        coreMessageService.publish(_messagePayload, messageProperties, "AddGroupMember");
    }

    public void addNotificationReceiver(NotificationBroadcaster.Receiver receiver) throws UnsupportedOperationException {
        //ignore
    }

    /**
     * Carries only the browser ID and delay, so no group namespacing applies.
     */
    public void backOff(String browserID, long delay) {
        MessagePayload _messagePayload = new MessagePayload();
        _messagePayload.setBrowserID(browserID);
        _messagePayload.setDelay(delay);
        coreMessageService.publish(_messagePayload, messageProperties, "BackOff");
    }

    /**
     * Timeout, parking, listen and registry queries rely on local push ID state that this manager
     * does not hold, so they throw UnsupportedOperationException.
     */
    public void cancelConfirmationTimeout(Set<String> pushIDSet) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    public void cancelExpiryTimeout(Set<String> pushIDSet) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    public void clearPendingNotification(String pushID) {
        MessagePayload _messagePayload = new MessagePayload();
        // The single ID is wrapped in a one-element set so the message has the same shape as the
        // set-based clearPendingNotifications.
        _messagePayload.setPushIDSet(new HashSet<String>(Arrays.asList(pushID)));
        coreMessageService.publish(_messagePayload, messageProperties, "ClearPendingNotifications");
    }

    public void clearPendingNotifications(Set<String> pushIDSet) {
        MessagePayload _messagePayload = new MessagePayload();
        _messagePayload.setPushIDSet(pushIDSet);
        coreMessageService.publish(_messagePayload, messageProperties, "ClearPendingNotifications");
    }

    public void deleteNotificationReceiver(NotificationBroadcaster.Receiver receiver) throws UnsupportedOperationException {
        //ignore
    }

    public Map<String, String[]> getGroupMap() throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    public Set<String> getPendingNotificationSet() throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    public org.icepush.PushID getPushID(String pushIDString) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    public void park(String pushId, NotifyBackURI notifyBackURI) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    public void pruneParkedIDs(NotifyBackURI notifyBackURI, Set<String> listenedPushIDSet) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    public void push(String groupName) {
        MessagePayload _messagePayload = new MessagePayload();
        _messagePayload.setGroupName(getNamespacedGroupName(groupName));
        coreMessageService.publish(_messagePayload, messageProperties, "Push");
    }

    public void push(String groupName, PushConfiguration pushConfiguration) {
        MessagePayload _messagePayload = new MessagePayload();
        _messagePayload.setGroupName(getNamespacedGroupName(groupName));
        // The configuration is cast to PushNotification, so any other PushConfiguration type
        // throws ClassCastException here. It is wrapped in SerializablePushNotification before
        // going into the payload.
        _messagePayload.setPushConfiguration(new SerializablePushNotification((PushNotification) pushConfiguration));
        coreMessageService.publish(_messagePayload, messageProperties, "Push");
    }

    public boolean setNotifyBackURI(Set<String> pushIDSet, NotifyBackURI notifyBackURI, final boolean broadcast) {
        throw new UnsupportedOperationException();
    }

    public NotifyBackURI getNotifyBackURI(String pushID) {
        // Always returns null, since this manager records no notify-back URIs.
        return null;
    }

    public void recordListen(Set<String> pushISet, long sequenceNumber) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    public void removeBlockingConnectionServer(BlockingConnectionServer server) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    public void removeMember(String groupName, String pushId) {
        MessagePayload _messagePayload = new MessagePayload();
        _messagePayload.setGroupName(getNamespacedGroupName(groupName));
        _messagePayload.setPushIDString(pushId);
        coreMessageService.publish(_messagePayload, messageProperties, "RemoveGroupMember");
    }

    /**
     * The service is stopped, torn down and closed before shutdownNow, because it was built with
     * this executor.
     */
    public void shutdown() {
        coreMessageService.stop();
        coreMessageService.tearDownNow();
        coreMessageService.close();
        executor.shutdownNow();
    }

    public void startConfirmationTimeout(Set<String> pushIDSet) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    public void startExpiryTimeout(Set<String> pushIDSet, NotifyBackURI notifyBackURI) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    private String getNamespacedGroupName(String groupName) {
        // Names already starting with "/" are treated as namespaced and pass unchanged, so
        // "/other/chat" stays as it is while "chat" becomes contextPath + "/chat".
        if (!groupName.startsWith("/")) {
            return applicationNameSpace + "/" + groupName;
        } else {
            return groupName;
        }
    }
}
