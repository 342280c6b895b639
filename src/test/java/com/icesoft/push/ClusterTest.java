/*
 * Integration tests for push server nodes that keep each other in step over a JMS topic. One node,
 * started once for the class, hosts the embedded broker named cluster-test and sends out-of-band
 * messages to a local SNS service. The tests check three things: the application's browsers are
 * sent to the push server; a second node joining that broker learns existing group memberships;
 * and a node takes over an SMS confirmation that another node claimed and then left unanswered.
 * The node helper prepends the shared SETTINGS to each node's own pairs, and publish finds the
 * recorded SNS Publish call.
 */
package com.icesoft.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazonaws.services.sns.local.LocalSNSService;
import com.icesoft.push.messaging.MessagePayload;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.jms.Connection;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Push server nodes (and the application at /app) that keep each other in step over JMS.
 */
public class ClusterTest {
    /**
     * Name, value pairs that every node gets ahead of its own settings; the short timeouts are
     * what the sleeps and waits in these tests are sized for.
     */
    private static final String[] SETTINGS = {
            "org.icemobile.aws.credentials", "test:test",
            "org.icepush.heartbeatTimeout", "3000",
            "org.icepush.connectionRecreationTimeout", "300",
            "org.icepush.minCloudPushInterval", "0"};
    private static LocalSNSService sns;
    private static Tomcat node;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the local SNS service pick a free port. Its URL goes into a system property
        // before any node is started.
        sns = new LocalSNSService(0);
        System.setProperty("push.sns.endpoint", sns.getURL());
        node = node("push.jms.broker", "cluster-test", "com.icesoft.net.messaging.nodeAddress", "node-a");
        base = Http.base(node);
    }

    @AfterClass
    public static void stop() throws Exception {
        // The node is stopped and destroyed before the SNS service it sends to.
        node.stop();
        node.destroy();
        sns.stop();
    }

    @Test
    public void applicationBrowserListensAtPushServerAndApplicationPushesThere() throws Exception {
        final String _configuration = Http.text(base + "/app/listen.icepush");
        // The regular expression keeps only the contextPath attribute's value from the
        // configuration text the application serves; that value must be /eps.
        final String _contextPath = _configuration.replaceFirst(".* contextPath=\"([^\"]*)\".*", "$1");
        assertEquals("/eps", _contextPath);
        final String _id = Http.text(base + "/app/create-push-id.icepush");
        Http.text(base + "/app/add-group-member.icepush?group=team&id=" + _id);
        // The listen runs on another thread and stays open; the 300 sleep gives it time to be
        // waiting before the notify is sent through the application.
        final Future<Http> _listen = Http.later(base + _contextPath + "/listen.icepush?id=" + _id);
        Thread.sleep(300);
        Http.text(base + "/app/notify.icepush?group=team");
        assertEquals("<notified-pushids>" + _id + "</notified-pushids>", _listen.get(5, TimeUnit.SECONDS).text());
    }

    @Test
    public void secondNodeLearnsMembershipsAndPushes() throws Exception {
        final String _id = Http.text(base + "/eps/create-push-id.icepush");
        Http.text(base + "/eps/add-group-member.icepush?group=/app/club&id=" + _id);
        // The second node starts after the membership exists, so it can only know about it through
        // the shared broker; create=false connects to the running broker instead of creating a new
        // one.
        final Tomcat _second = node("push.jms.url", "vm://cluster-test?create=false", "com.icesoft.net.messaging.nodeAddress", "node-b");
        try {
            final Future<Http> _listen = Http.later(Http.base(_second) + "/eps/listen.icepush?id=" + _id);
            Thread.sleep(300);
            Http.text(base + "/app/notify.icepush?group=club");
            assertEquals("<notified-pushids>" + _id + "</notified-pushids>", _listen.get(5, TimeUnit.SECONDS).text());
        } finally {
            _second.stop();
            _second.destroy();
        }
    }

    @Test
    public void nodeTakesOverConfirmationOfSilentNode() throws Exception {
        final String _id = Http.text(base + "/eps/create-push-id.icepush");
        Http.text(base + "/eps/add-group-member.icepush?group=watch&id=" + _id);
        // The listen sends sequence 1 and carries an sms notify-back URI, which makes an
        // out-of-band SMS possible if the push goes unconfirmed.
        final Future<Http> _listen = Http.later(base + "/eps/listen.icepush?notifyBackURI=sms:15550009&id=" + _id,
                "ice.push.sequence", "1");
        Thread.sleep(300);
        Http.text(base + "/eps/notify.icepush?group=watch");
        _listen.get(5, TimeUnit.SECONDS);
        // another node saw a newer listen and handles its confirmation, then falls silent
        final UUID _silent = UUID.randomUUID();
        // This builds the state another node would broadcast: the same push ID at sequence 2,
        // newer than this node's 1, with that node's UUID as the confirmation handler and a
        // confirmation timeout at sequence 2.
        final PushID _pushID = new PushID(_id, "watch", 0, 0, null, 0, null, _silent);
        _pushID.setSequenceNumber(2);
        final PushID.Status _status = (PushID.Status) _pushID.getStatus();
        _status.setConfirmationHandlerUUID(_silent);
        _status.setConfirmationTimeoutSequenceNumber(2);
        final Map<String, PushID.Status> _statusMap = new HashMap<String, PushID.Status>();
        // The map holds a copy of the status made through the Status copy constructor.
        _statusMap.put(_id, new PushID.Status(_status));
        final MessagePayload _payload = new MessagePayload();
        _payload.setUUID(_silent);
        _payload.setTimestamp(System.currentTimeMillis());
        _payload.setPushIDStatusMap(_statusMap);
        final Connection _connection = new ActiveMQConnectionFactory("vm://cluster-test?create=false").createConnection();
        try {
            final Session _session = _connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            final ObjectMessage _message = _session.createObjectMessage(_payload);
            // The message_type and source_nodeAddress properties are what selectors filter on;
            // node-silent differs from node-a, so the node does not treat the message as its own.
            _message.setStringProperty("message_type", "Status");
            _message.setStringProperty("source_nodeAddress", "node-silent");
            _session.createProducer(_session.createTopic("icepush")).send(_message);
        } finally {
            _connection.close();
        }
        // Gives the node time to take in the status before the notify.
        Thread.sleep(500);
        Http.text(base + "/eps/notify.icepush?group=watch&subject=Alarm&detail=Smoke");
        Thread.sleep(600);
        // At 600 after the notify, the silent node still owns the confirmation, so no SMS may have
        // been published yet.
        assertNull("not this node's confirmation yet", publish());
        // Waits up to 15 seconds for this node to take the confirmation over and publish; the
        // notify's detail becomes the SNS Message.
        assertTrue(Http.await(() -> publish() != null));
        assertEquals("Smoke", publish().get("Message"));
    }

    private static Tomcat node(final String... settings) throws Exception {
        // SETTINGS come first, so a test pair with the same name is set later in Http.node and
        // replaces the shared value.
        final String[] _settings = new String[SETTINGS.length + settings.length];
        System.arraycopy(SETTINGS, 0, _settings, 0, SETTINGS.length);
        System.arraycopy(settings, 0, _settings, SETTINGS.length, settings.length);
        return Http.node(_settings);
    }

    private static Map<String, String> publish() {
        // Returns the first Publish whose TopicArn ends with the suffix for the sms number, or
        // null; the scan holds the lock of sns.requests.
        synchronized (sns.requests) {
            for (final Map<String, String> request : sns.requests) {
                if ("Publish".equals(request.get("Action")) && request.get("TopicArn").endsWith("icesns_15550009")) {
                    return request;
                }
            }
        }
        return null;
    }
}
