package org.icepush.http.standard;

import org.icepush.http.Request;
import org.icepush.http.Server;

/**
 * Lets browsers keep what the wrapped server gives: the tag of a response is the time this server
 * started, and a request that already holds that tag gets 304 Not Modified.
 */
public class CacheControlledServer implements Server {
    private final Server server;
    /**
     * Restarting changes the tag, so a browser's cached copies are fetched again. Entity tags are
     * quoted, as HTTP requires.
     */
    private final String entityTag = "\"" + Long.toString(System.currentTimeMillis(), 36) + "\"";

    public CacheControlledServer(final Server server) {
        this.server = server;
    }

    public void service(final Request request) throws Exception {
        // Only an exact match counts; a header listing several tags does not.
        if (entityTag.equals(request.getHeader("If-None-Match"))) {
            // The 304 carries no body and no ETag.
            request.respondWith(response -> response.setStatus(304));
        } else {
            server.service(new RequestProxy(request) {
                public void respondWith(final org.icepush.http.ResponseHandler handler) throws Exception {
                    request.respondWith(response -> {
                        // Set before the handler runs, so the handler can still override them.
                        response.setHeader("ETag", entityTag);
                        response.setHeader("Cache-Control", "public, max-age=86400");
                        handler.respond(response);
                    });
                }
            });
        }
    }

    public void shutdown() {
        server.shutdown();
    }
}
