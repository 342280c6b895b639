/*
 * Drives a single push server node over HTTP the way a browser and an application would. A local
 * SNS service and a push proxy gateway record what the node sends out of band. The node is started
 * once for the class with short heartbeat, push ID and connection recreation timeouts, so
 * heartbeat changes and expiry show within the tests' sleeps. Each test uses its own group through
 * member, so tests sharing the node don't see each other's push IDs. The request method finds
 * recorded SNS calls.
 */
package com.icesoft.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazonaws.services.sns.local.LocalSNSService;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import net.rim.pushsdk.ppg.PushProxyGateway;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One push server node started by the launcher, called over HTTP as a browser would.
 */
public class PushServerTest {
    private static LocalSNSService sns;
    private static PushProxyGateway ppg;
    private static Tomcat node;
    private static String eps;

    @BeforeClass
    public static void start() throws Exception {
        sns = new LocalSNSService(0);
        ppg = new PushProxyGateway(0);
        System.setProperty("push.sns.endpoint", sns.getURL());
        // Both out-of-band endpoints point at the local services before the node starts.
        System.setProperty("push.pap.url", ppg.getURL());
        // A pushIdTimeout of 2000 sets the expiry that the last test waits out; the same 2000 for
        // connection recreation sets the idle browser test's 2500 sleep.
        node = Http.node("push.jms.broker", "server-test",
                "org.icemobile.aws.credentials", "test:test",
                "org.icemobile.blackberry.applicationCredentials", "app:secret",
                "org.icepush.heartbeatTimeout", "1000",
                "org.icepush.pushIdTimeout", "2000",
                "org.icepush.connectionRecreationTimeout", "2000");
        eps = Http.base(node) + "/eps";
    }

    @AfterClass
    public static void stop() throws Exception {
        node.stop();
        node.destroy();
        sns.stop();
        ppg.stop();
    }

    @Test
    public void pushedGroupReachesWaitingListen() throws Exception {
        final String _id = member("news");
        final Future<Http> _listen = Http.later(eps + "/listen.icepush?id=" + _id);
        Thread.sleep(200);
        // After 200 the listen is still pending, which shows the node holds it open until a notify
        // arrives.
        assertFalse(_listen.isDone());
        Http.text(eps + "/notify.icepush?group=news");
        final Http _reply = _listen.get(5, TimeUnit.SECONDS);
        assertEquals("<notified-pushids>" + _id + "</notified-pushids>", _reply.text());
        // Every reply is stamped with ProductInfo.PRODUCT in X-Powered-By.
        assertEquals(ProductInfo.PRODUCT, _reply.header("X-Powered-By"));
    }

    @Test
    public void mobileScriptIsServedCompressedAndCached() throws Exception {
        final Http _script = Http.get(eps + "/mobi.icepush", "Accept-Encoding", "gzip");
        assertEquals("gzip", _script.header("Content-Encoding"));
        // HttpURLConnection does not decompress gzip bodies, so the raw body is unzipped here.
        final String _code = new String(new GZIPInputStream(new ByteArrayInputStream(_script.body)).readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(_code.contains("ice.push"));
        // Sending back the ETag in If-None-Match gets a 304 instead of the script.
        assertEquals(304, Http.get(eps + "/mobi.icepush", "If-None-Match", _script.header("ETag")).status);
    }

    @Test
    public void heartbeatShrinksAfterALostResponseAndGrowsOnceElapsed() throws Exception {
        final String _listen = eps + "/listen.icepush?id=" + member("heartbeat");
        // Sequence 5 does not follow anything this browser cookie has received, so the node counts
        // a response as lost. The heartbeat drops to 750, a quarter below the configured 1000.
        final Http _lost = Http.get(_listen, "Cookie", "ice.push.browser=heartbeat", "ice.push.sequence", "5");
        assertEquals("750", _lost.header("ice.push.heartbeat"));
        // Echoing the sequence the node just returned shows the response arrived;
        // heartbeatTimestamp 0 lies far in the past, so the heartbeat counts as elapsed and grows
        // a tenth, from 750 to 825.
        final Http _kept = Http.get(_listen, "Cookie", "ice.push.browser=heartbeat",
                "ice.push.sequence", _lost.header("ice.push.sequence"), "ice.push.heartbeatTimestamp", "0");
        assertEquals("825", _kept.header("ice.push.heartbeat"));
        // Nothing was notified, so the listen ends with a noop reply.
        assertEquals("<noop/>", _kept.text());
    }

    @Test
    public void aBrowserIsKeptWhileItListensAndForgottenOnceItStops() throws Exception {
        final String _listen = eps + "/listen.icepush?id=" + member("idle");
        // The sequence counts listens per browser cookie: 1, then 2.
        assertEquals("1", Http.get(_listen, "Cookie", "ice.push.browser=idle").header("ice.push.sequence"));
        assertEquals("2", Http.get(_listen, "Cookie", "ice.push.browser=idle").header("ice.push.sequence"));
        // The 2500 sleep is longer than the 2000 timeouts, so the browser is forgotten and its
        // sequence starts again at 1.
        Thread.sleep(2500);
        assertEquals("1", Http.get(_listen, "Cookie", "ice.push.browser=idle").header("ice.push.sequence"));
    }

    @Test
    public void registeredMainServletServesTheApplication() throws Exception {
        // A request under /app reaching mobi.icepush with 200 shows the application's servlet is
        // registered.
        assertEquals(200, Http.get(Http.base(node) + "/app/mobi.icepush").status);
    }

    @Test
    public void smsReachesSNSWithSubjectAndMessageInPlace() throws Exception {
        final String _id = member("sms");
        // Parking with an sms notify-back URI makes the notify at the next line go out through
        // SNS. The subject becomes the SNS Subject and the detail the Message.
        Http.text(eps + "/park-push-id.icepush?id=" + _id + "&notifyBackURI=sms:15550001");
        Http.text(eps + "/notify.icepush?group=sms&subject=Hello&detail=World");
        // The node subscribes the number to a topic named after it before publishing; both calls
        // are awaited together because they arrive asynchronously.
        assertTrue(Http.await(() -> request("Subscribe", "TopicArn", "icesns_15550001") != null
                && request("Publish", "TopicArn", "icesns_15550001") != null));
        assertEquals("15550001", request("Subscribe", "TopicArn", "icesns_15550001").get("Endpoint"));
        final Map<String, String> _publish = request("Publish", "TopicArn", "icesns_15550001");
        assertEquals("Hello", _publish.get("Subject"));
        assertEquals("World", _publish.get("Message"));
    }

    @Test
    public void oneNotifyToPushIDsParkedWithOneNumberSendsOneSMS() throws Exception {
        // Two push IDs in the same group are parked with the same number.
        Http.text(eps + "/park-push-id.icepush?id=" + member("phone") + "&notifyBackURI=sms:15550004");
        Http.text(eps + "/park-push-id.icepush?id=" + member("phone") + "&notifyBackURI=sms:15550004");
        Http.text(eps + "/notify.icepush?group=phone&subject=Once&detail=only");
        assertTrue(Http.await(() -> request("Publish", "TopicArn", "icesns_15550004") != null));
        // The extra second after the first Publish leaves time for a second one to show up, so a
        // count of 1 means the duplicates were merged.
        Thread.sleep(1000);
        synchronized (sns.requests) {
            assertEquals(1, sns.requests.stream().filter(request -> "Publish".equals(request.get("Action"))
                    && request.get("TopicArn").endsWith("icesns_15550004")).count());
        }
    }

    @Test
    public void blackBerryPushReachesPushProxyGateway() throws Exception {
        final String _id = member("bb");
        // For a bpns: URI, the part after the prefix is the device address passed to the gateway.
        Http.text(eps + "/park-push-id.icepush?id=" + _id + "&notifyBackURI=bpns:2100000A");
        Http.text(eps + "/notify.icepush?group=bb&subject=Hi&detail=there");
        assertTrue(Http.await(() -> !ppg.pushes.isEmpty()));
        final String[] _push = ppg.pushes.get(0);
        // Fields 1 to 3 of the recorded push are the application name from app:secret, the device
        // address, and the text built from subject and detail.
        assertEquals("app", _push[1]);
        assertEquals("2100000A", _push[2]);
        assertEquals("subject: Hi, message: there", _push[3]);
    }

    @Test
    public void unconfirmedPushGoesOutOfBandAndUnheardPushIDsExpire() throws Exception {
        final String _unconfirmed = member("timeouts");
        final String _confirmed = member("timeouts");
        final String _unheard = member("timeouts");
        final long _added = System.currentTimeMillis();
        // Both listens carry sms notify-back URIs, so either push could go out by SMS if it is not
        // confirmed.
        final Future<Http> _first = Http.later(eps + "/listen.icepush?notifyBackURI=sms:15550002&id=" + _unconfirmed);
        final Future<Http> _second = Http.later(eps + "/listen.icepush?notifyBackURI=sms:15550003&id=" + _confirmed);
        Thread.sleep(200);
        Http.text(eps + "/notify.icepush?group=timeouts&subject=Wake&detail=up");
        _second.get(5, TimeUnit.SECONDS);
        // A new listen for the second ID confirms that its push arrived; its own result is never
        // awaited.
        Http.later(eps + "/listen.icepush?id=" + _confirmed);
        _first.get(5, TimeUnit.SECONDS);
        // The first ID gets no follow-up listen, so its push goes unconfirmed and is sent by SMS,
        // while the confirmed one gets none.
        assertTrue(Http.await(() -> request("Publish", "TopicArn", "icesns_15550002") != null));
        assertEquals("up", request("Publish", "TopicArn", "icesns_15550002").get("Message"));
        assertNull(request("Publish", "TopicArn", "icesns_15550003"));
        // Sleeps until 2300 after the IDs were added, 300 past the push ID timeout; max guards
        // against a negative sleep if that time has already passed.
        Thread.sleep(Math.max(0, _added + 2300 - System.currentTimeMillis()));
        Http.text(eps + "/notify.icepush?group=timeouts");
        // The unheard ID expired before the notify, so its listen gets a noop reply instead of the
        // notification.
        assertEquals("<noop/>", Http.text(eps + "/listen.icepush?id=" + _unheard));
    }

    private static String member(final String group) throws Exception {
        // Creates a push ID, adds it to the group, and returns the ID.
        final String _id = Http.text(eps + "/create-push-id.icepush");
        Http.text(eps + "/add-group-member.icepush?group=" + group + "&id=" + _id);
        return _id;
    }

    /**
     * The first SNS request of that action whose parameter ends with the value, or null.
     */
    private static Map<String, String> request(final String action, final String parameter, final String value) {
        synchronized (sns.requests) {
            for (final Map<String, String> request : sns.requests) {
                // String.valueOf turns a missing parameter into the text null, so endsWith cannot
                // throw.
                if (action.equals(request.get("Action")) && String.valueOf(request.get(parameter)).endsWith(value)) {
                    return request;
                }
            }
        }
        return null;
    }
}
