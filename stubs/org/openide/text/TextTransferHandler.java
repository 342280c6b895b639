/*
 * Stand-in for the desktop platform host API (org.openide.text), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.text;

public class TextTransferHandler {
    public static boolean dontRemove;
}
