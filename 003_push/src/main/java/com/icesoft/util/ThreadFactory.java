/*
 * Creates daemon threads named from a settable prefix and a counter, so they never keep the JVM
 * running.
 */
package com.icesoft.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes daemon threads named "prefix N".
 */
public class ThreadFactory implements java.util.concurrent.ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();
    private String prefix = "Thread";

    public void setPrefix(final String prefix) {
        this.prefix = prefix;
    }

    public Thread newThread(final Runnable runnable) {
        // The counter increments before use, so names run "Thread 1", "Thread 2" and so on; a
        // later setPrefix changes only later names.
        final Thread _thread = new Thread(runnable, prefix + " " + count.incrementAndGet());
        _thread.setDaemon(true);
        return _thread;
    }
}
