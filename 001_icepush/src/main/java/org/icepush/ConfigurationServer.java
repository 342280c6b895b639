package org.icepush;

import java.nio.charset.StandardCharsets;

import javax.servlet.ServletContext;

import org.icepush.http.Request;
import org.icepush.http.Server;
import org.icepush.util.Slot;

/**
 * A listen request that names no push ID asks for the browser's settings: it gets
 * &lt;configuration heartbeatTimeout="..." contextPath="..."/&gt;, the context path being where the
 * browser listens: the push server's once one was detected (the context attribute contextPath),
 * else this one's. Other requests go on to the wrapped server.
 */
public class ConfigurationServer implements Server {
    private final Slot heartbeatInterval;
    private final ServletContext servletContext;
    private final Server server;

    public ConfigurationServer(final Slot heartbeatInterval, final PushContext pushContext, final ServletContext servletContext,
                               final Configuration configuration, final Server server) {
        this.heartbeatInterval = heartbeatInterval;
        this.servletContext = servletContext;
        this.server = server;
    }

    public void service(final Request request) throws Exception {
        // Any id, even a single one, passes the request on. Only a request with none gets the
        // configuration.
        if (request.getParameterAsStrings("id").length > 0) {
            server.service(request);
            return;
        }
        // Read on each request, so a push server detected later takes effect for the next
        // configuration request.
        final Object _contextPath = servletContext.getAttribute("contextPath");
        request.respondWith(response -> {
            response.setHeader("Content-Type", "text/xml;charset=UTF-8");
            // The heartbeat is read from the shared slot, so the browser is told the same interval
            // the listen waits. An attribute "push" gives "/push".
            response.writeBody().write(("<configuration heartbeatTimeout=\"" + heartbeatInterval.getLongValue() + "\" contextPath=\""
                    + (_contextPath == null ? servletContext.getContextPath() : "/" + _contextPath) + "\"/>").getBytes(StandardCharsets.UTF_8));
        });
    }

    public void shutdown() {
        server.shutdown();
    }
}
