/*
 * Stand-in for the desktop platform host API (org.openide.util), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.util;

public class RequestProcessor {
    public static RequestProcessor getDefault() { return null; }
    public static org.openide.util.RequestProcessor.Task postRequest(Runnable r) { return null; }
    public org.openide.util.RequestProcessor.Task post(Runnable r) { return null; }
    public org.openide.util.RequestProcessor.Task post(Runnable r, int delay) { return null; }
    public static class Task extends org.openide.util.Task {
    }
}
