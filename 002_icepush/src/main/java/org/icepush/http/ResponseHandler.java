/*
 * Callback through which a Request lets a server write its response.
 */
package org.icepush.http;

public interface ResponseHandler {
    void respond(Response response) throws Exception;
}
