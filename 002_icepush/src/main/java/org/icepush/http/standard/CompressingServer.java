/*
 * Puts a wrapper between the wrapped server and the real response. The wrapper opens a gzip stream
 * over the body the first time the body is asked for, and finishes that stream after the handler
 * returns. Requests that do not accept gzip pass through untouched.
 */
package org.icepush.http.standard;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.icepush.http.Request;
import org.icepush.http.Response;
import org.icepush.http.ResponseHandler;
import org.icepush.http.Server;

/**
 * Gzips the body of the wrapped server's response when the request accepts gzip.
 */
public class CompressingServer implements Server {
    private final Server server;

    public CompressingServer(final Server server) {
        this.server = server;
    }

    public void service(final Request request) throws Exception {
        final String _acceptEncoding = request.getHeader("Accept-Encoding");
        // A plain substring test, so "gzip, deflate" qualifies; a missing header means no
        // compression.
        if (_acceptEncoding == null || !_acceptEncoding.contains("gzip")) {
            server.service(request);
            return;
        }
        server.service(new RequestProxy(request) {
            public void respondWith(final ResponseHandler handler) throws Exception {
                request.respondWith(response -> {
                    final CompressingResponse _response = new CompressingResponse(response);
                    handler.respond(_response);
                    // Finishing writes the gzip trailer once the handler is done; without it the
                    // body would be cut short.
                    _response.finish();
                });
            }
        });
    }

    public void shutdown() {
        server.shutdown();
    }

    private static class CompressingResponse implements Response {
        private final Response response;
        /**
         * Null until the body is first written, so a response with only a status and headers, such
         * as 304, gets no gzip encoding.
         */
        private GZIPOutputStream body;

        private CompressingResponse(final Response response) {
            this.response = response;
        }

        public void setStatus(final int code) {
            response.setStatus(code);
        }

        public void setHeader(final String name, final String value) {
            response.setHeader(name, value);
        }

        public void setHeader(final String name, final long value) {
            response.setHeader(name, value);
        }

        public OutputStream writeBody() throws IOException {
            if (body == null) {
                // The encoding header is set before the real body is opened, since headers have to
                // come first.
                response.setHeader("Content-Encoding", "gzip");
                body = new GZIPOutputStream(response.writeBody());
            }
            return body;
        }

        private void finish() throws IOException {
            if (body != null) {
                body.finish();
            }
        }
    }
}
