/*
 * Stand-in for the desktop platform host API (org.openide), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * ErrorManager: logs notified exceptions and messages (java.util.logging); USER ones are shown as a message,
 * EXCEPTION and ERROR ones with their stack trace, in a dialog that does not block.
 */
package org.openide;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

public class ErrorManager {
    public static final int UNKNOWN = 0;
    public static final int INFORMATIONAL = 1;
    public static final int WARNING = 16;
    public static final int USER = 256;
    public static final int EXCEPTION = 4096;
    public static final int ERROR = 65536;
    private static final Logger LOG = Logger.getLogger("org.openide.ErrorManager");

    public static ErrorManager getDefault() {
        synchronized (ErrorManager.class) {
            if (Lookup.getDefault().lookup(ErrorManager.class) == null) {
                Lookup.register(new ErrorManager());
            }
        }
        return (ErrorManager) Lookup.getDefault().lookup(ErrorManager.class);
    }

    /**
     * Gives back t, whereas the platform's notify returns nothing.
     */
    public Throwable notify(int severity, Throwable t) {
        if (severity == UNKNOWN) {
            severity = EXCEPTION;
        }
        LOG.log(level(severity), t.toString(), t);
        if (severity >= USER && !GraphicsEnvironment.isHeadless()) {
            Object message;
            if (severity == USER) {
                message = t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString();
            } else {
                StringWriter trace = new StringWriter();
                t.printStackTrace(new PrintWriter(trace));
                JTextArea text = new JTextArea(trace.toString());
                text.setEditable(false);
                JScrollPane scroll = new JScrollPane(text);
                scroll.setPreferredSize(new Dimension(600, 300));
                message = scroll;
            }
            NotifyDescriptor d = new NotifyDescriptor.Message(message,
                    severity == USER ? NotifyDescriptor.WARNING_MESSAGE : NotifyDescriptor.ERROR_MESSAGE);
            if (severity != USER) {
                d.setTitle(NbBundle.getMessage(ErrorManager.class, "TITLE_Exception"));
            }
            DialogDisplayer.getDefault().showLater(d);
        }
        return t;
    }

    public Throwable notify(Throwable t) { return notify(EXCEPTION, t); }
    public void log(int severity, String s) { LOG.log(level(severity), s); }
    public void log(String s) { log(INFORMATIONAL, s); }

    private static Level level(int severity) {
        return severity <= INFORMATIONAL ? Level.FINE : severity <= WARNING ? Level.WARNING
                : severity <= USER ? Level.INFO : Level.SEVERE;
    }
}
