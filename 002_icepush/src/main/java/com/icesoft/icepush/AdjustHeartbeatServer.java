/*
 * Wraps another Server so that each response gets heartbeat headers first, and adapts a shared
 * heartbeat interval to how the client behaves. service wraps the request in HeartbeatRequest,
 * whose respondWith wraps the caller's handler in UpdateHeartbeatHandler, so the adjustment runs
 * just before the wrapped handler gets the response. When the request's sequence header matches
 * the shared sequence slot and the interval has elapsed, the interval grows by a tenth, capped at
 * the maximum. On a mismatch it shrinks by a quarter, floored at the minimum. The interval slot
 * and the last heartbeat timestamp are state shared across all requests.
 */
package com.icesoft.icepush;

import java.util.logging.Logger;

import org.icepush.Configuration;
import org.icepush.http.Request;
import org.icepush.http.Response;
import org.icepush.http.ResponseHandler;
import org.icepush.http.Server;
import org.icepush.http.standard.RequestProxy;
import org.icepush.util.Slot;

public class AdjustHeartbeatServer implements Server {
    private final static Logger LOGGER =
        Logger.getLogger(AdjustHeartbeatServer.class.getName());

    /**
     * The interval grows by a factor of 1.1 and shrinks by 0.75, so 10000 ms becomes 11000 ms or
     * 7500 ms before clamping to the configured bounds.
     */
    private static final double IntervalExpansionFactor = (double)11 / 10;
    private static final double IntervalReductionFactor = (double)3 / 4;

    private Server server;
    private Slot heartbeat;
    private long minHeartbeat;
    private long maxHeartbeat;
    private Slot sequenceNo;

    /**
     * Shared by every request this server handles. It starts at construction time and is replaced
     * whenever a request carries a parsable timestamp header or a new heartbeat is sent.
     */
    private long heartbeatTimestamp = System.currentTimeMillis();

    public AdjustHeartbeatServer(final Slot sequenceNo, final Slot heartbeatInterval, final Configuration configuration, final Server server) {
        this.sequenceNo = sequenceNo;
        this.server = server;
        this.heartbeat = heartbeatInterval;
        // Uses integer division, so an interval of 15000 gives a default minimum of 5000 and a
        // default maximum of 45000; these apply only when the configuration has no value of its
        // own.
        long defaultMinHeartbeatInterval = this.heartbeat.getLongValue() / 3;
        long defaultMaxHeartbeatInterval = Math.round(this.heartbeat.getLongValue() * 3);

        this.minHeartbeat = configuration.getAttributeAsLong("minHeartbeatInterval", defaultMinHeartbeatInterval);
        this.maxHeartbeat = configuration.getAttributeAsLong("maxHeartbeatInterval", defaultMaxHeartbeatInterval);

    }

    public void service(final Request request) throws Exception {
        server.service(new HeartbeatRequest(request));
    }

    public void shutdown() {
        server.shutdown();
    }

    private class HeartbeatRequest extends RequestProxy {
        public HeartbeatRequest(final Request request) {
            super(request);
        }

        public void respondWith(final ResponseHandler handler) throws Exception {
            request.respondWith(new UpdateHeartbeatHandler(handler));
        }

        private class UpdateHeartbeatHandler implements ResponseHandler {
            private final ResponseHandler handler;

            public UpdateHeartbeatHandler(final ResponseHandler handler) {
                this.handler = handler;
            }

            public void respond(final Response response) throws Exception {
                try {
                    long previousSequenceNo;
                    try {
                        previousSequenceNo = request.getHeaderAsLong("ice.push.sequence");
                    } catch (RuntimeException e) {
                        // A missing or unreadable sequence header counts as 0, which matches the
                        // slot only while the slot still holds 0.
                        previousSequenceNo = 0;
                    }
                    boolean matchingSequenceNo = previousSequenceNo == sequenceNo.getLongValue();
                    if (matchingSequenceNo) {

                        //
                        // Increase the heartbeat interval if the heartbeat
                        // timestamp (as told by the request header) shows
                        // that the current interval has elapsed
                        //

                        if (updateHeartbeat()) {
                            long currentInterval = heartbeat.getLongValue();
                            // The grown interval never exceeds maxHeartbeat; with a maximum of
                            // 45000 and a current 42000, round(46200) is clamped to 45000.
                            heartbeat.setLongValue(Math.min(maxHeartbeat, Math.round(currentInterval * IntervalExpansionFactor)) );
                        }
                    } else {

                        //
                        // Decrease the heartbeat interval if the client
                        // sequence number does not match
                        //

                        long currentInterval = heartbeat.getLongValue();
                        // The shrunk interval never goes below minHeartbeat; with a minimum of
                        // 5000 and a current 6000, 4500 is raised to 5000.
                        heartbeat.setLongValue(Math.max(minHeartbeat, Math.round(currentInterval * IntervalReductionFactor)) );
                    }

                    //
                    // Send a new heartbeat if
                    // * the client sequence number does not match, or
                    // * the heartbeat timestamp indicates that the current
                    //   heartbeat interval has elapsed
                    //

                    if (!matchingSequenceNo || updateHeartbeat()) {
                        // The second updateHeartbeat call reads the header again and compares it
                        // against the interval as just adjusted, not the one before.
                        response.setHeader("ice.push.heartbeat", heartbeat.getLongValue());
                        heartbeatTimestamp = System.currentTimeMillis();
                    }

                    // This header is set on every response, whether or not a new interval was
                    // issued.
                    response.setHeader("ice.push.heartbeatTimestamp", heartbeatTimestamp);
                } finally {
                    // Because the delegation sits in finally, the wrapped handler still gets the
                    // response even if reading headers or adjusting the interval throws.
                    handler.respond(response);
                }
            }

            private boolean updateHeartbeat() {
                try {
                    heartbeatTimestamp = Long.parseLong(request.getHeader("ice.push.heartbeatTimestamp"));
                } catch (NumberFormatException e) {}
                // Long.parseLong throws NumberFormatException on a null or non-numeric header, so
                // in that case the stored timestamp is kept. The method is true once the interval
                // has passed since the timestamp; with an interval of 10000 and a timestamp of
                // 1000, it turns true only after the clock exceeds 11000.
                return System.currentTimeMillis() > heartbeat.getLongValue() + heartbeatTimestamp;
            }
        }
    }
}
