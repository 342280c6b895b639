/*
 * Connects this node's push state to a shared message service so that several hosts stay in step.
 * The constructor reads the local host address and then builds ten message handlers. Each handler
 * pairs a selector over message properties with code that hands the matching payload to the
 * PushContext or the LocalPushGroupManager. setUpMessageServiceClient subscribes once to the union
 * of all ten selectors, registers the handlers and publishes an Announcement carrying product
 * details. An Announcement from another host is answered by republishing every local group
 * membership as AddGroupMember messages, and a Hello is answered with an Acknowledge.
 * tearDownMessageServiceClient removes the handlers and unsubscribes.
 */
package com.icesoft.push.messaging;

import static java.util.logging.Level.FINE;
import static java.util.logging.Level.SEVERE;

import com.icesoft.net.messaging.AbstractMessageHandler;
import com.icesoft.net.messaging.DefaultMessageService;
import com.icesoft.net.messaging.Message;
import com.icesoft.net.messaging.MessageHandler;
import com.icesoft.net.messaging.MessageSelector;
import com.icesoft.net.messaging.MessageServiceClient;
import com.icesoft.net.messaging.MessageServiceException;
import com.icesoft.net.messaging.ObjectMessage;
import com.icesoft.net.messaging.TextMessage;
import com.icesoft.net.messaging.expression.And;
import com.icesoft.net.messaging.expression.Container;
import com.icesoft.net.messaging.expression.Equal;
import com.icesoft.net.messaging.expression.Identifier;
import com.icesoft.net.messaging.expression.IsNull;
import com.icesoft.net.messaging.expression.NotEqual;
import com.icesoft.net.messaging.expression.Or;
import com.icesoft.net.messaging.expression.StringLiteral;
import com.icesoft.push.LocalPushGroupManager;
import com.icesoft.push.ProductInfo;
import com.icesoft.push.PushID;
import com.icesoft.util.Properties;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.logging.Logger;

import org.icepush.Configuration;
import org.icepush.NotifyBackURI;
import org.icepush.PushConfiguration;
import org.icepush.PushContext;

/**
 * Adds handler construction and the subscribe and unsubscribe steps to the DefaultMessageService
 * lifecycle; the superclass decides when setUp and tearDown run.
 */
public class PushMessageService extends DefaultMessageService {

    private static final Logger LOGGER = Logger.getLogger(PushMessageService.class.getName());

    /**
     * The same type strings serve as literals matched against the message_type property in the
     * selectors below and as the type argument passed to publish and publishNow.
     */
    public static final String ANNOUNCEMENT_MESSAGE_TYPE = "Announcement";
    public static final String HELLO_MESSAGE_TYPE = "Hello";
    public static final String ACKNOWLEDGE_MESSAGE_TYPE = "Acknowledge";

    /**
     * These six types carry a MessagePayload inside an ObjectMessage, and their handlers cast to
     * it; a different object type makes that cast throw ClassCastException.
     */
    public static final String ADD_GROUP_MEMBER_MESSAGE_TYPE = "AddGroupMember";
    public static final String CLEAR_PENDING_NOTIFICATIONS_MESSAGE_TYPE = "ClearPendingNotifications";
    public static final String PUSH_MESSAGE_TYPE = "Push";
    public static final String SET_NOTIFY_BACK_URI_MESSAGE_TYPE = "SetNotifyBackURI";
    public static final String BACK_OFF_MESSAGE_TYPE = "BackOff";
    public static final String REMOVE_GROUP_MEMBER_MESSAGE_TYPE = "RemoveGroupMember";

    /**
     * Status and Shutdown payloads carry a UUID, and both handlers ignore messages whose
     * source_nodeAddress equals this host's address.
     */
    public static final String STATUS_MESSAGE_TYPE = "Status";
    public static final String SHUTDOWN_MESSAGE_TYPE = "Shutdown";

    // PRODUCT,PRIMARY,SECONDARY,TERTIARY,RELEASE_TYPE,BUILD_NO,REVISION
    private static final String PRODUCT_MESSAGE = ProductInfo.PRODUCT + "," +
            ProductInfo.PRIMARY + "," +
            ProductInfo.SECONDARY + "," +
            ProductInfo.TERTIARY + "," +
            ProductInfo.RELEASE_TYPE + "," +
            ProductInfo.BUILD_NO + "," +
            ProductInfo.REVISION;

    /**
     * Static, so every instance shares it, and each constructor call overwrites it; its value is
     * copied into StringLiterals when the selectors are built, so later changes do not alter
     * selectors that already exist.
     */
    private static String HOST_ADDRESS;

    /**
     * The ten handlers are final and are built once in the constructor; setUp and tearDown
     * register and remove them as one set.
     */
    private final MessageHandler announcementMessageHandler;
    private final MessageHandler helloMessageHandler;
    private final MessageHandler addGroupMemberMessageHandler;
    private final MessageHandler clearPendingNotificationsMessageHandler;
    private final MessageHandler pushMessageHandler;
    private final MessageHandler setNotifyBackURIMessageHandler;
    private final MessageHandler backOffMessageHandler;
    private final MessageHandler removeGroupMemberMessageHandler;
    private final MessageHandler statusMessageHandler;
    private final MessageHandler shutdownMessageHandler;

    /**
     * Reads the host address before building any handler, because four selectors embed it as a
     * literal at construction time.
     */
    public PushMessageService(final PushContext pushContext,
                              final MessageServiceClient messageServiceClient,
                              final ScheduledThreadPoolExecutor scheduledThreadPoolExecutor,
                              final Configuration configuration,
                              final boolean retryOnFail,
                              final LocalPushGroupManager localPushGroupManager) {
        // The superclass receives the client, executor, configuration and retry flag;
        // getMessageServiceClient later returns the client used for every publish, subscribe and
        // unsubscribe here.
        super(messageServiceClient, scheduledThreadPoolExecutor, configuration, retryOnFail);
        try {
            // getHostAddress returns the textual IP form, and that text is compared with the
            // source_nodeAddress and destination_nodeAddress properties of incoming messages.
            HOST_ADDRESS = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException exception) {
            if (LOGGER.isLoggable(SEVERE)) {
                LOGGER.log(
                        SEVERE,
                        "An error occurred while trying to get the local host.",
                        exception);
            }
            // On failure the address is left null; construction goes on and the selectors are
            // still built with that null literal.
            HOST_ADDRESS = null;
        }

        // Matches Announcements from any host whose source_nodeAddress differs from this one, so
        // this node's own startup announcement does not trigger it.
        announcementMessageHandler = new AbstractMessageHandler(
                new MessageSelector(
                        new And(
                                new Equal(
                                        new Identifier(
                                                "message_type"),
                                        new StringLiteral(
                                                ANNOUNCEMENT_MESSAGE_TYPE)),
                                new NotEqual(
                                        new Identifier(
                                                "source_nodeAddress"),
                                        new StringLiteral(
                                                HOST_ADDRESS))))) {
            public void handle(final Message message) {
                // The null and TextMessage test only decides whether to log; the property read and
                // the republishing below run whatever the message is.
                if ((null != message) &&
                        (message instanceof TextMessage) &&
                        LOGGER.isLoggable(FINE)) {
                    LOGGER.log(
                            FINE,
                            "Handling message:\r\n\r\n" +
                                    message);
                }

                // Targets every reply at the announcer's servlet context by copying its
                // source_servletContextPath into destination_servletContextPath; this one
                // Properties object is reused for all replies.
                final Properties _messageProperties = new Properties();
                _messageProperties.setStringProperty(
                        "destination_servletContextPath",
                        message.getStringProperty(
                                "source_servletContextPath"));

                // Re-announce every local group membership to the announcing node
                final Map<String, String[]> _groupMap =
                        localPushGroupManager.getGroupMap();
                // Publishes one message per group and push ID pair; for example, a map with group
                // a holding two IDs and group b holding one yields three AddGroupMember messages.
                for (final String groupName : _groupMap.keySet()) {
                    final String[] _pushIDs =
                            _groupMap.get(groupName);
                    for (final String pushID : _pushIDs) {
                        // A new payload per pair, so each published message holds exactly one
                        // group name and one PushID.
                        final MessagePayload _messagePayload =
                                new MessagePayload();
                        _messagePayload.setGroupName(groupName);
                        // The string ID is looked up again to obtain the PushID object, and the
                        // cast requires that getPushID returns a PushID.
                        _messagePayload.setPushID(
                                (PushID)localPushGroupManager.
                                        getPushID(pushID));

                        // The payload sets no destination_nodeAddress here, which suits the
                        // AddGroupMember selector's branch that accepts a missing destination
                        // address.
                        PushMessageService.this.getMessageServiceClient().
                                publish(
                                _messagePayload,
                                _messageProperties,
                                ADD_GROUP_MEMBER_MESSAGE_TYPE);
                    }
                }
            }
        };

        // Has no node-address filter, so a Hello is answered whichever host sent it.
        helloMessageHandler = new AbstractMessageHandler(
                new MessageSelector(
                        new Equal(
                                new Identifier(
                                        "message_type"),
                                new StringLiteral(
                                        HELLO_MESSAGE_TYPE)))) {
            public void handle(final Message message) {
                // Only text Hellos are answered; other message kinds are dropped silently.
                if ((null != message) &&
                        (message instanceof TextMessage)) {
                    if (LOGGER.isLoggable(FINE)) {
                        LOGGER.log(
                                FINE,
                                "Handling message:\r\n\r\n" +
                                        message);
                    }
                    // Addresses the Acknowledge to the sender's servlet context, in the same way
                    // as the Announcement replies.
                    final Properties _messageProperties = new Properties();
                    _messageProperties.setStringProperty(
                            "destination_servletContextPath",
                            message.getStringProperty(
                                    "source_servletContextPath"));
                    // The reply body is the comma-joined product string, so the receiver learns
                    // this node's product and build details.
                    PushMessageService.this.getMessageServiceClient().
                            publish(
                            PRODUCT_MESSAGE,
                            _messageProperties,
                            ACKNOWLEDGE_MESSAGE_TYPE);
                }
            }
        };

        // Accepts an AddGroupMember when destination_nodeAddress is absent or equals this host's
        // address; the Or sits inside a Container so it stays one operand of the And. A message
        // addressed to another host's address therefore fails here.
        addGroupMemberMessageHandler = new AbstractMessageHandler(
                new MessageSelector(
                        new And(
                                new Equal(
                                        new Identifier(
                                                "message_type"),
                                        new StringLiteral(
                                                ADD_GROUP_MEMBER_MESSAGE_TYPE)),
                                new Container(
                                        new Or(
                                                new IsNull(
                                                        new Identifier(
                                                                "destination_nodeAddress")),
                                                new Equal(
                                                        new Identifier(
                                                                "destination_nodeAddress"),
                                                        new StringLiteral(
                                                                HOST_ADDRESS))))))) {
            public void handle(final Message message) {
                if ((null != message) &&
                        (message instanceof ObjectMessage)) {
                    if (LOGGER.isLoggable(FINE)) {
                        LOGGER.log(
                                FINE,
                                "Handling message:\r\n\r\n" +
                                        message);
                    }

                    final MessagePayload _messagePayload =
                            (MessagePayload)((ObjectMessage)message).getObject();
                    // A payload can carry the member either as a PushID object or only as an ID
                    // string; the PushID form is used when present.
                    final PushID _pushID = _messagePayload.getPushID();
                    if (null == _pushID) {
                        // Falls back to the string ID when no PushID object was attached.
                        localPushGroupManager.addMember(
                                _messagePayload.getGroupName(),
                                _messagePayload.getPushIDString());
                    } else {
                        localPushGroupManager.addMember(
                                _messagePayload.getGroupName(),
                                _messagePayload.getPushID());
                    }
                }
            }
        };

        // No node filter, so the pending notifications for every push ID in the payload's set are
        // cleared on each host that receives it.
        clearPendingNotificationsMessageHandler = new AbstractMessageHandler(
                new MessageSelector(
                        new Equal(
                                new Identifier(
                                        "message_type"),
                                new StringLiteral(
                                        CLEAR_PENDING_NOTIFICATIONS_MESSAGE_TYPE)))) {
            public void handle(final Message message) {
                if ((null != message) &&
                        (message instanceof ObjectMessage)) {
                    if (LOGGER.isLoggable(FINE)) {
                        LOGGER.log(
                                FINE,
                                "Handling message:\r\n\r\n" +
                                        message);
                    }

                    // The payload's push ID set is handed on unchanged; this code does not check
                    // it for null.
                    final MessagePayload _messagePayload =
                            (MessagePayload)((ObjectMessage)message).getObject();
                    localPushGroupManager.clearPendingNotifications(
                            _messagePayload.getPushIDSet());
                }
            }
        };

        // No node filter, so each receiving host runs its own PushContext.push for the group.
        pushMessageHandler = new AbstractMessageHandler(
                new MessageSelector(
                        new Equal(
                                new Identifier(
                                        "message_type"),
                                new StringLiteral(
                                        PUSH_MESSAGE_TYPE)))) {
            public void handle(final Message message) {
                if ((null != message) &&
                        (message instanceof ObjectMessage)) {
                    if (LOGGER.isLoggable(FINE)) {
                        LOGGER.log(
                                FINE,
                                "Handling message:\r\n\r\n" +
                                        message);
                    }

                    final MessagePayload _messagePayload =
                            (MessagePayload)((ObjectMessage)message).getObject();
                    // A payload without a PushConfiguration uses the plain push overload; one that
                    // has a configuration passes it on.
                    final PushConfiguration _pushConfiguration =
                            _messagePayload.getPushConfiguration();
                    if (null == _pushConfiguration) {
                        pushContext.push(
                                _messagePayload.getGroupName());
                    } else {
                        pushContext.push(
                                _messagePayload.getGroupName(),
                                _pushConfiguration);
                    }
                }
            }
        };

        // Excludes messages from this host's address, so only peers apply the notify-back URI that
        // another node recorded.
        setNotifyBackURIMessageHandler = new AbstractMessageHandler(
                new MessageSelector(
                        new And(
                                new Equal(
                                        new Identifier(
                                                "message_type"),
                                        new StringLiteral(
                                                SET_NOTIFY_BACK_URI_MESSAGE_TYPE)),
                                new NotEqual(
                                        new Identifier(
                                                "source_nodeAddress"),
                                        new StringLiteral(
                                                HOST_ADDRESS))))) {
            public void handle(final Message message) {
                if ((null != message) &&
                        (message instanceof ObjectMessage)) {
                    if (LOGGER.isLoggable(FINE)) {
                        LOGGER.log(
                                FINE,
                                "Handling message:\r\n\r\n" +
                                        message);
                    }

                    final MessagePayload _messagePayload =
                            (MessagePayload)((ObjectMessage)message).getObject();
                    // Wraps the payload's URI string in a NotifyBackURI and passes it with false
                    // as the third argument for every push ID in the set.
                    localPushGroupManager.setNotifyBackURI(
                            _messagePayload.getPushIDSet(),
                            new NotifyBackURI(
                                    _messagePayload.getNotifyBackURI()),
                            false);
                }
            }
        };

        // No node filter; every receiving host backs off the given browser for the payload's
        // delay.
        backOffMessageHandler = new AbstractMessageHandler(
                new MessageSelector(
                        new Equal(
                                new Identifier(
                                        "message_type"),
                                new StringLiteral(
                                        BACK_OFF_MESSAGE_TYPE)))) {
            public void handle(final Message message) {
                if ((null != message) &&
                        (message instanceof ObjectMessage)) {
                    if (LOGGER.isLoggable(FINE)) {
                        LOGGER.log(
                                FINE,
                                "Handling message:\r\n\r\n" +
                                        message);
                    }

                    final MessagePayload _messagePayload =
                            (MessagePayload)((ObjectMessage)message).getObject();
                    // The browser ID and delay come straight from the payload; this handler does
                    // no range check on the delay.
                    pushContext.backOff(
                            _messagePayload.getBrowserID(),
                            _messagePayload.getDelay());
                }
            }
        };

        // No node filter; removal goes through PushContext, not straight to the group manager, and
        // uses the string form of the push ID.
        removeGroupMemberMessageHandler = new AbstractMessageHandler(
                new MessageSelector(
                        new Equal(
                                new Identifier(
                                        "message_type"),
                                new StringLiteral(
                                        REMOVE_GROUP_MEMBER_MESSAGE_TYPE)))) {
            public void handle(final Message message) {
                if ((null != message) &&
                        (message instanceof ObjectMessage)) {
                    if (LOGGER.isLoggable(FINE)) {
                        LOGGER.log(
                                FINE,
                                "Handling message:\r\n\r\n" +
                                        message);
                    }

                    final MessagePayload _messagePayload =
                            (MessagePayload)((ObjectMessage)message).getObject();
                    pushContext.removeGroupMember(
                            _messagePayload.getGroupName(),
                            _messagePayload.getPushIDString());
                }
            }
        };

        // Ignores a host's own Status broadcasts so that only peers' status is recorded.
        statusMessageHandler = new AbstractMessageHandler(
                new MessageSelector(
                        new And(
                                new Equal(
                                        new Identifier(
                                                "message_type"),
                                        new StringLiteral(
                                                STATUS_MESSAGE_TYPE)),
                                new NotEqual(
                                        new Identifier(
                                                "source_nodeAddress"),
                                        new StringLiteral(
                                                HOST_ADDRESS))))) {
            public void handle(final Message message) {
                if ((null != message) &&
                        (message instanceof ObjectMessage)) {
                    if (LOGGER.isLoggable(FINE)) {
                        LOGGER.log(
                                FINE,
                                "Handling message:\r\n\r\n" +
                                        message);
                    }

                    final MessagePayload _messagePayload =
                            (MessagePayload)((ObjectMessage)message).getObject();
                    // The sender's address comes from the message property, not the payload, and
                    // is passed with the payload's UUID, timestamp and per-push-ID status map.
                    localPushGroupManager.handleStatus(
                            message.getStringProperty(
                                    "source_nodeAddress"),
                            _messagePayload.getUUID(),
                            _messagePayload.getTimestamp(),
                            _messagePayload.getPushIDStatusMap());
                }
            }
        };

        // Only shutdowns announced from another host address are handled; the payload's UUID is
        // passed on to the group manager.
        shutdownMessageHandler = new AbstractMessageHandler(
                new MessageSelector(
                        new And(
                                new Equal(
                                        new Identifier(
                                                "message_type"),
                                        new StringLiteral(
                                                SHUTDOWN_MESSAGE_TYPE)),
                                new NotEqual(
                                        new Identifier(
                                                "source_nodeAddress"),
                                        new StringLiteral(
                                                HOST_ADDRESS))))) {
            public void handle(final Message message) {
                if ((null != message) &&
                        (message instanceof ObjectMessage)) {
                    if (LOGGER.isLoggable(FINE)) {
                        LOGGER.log(
                                FINE,
                                "Handling message:\r\n\r\n" +
                                        message);
                    }

                    final MessagePayload _messagePayload =
                            (MessagePayload)((ObjectMessage)message).getObject();
                    localPushGroupManager.handleShutdown(
                            _messagePayload.getUUID());
                }
            }
        };
    }

    /**
     * The order matters: subscribe, then register handlers, then announce. The AddGroupMember
     * replies that peers send on seeing the Announcement can then be received and dispatched.
     */
    @Override
    protected void setUpMessageServiceClient()
    throws MessageServiceException {
        final MessageServiceClient _messageServiceClient =
                getMessageServiceClient();
        // One subscription whose selector is the Or of all ten handler expressions, so any message
        // that at least one handler would accept is delivered to this client.
        _messageServiceClient.subscribe(
                new MessageSelector(
                        new Or(
                                announcementMessageHandler.
                                        getMessageSelector().getExpression(),
                                helloMessageHandler.
                                        getMessageSelector().getExpression(),
                                addGroupMemberMessageHandler.
                                        getMessageSelector().getExpression(),
                                clearPendingNotificationsMessageHandler.
                                        getMessageSelector().getExpression(),
                                pushMessageHandler.
                                        getMessageSelector().getExpression(),
                                setNotifyBackURIMessageHandler.
                                        getMessageSelector().getExpression(),
                                backOffMessageHandler.
                                        getMessageSelector().getExpression(),
                                removeGroupMemberMessageHandler.
                                        getMessageSelector().getExpression(),
                                statusMessageHandler.
                                        getMessageSelector().getExpression(),
                                shutdownMessageHandler.
                                        getMessageSelector().getExpression()
                        )));
        // The registered handlers must match the subscribed expressions; a handler added to one
        // list but not the other would either never receive messages or receive ones nothing
        // handles.
        _messageServiceClient.addMessageHandlers(
                announcementMessageHandler,
                helloMessageHandler,
                addGroupMemberMessageHandler,
                clearPendingNotificationsMessageHandler,
                pushMessageHandler,
                setNotifyBackURIMessageHandler,
                backOffMessageHandler,
                removeGroupMemberMessageHandler,
                statusMessageHandler,
                shutdownMessageHandler);

        // The Announcement carries no destination properties, so each peer's announcement selector
        // decides on its own whether to react.
        final Properties _messageProperties = new Properties();
        // Sends the product string as the Announcement body; any peer whose host address differs
        // then republishes its group memberships back to this node's servlet context.
        _messageServiceClient.publishNow(
                PRODUCT_MESSAGE,
                _messageProperties,
                ANNOUNCEMENT_MESSAGE_TYPE);
    }

    /**
     * Undoes setUp in reverse: handlers are removed in the opposite order to how they were added.
     */
    @Override
    protected void tearDownMessageServiceClient()
    throws MessageServiceException {
        // All ten handlers are removed before unsubscribing, which matches how setUp registered
        // them.
        getMessageServiceClient().removeMessageHandlers(
                shutdownMessageHandler,
                statusMessageHandler,
                removeGroupMemberMessageHandler,
                backOffMessageHandler,
                setNotifyBackURIMessageHandler,
                pushMessageHandler,
                clearPendingNotificationsMessageHandler,
                addGroupMemberMessageHandler,
                helloMessageHandler,
                announcementMessageHandler);
        // Drops the single combined subscription made in setUp.
        getMessageServiceClient().unsubscribe();
    }
}
