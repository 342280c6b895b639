/*
 * Wraps a server so that each response it writes gets a sequence number. The request is proxied,
 * and when the wrapped server responds, the shared counter is raised and set as a header before
 * the wrapped handler writes the rest.
 */
package org.icepush;

import org.icepush.http.Request;
import org.icepush.http.ResponseHandler;
import org.icepush.http.Server;
import org.icepush.http.standard.RequestProxy;
import org.icepush.util.Slot;

/**
 * Numbers the responses to one browser: each one carries the next number in the header
 * ice.push.sequence, which the browser sends back with its next request.
 */
public class SequenceTaggingServer implements Server {
    private final Slot sequenceNo;
    private final Server server;

    public SequenceTaggingServer(final Slot sequenceNo, final Server server) {
        this.sequenceNo = sequenceNo;
        this.server = server;
    }

    public void service(final Request request) throws Exception {
        server.service(new RequestProxy(request) {
            public void respondWith(final ResponseHandler handler) throws Exception {
                request.respondWith(response -> {
                    final long _sequenceNo;
                    // Reading and raising the counter under the slot's lock keeps concurrent
                    // responses from getting the same number; from 0, the first response carries
                    // 1, the next 2.
                    synchronized (sequenceNo) {
                        _sequenceNo = sequenceNo.getLongValue() + 1;
                        sequenceNo.setLongValue(_sequenceNo);
                    }
                    response.setHeader("ice.push.sequence", _sequenceNo);
                    handler.respond(response);
                });
            }
        });
    }

    public void shutdown() {
        server.shutdown();
    }
}
