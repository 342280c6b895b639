/*
 * Stand-in for the desktop platform host API (org.openide.util), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * RequestProcessor: runs posted work on background daemon threads, now or after a delay.
 */
package org.openide.util;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.openide.ErrorManager;

public class RequestProcessor {
    private static final RequestProcessor DEFAULT = new RequestProcessor();
    /**
     * Four threads here, where the real default processor runs up to fifty tasks at once.
     */
    private final ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(4, r -> {
        Thread t = new Thread(r, "RequestProcessor");
        t.setDaemon(true);
        return t;
    });

    public static RequestProcessor getDefault() { return DEFAULT; }
    public static RequestProcessor.Task postRequest(Runnable r) { return DEFAULT.post(r); }
    public RequestProcessor.Task post(Runnable r) { return post(r, 0); }

    /** Runs r on a worker thread after delay milliseconds. */
    public RequestProcessor.Task post(Runnable r, int delay) {
        Task t = new Task(r);
        pool.schedule(t, Math.max(0, delay), TimeUnit.MILLISECONDS);
        return t;
    }

    /** The task post returns; an exception thrown by the work goes to the ErrorManager. */
    public static class Task extends org.openide.util.Task {
        Task(Runnable r) {
            super(() -> {
                try {
                    r.run();
                } catch (Throwable e) {
                    ErrorManager.getDefault().notify(e);
                }
            });
        }
    }
}
