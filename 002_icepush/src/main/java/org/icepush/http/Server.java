package org.icepush.http;

/**
 * Serves requests; a server may wrap another one and pass each request on.
 */
public interface Server {
    void service(Request request) throws Exception;

    /**
     * Wrappers pass shutdown on to the server they wrap.
     */
    void shutdown();
}
