/*
 * Serves the push server's requests. Each request URI is matched against regular-expression
 * dispatches in the order they were added and served by the first match, else answered with 404.
 * The constructor builds the configuration, timer, push group manager and push context before
 * adding the dispatches, since the handlers use them. Listens go to one servlet per browser ID,
 * kept in a map. Each listen schedules a timer task that drops the browser's servlet when no later
 * listen has come within the push ID timeout. shutdown stops the browser servlets, then the
 * dispatch servlets, the push group manager and the timer.
 */
package org.icepush.servlet;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.icepush.Configuration;
import org.icepush.ExtendedPushGroupManager;
import org.icepush.LocalPushGroupManager;
import org.icepush.NotifyBackURI;
import org.icepush.PushContext;
import org.icepush.PushGroupManager;
import org.icepush.PushNotification;

/**
 * The push protocol, dispatched on the request path (settings: context init parameters
 * "org.icepush.*"):
 * <ul>
 * <li>create-push-id.icepush: answers a new push ID;</li>
 * <li>add-group-member.icepush, remove-group-member.icepush (group, id);</li>
 * <li>notify.icepush (group, and subject and detail for a notification): pushes to the group;</li>
 * <li>park-push-id.icepush (id, notifyBackURI): the ID's pushes go out of band;</li>
 * <li>listen.icepush (id, once per push ID; notifyBackURI): held until one of the IDs is
 * pushed to or the heartbeat interval has passed, by the servlet of the browser named in the
 * cookie ice.push.browser (given out when missing), which is dropped once that browser has not
 * listened for org.icepush.pushIdTimeout.</li>
 * </ul>
 * The push group manager is made from the class named in the context attribute, or else the init
 * parameter, "org.icepush.PushGroupManager" (a constructor (ServletContext,
 * ScheduledThreadPoolExecutor) or (ServletContext)); by default it is a LocalPushGroupManager.
 */
public class MainServlet implements PseudoServlet {
    private static final Logger LOGGER = Logger.getLogger(MainServlet.class.getName());
    private static final String PUSH_GROUP_MANAGER = "org.icepush.PushGroupManager";
    private static final String BROWSER_ID = "ice.push.browser";
    /**
     * Source of the random browser IDs.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    protected final ServletContext context;
    protected final boolean terminateConnectionOnShutdown;
    protected final Configuration configuration;
    protected final Timer monitoringScheduler;
    protected final PushGroupManager pushGroupManager;
    protected final PushContext pushContext;
    /**
     * Copy-on-write list, so service can iterate it while dispatchOn adds to it.
     */
    private final List<Dispatch> dispatches = new CopyOnWriteArrayList<Dispatch>();
    private final ConcurrentMap<String, PseudoServlet> browserBoundServlets = new ConcurrentHashMap<String, PseudoServlet>();
    /**
     * Browser ID to the identity token of that browser's latest listen; forget compares against
     * it.
     */
    private final ConcurrentMap<String, Object> lastListens = new ConcurrentHashMap<String, Object>();

    public MainServlet(final ServletContext context, final boolean terminateConnectionOnShutdown,
                       final boolean printProductInfo, final ScheduledThreadPoolExecutor executor) {
        if (printProductInfo) {
            LOGGER.info("ICEpush push server");
        }
        this.context = context;
        this.terminateConnectionOnShutdown = terminateConnectionOnShutdown;
        configuration = new ServletContextConfiguration("org.icepush", context);
        // A daemon timer, so pending forget tasks do not keep the JVM running.
        monitoringScheduler = new Timer("Push monitoring", true);
        pushGroupManager = newPushGroupManager(executor);
        pushContext = new PushContext(context, pushGroupManager);
        addDispatches();
    }

    public PushGroupManager getPushGroupManager() {
        return pushGroupManager;
    }

    /**
     * The URI includes the context path; the patterns begin with ".*" and must match the whole
     * URI, so "/app/listen.icepush" matches ".*listen\\.icepush".
     */
    public void service(final HttpServletRequest request, final HttpServletResponse response) throws Exception {
        final String _path = request.getRequestURI();
        for (final Dispatch dispatch : dispatches) {
            if (dispatch.pattern.matcher(_path).matches()) {
                dispatch.servlet.service(request, response);
                return;
            }
        }
        response.sendError(HttpServletResponse.SC_NOT_FOUND);
    }

    public void shutdown() {
        for (final PseudoServlet servlet : browserBoundServlets.values()) {
            servlet.shutdown();
        }
        for (final Dispatch dispatch : dispatches) {
            dispatch.servlet.shutdown();
        }
        pushGroupManager.shutdown();
        monitoringScheduler.cancel();
    }

    protected void addDispatches() {
        dispatchOn(".*create-push-id\\.icepush", (request, response) -> {
            // Called here so a browser without the cookie gets one with its first push ID, before
            // it listens.
            browserID(request, response);
            respond(response, pushContext.createPushId());
        });
        dispatchOn(".*add-group-member\\.icepush", (request, response) -> {
            pushContext.addGroupMember(request.getParameter("group"), request.getParameter("id"));
            respond(response, "ok");
        });
        dispatchOn(".*remove-group-member\\.icepush", (request, response) -> {
            pushContext.removeGroupMember(request.getParameter("group"), request.getParameter("id"));
            respond(response, "ok");
        });
        dispatchOn(".*notify\\.icepush", (request, response) -> {
            final String _subject = request.getParameter("subject");
            // Without a subject, the group is pushed to with no notification.
            if (_subject == null) {
                pushContext.push(request.getParameter("group"));
            } else {
                pushContext.push(request.getParameter("group"), new PushNotification(_subject, request.getParameter("detail")));
            }
            respond(response, "ok");
        });
        dispatchOn(".*park-push-id\\.icepush", (request, response) -> {
            pushGroupManager.park(request.getParameter("id"), new NotifyBackURI(request.getParameter("notifyBackURI")));
            respond(response, "ok");
        });
        dispatchOn(".*listen\\.icepush", (request, response) -> {
            final String _browserID = browserID(request, response);
            // A fresh object identifies this listen by identity alone.
            final Object _listen = new Object();
            // The token is recorded and the servlet made inside one compute, which is atomic per
            // key together with forget's computeIfPresent. An older listen's forget therefore
            // cannot drop a servlet this listen has claimed.
            final PseudoServlet _servlet = browserBoundServlets.compute(_browserID, (id, servlet) -> {
                lastListens.put(id, _listen);
                return servlet != null ? servlet : createBrowserBoundServlet(id);
            });
            try {
                // Served outside compute, so a long-held listen does not block the map entry for
                // this browser.
                _servlet.service(request, response);
            } finally {
                // Scheduled in finally, so a failed listen is also timed out; the delay is read
                // each time, 120000 ms by default. E.g. a listen ending at t is checked at t+120
                // s, and if another listen came in between, the servlet stays.
                monitoringScheduler.schedule(new TimerTask() {
                    public void run() {
                        forget(_browserID, _listen);
                    }
                }, configuration.getAttributeAsLong("pushIdTimeout", 120000L));
            }
        });
    }

    /**
     * Drops the browser's servlet when that listen was its last one: a browser that has not listened
     * for the push ID timeout is gone.
     */
    private void forget(final String browserID, final Object listen) {
        browserBoundServlets.computeIfPresent(browserID, (id, servlet) -> {
            // remove(key, value) succeeds only if this listen's token is still the latest one;
            // returning null then removes the servlet from the map.
            if (!lastListens.remove(id, listen)) {
                return servlet;
            }
            servlet.shutdown();
            return null;
        });
    }

    /**
     * Protected so that subclasses can serve listens with another servlet per browser.
     */
    protected PseudoServlet createBrowserBoundServlet(final String browserID) {
        return new BrowserBoundServlet(pushContext, context, pushGroupManager, monitoringScheduler, configuration, terminateConnectionOnShutdown);
    }

    /**
     * Requests whose path matches the regular expression go to the servlet; the first dispatch
     * added that matches wins.
     */
    protected void dispatchOn(final String regex, final PseudoServlet servlet) {
        // Each regular expression is compiled once, when it is added.
        dispatches.add(new Dispatch(Pattern.compile(regex), servlet));
    }

    private PushGroupManager newPushGroupManager(final ScheduledThreadPoolExecutor executor) {
        // The context attribute takes precedence over the init parameter; the attribute's string
        // form is used as the class name.
        Object _name = context.getAttribute(PUSH_GROUP_MANAGER);
        if (_name == null) {
            _name = context.getInitParameter(PUSH_GROUP_MANAGER);
        }
        if (_name == null) {
            return new LocalPushGroupManager(context);
        }
        try {
            final Class<?> _class = Class.forName(_name.toString(), true, MainServlet.class.getClassLoader());
            // The annotation only changes what is logged; the manager is built the same way either
            // way.
            if (_class.isAnnotationPresent(ExtendedPushGroupManager.class)) {
                LOGGER.log(Level.INFO, "Extended push group manager: " + _class.getName());
            }
            try {
                // The two-argument constructor is tried first; the one taking only the context is
                // used when the first does not exist. The executor may be null.
                return (PushGroupManager) _class.getConstructor(ServletContext.class, ScheduledThreadPoolExecutor.class)
                        .newInstance(context, executor);
            } catch (final NoSuchMethodException exception) {
                return (PushGroupManager) _class.getConstructor(ServletContext.class).newInstance(context);
            }
        } catch (final Exception exception) {
            // Any failure to load or build the class stops construction of this servlet.
            throw new IllegalStateException("Cannot create push group manager " + _name, exception);
        }
    }

    /**
     * The first cookie named ice.push.browser wins; without one, a new ID is made and set as a
     * cookie on this response.
     */
    private static String browserID(final HttpServletRequest request, final HttpServletResponse response) {
        if (request.getCookies() != null) {
            for (final Cookie cookie : request.getCookies()) {
                if (BROWSER_ID.equals(cookie.getName())) {
                    return cookie.getValue();
                }
            }
        }
        // Masking clears the sign bit, so the value is never negative and its base-36 form has at
        // most 13 characters, e.g. 35 gives "z".
        final String _browserID = Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
        final Cookie _cookie = new Cookie(BROWSER_ID, _browserID);
        // Path "/" makes the browser send the cookie to every path on this host, so all dispatches
        // see it.
        _cookie.setPath("/");
        response.addCookie(_cookie);
        return _browserID;
    }

    private static void respond(final HttpServletResponse response, final String text) throws IOException {
        response.setContentType("text/plain;charset=UTF-8");
        response.getWriter().write(text);
    }

    private static class Dispatch {
        private final Pattern pattern;
        private final PseudoServlet servlet;

        private Dispatch(final Pattern pattern, final PseudoServlet servlet) {
            this.pattern = pattern;
            this.servlet = servlet;
        }
    }
}
