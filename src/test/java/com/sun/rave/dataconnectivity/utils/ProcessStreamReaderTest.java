/*
 * Starts a shell that prints two lines and swaps System.out for an in-memory stream. It then runs
 * the reader thread over the process output to check that each line is echoed after the given
 * label.
 */
package com.sun.rave.dataconnectivity.utils;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

/** The reader that drains a started process's output (as StopPBAction uses it). */
public class ProcessStreamReaderTest {
    @Test
    public void printsEachLineMarkedWithItsStream() throws Exception {
        Process p = new ProcessBuilder("sh", "-c", "echo one; echo two").start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            ProcessStreamReader reader = new ProcessStreamReader(p.getInputStream(), "OUTPUT");
            reader.start();
            // Waits at most five seconds; if the reader is still running, the captured text may be
            // incomplete and the check below fails.
            reader.join(5000);
        } finally {
            System.setOut(old);
        }
        assertTrue(out.toString(), out.toString().contains("OUTPUT -one") && out.toString().contains("OUTPUT -two"));
    }
}
