package com.sun.rave.dataconnectivity;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import org.junit.Assume;
import org.netbeans.core.Launcher;
import org.openide.windows.WindowManager;

/** Waits for the IDE's dialogs as a user sees them, reads them and presses their buttons. */
public final class Dialogs {

    /** Runs r later on the event thread, as a click does; its modal dialogs can then be answered. */
    public static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /** Starts the IDE as the README's command does, for a new user, once for all the tests of a JVM; needs a display. */
    public static void startIde() throws Exception {
        // A headless JVM skips the test instead of failing it.
        Assume.assumeFalse("needs a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
        // Null means the IDE has not started in this JVM; a new netbeans.user directory makes it a
        // first-run user.
        if (WindowManager.getDefault() == null) {
            System.setProperty("netbeans.user", Files.createTempDirectory("rave-user").toString());
            Launcher.main(new String[0]);
        }
    }

    /** c's result, run on the event thread. */
    public static <T> T onEdt(java.util.concurrent.Callable<T> c) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        // Exceptions thrown on the event thread are carried out and rethrown to the caller.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(c.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /**
     * Searches depth-first through nested containers, each parent before its children.
     */
    public static <T extends Component> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /** Waits until a showing dialog gives a non-null result of f (run on the event thread) and returns it. */
    public static <T> T on(Function<JDialog, T> f) throws Exception {
        // 300 tries 100 ms apart, about 30 s, before giving up.
        for (int i = 0; i < 300; i++) {
            AtomicReference<T> result = new AtomicReference<>();
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    // The first showing dialog with a non-null result wins; the rest are skipped.
                    if (w instanceof JDialog && w.isShowing() && result.get() == null) {
                        result.set(f.apply((JDialog) w));
                    }
                }
            });
            if (result.get() != null) {
                return result.get();
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no such dialog");
    }

    /** Presses the button of the dialog titled title and returns the texts of its labels. */
    public static String press(String title, String button) throws Exception {
        return on(d -> {
            if (!title.equals(d.getTitle())) {
                return null;
            }
            StringBuilder labels = new StringBuilder();
            for (JLabel l : find(d, JLabel.class)) {
                labels.append(l.getText()).append('\n');
            }
            for (AbstractButton b : find(d, AbstractButton.class)) {
                // A disabled button is skipped, so on() keeps waiting until it becomes enabled.
                if (button.equals(b.getText()) && b.isEnabled()) {
                    // Clicked later so that on() returns before any modal dialog the click opens
                    // blocks the event thread.
                    SwingUtilities.invokeLater(b::doClick);
                    return labels.toString();
                }
            }
            return null;
        });
    }
}
