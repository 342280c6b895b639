/*
 * Loads a script resource once, when constructed, and answers every request with it as JavaScript,
 * or with 404 when the resource is absent.
 */
package org.icepush;

import java.io.InputStream;

import org.icepush.http.Request;
import org.icepush.http.Server;

/**
 * Serves a script that ships as a resource beside this class.
 */
public class CodeServer implements Server {
    private final byte[] code;

    public CodeServer(final String resource) {
        // A resource that is absent leaves the code null; a read error fails construction.
        byte[] _code = null;
        try (InputStream in = CodeServer.class.getResourceAsStream(resource)) {
            if (in != null) {
                _code = in.readAllBytes();
            }
        } catch (final java.io.IOException exception) {
            throw new IllegalStateException("Cannot read " + resource, exception);
        }
        code = _code;
    }

    public void service(final Request request) throws Exception {
        request.respondWith(response -> {
            // Checked inside the handler, so every request gets a response even when there is
            // nothing to serve.
            if (code == null) {
                response.setStatus(404);
                return;
            }
            response.setHeader("Content-Type", "text/javascript; charset=UTF-8");
            response.writeBody().write(code);
        });
    }

    public void shutdown() {
    }
}
