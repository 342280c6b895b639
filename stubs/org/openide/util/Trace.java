/*
 * Stand-in for the desktop platform host API (org.openide.util), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * Trace: called inside assert statements; logs the message when its category is named in the system property
 * "rave.trace" (comma-separated, or "all"), and always answers true.
 */
package org.openide.util;

import java.util.logging.Logger;

public class Trace {
    public static boolean trace(String category, String msg) {
        String on = System.getProperty("rave.trace");
        if (on != null && (on.equals("all") || ("," + on + ",").contains("," + category + ","))) {
            Logger.getLogger("trace." + category).info(msg);
        }
        return true;
    }
}
