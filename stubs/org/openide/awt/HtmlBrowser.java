/*
 * Stand-in for the desktop platform host API (org.openide.awt), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.awt;

public class HtmlBrowser {
    public static class URLDisplayer {
        public static org.openide.awt.HtmlBrowser.URLDisplayer getDefault() { return null; }
        public void showURL(java.net.URL u) {}
    }
}
