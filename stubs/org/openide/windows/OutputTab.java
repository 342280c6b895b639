/*
 * Stand-in for the desktop platform host API (org.openide.windows), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.windows;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.IOException;
import java.io.Writer;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/** One output tab of IOProvider's default: a text area in a window docked at the bottom ("output" mode). */
class OutputTab extends TopComponent implements InputOutput {
    private final JTextArea text = new JTextArea();
    private final OutputWriter out;

    OutputTab(String name) {
        setName(name);
        setId("output");
        setLayout(new BorderLayout());
        text.setEditable(false);
        text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        add(new JScrollPane(text), BorderLayout.CENTER);
        out = new OutputWriter(new Writer() {
            public void write(char[] buf, int off, int len) {
                final String s = new String(buf, off, len);
                SwingUtilities.invokeLater(() -> text.append(s));
            }

            public void flush() {
            }

            public void close() {
            }
        }) {
            // l is ignored, so the line stays plain text, where the real output window makes it a
            // hyperlink.
            public void println(String s, OutputListener l) {
                println(s);
                flush();
            }

            public void reset() {
                SwingUtilities.invokeLater(() -> text.setText(""));
            }
        };
    }

    public OutputWriter getOut() {
        return out;
    }

    /**
     * Opens the tab (docking it into the "output" mode first) and brings it to the front. Window work is done
     * on the event thread: a caller on another thread has it posted there, before what it writes next.
     */
    public void select() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(this::select);
            return;
        }
        WindowManager wm = WindowManager.getDefault();
        if (wm == null) {
            return;
        }
        Workspace ws = wm.getCurrentWorkspace();
        if (ws.findMode(this) == null) {
            Mode mode = ws.findMode("output");
            if (mode == null) {
                mode = ws.createMode("output", "Output", null);
                mode.setFrameType("desktop");
                mode.setConstraints("bottom");
            }
            mode.dockInto(this);
        }
        open();
        requestVisible();
    }

    /** Output tabs are not saved with the window layout. */
    public int getPersistenceType() {
        return 2;
    }
}
