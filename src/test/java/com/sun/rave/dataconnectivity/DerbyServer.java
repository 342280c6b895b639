package com.sun.rave.dataconnectivity;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import org.apache.derby.drda.NetworkServerControl;

/** A Derby network server on 127.0.0.1 and a free port, which pbPort points the bundled-database URLs at. */
public final class DerbyServer {
    private static NetworkServerControl server;

    public static synchronized int start() throws Exception {
        if (server == null) {
            int port;
            try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                port = s.getLocalPort();
            }
            File home = Files.createTempDirectory("derby").toFile();
            // The database home and log go into a fresh temporary folder, set before the server is
            // created.
            System.setProperty("derby.system.home", home.getPath());
            System.setProperty("derby.stream.error.file", new File(home, "derby.log").getPath());
            server = new NetworkServerControl(InetAddress.getByName("127.0.0.1"), port);
            server.start(null);
            // Pings until the server answers, up to 102 tries with 100 ms sleeps between them
            // (about 10 seconds), then rethrows the last failure.
            for (int i = 0; ; i++) {
                try {
                    server.ping();
                    break;
                } catch (Exception e) {
                    if (i > 100) {
                        throw e;
                    }
                    Thread.sleep(100);
                }
            }
            System.setProperty("pbPort", String.valueOf(port));
        }
        // When the server was already running, this returns the port from the first start.
        return Integer.getInteger("pbPort");
    }

    public static synchronized void stop() throws Exception {
        if (server != null) {
            server.shutdown();
            server = null;
        }
    }
}
