/*
 * Stand-in for the desktop platform host API (org.openide.awt), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.awt;

import java.awt.Desktop;
import org.openide.util.Lookup;

/** Holder of URLDisplayer. */
public class HtmlBrowser {
    /** Shows a URL in the desktop's web browser. */
    public static class URLDisplayer {
        /** The registered displayer; the first call registers one of its own. */
        public static synchronized org.openide.awt.HtmlBrowser.URLDisplayer getDefault() {
            URLDisplayer displayer = (URLDisplayer) Lookup.getDefault().lookup(URLDisplayer.class);
            if (displayer == null) {
                displayer = new URLDisplayer();
                Lookup.register(displayer);
            }
            return displayer;
        }

        /** Opens the browser; where the desktop has none, the URL is shown in the status line. */
        public void showURL(java.net.URL u) {
            // Concrete here; in the real URLDisplayer this method is abstract.
            try {
                if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                    Desktop.getDesktop().browse(u.toURI());
                    return;
                }
            } catch (Exception e) {
                // fall back to the status line
            }
            StatusDisplayer.getDefault().setStatusText(u.toString());
        }
    }
}
