package com.amazonaws.services.sns.local;

import com.amazonaws.Request;
import com.amazonaws.handlers.RequestHandler2;

import java.net.URI;

/**
 * Part of the stand-in for Amazon SNS (a remote service): the SNS client loads this handler from
 * com/amazonaws/services/sns/request.handler2s on the class path, and it sends every request of
 * the client to the endpoint named by the system property push.sns.endpoint (the launcher points
 * it at its LocalSNSService). Without that property requests go where the client sends them.
 */
public class LocalEndpointHandler extends RequestHandler2 {
    @Override
    public void beforeRequest(final Request<?> request) {
        final String _endpoint = System.getProperty("push.sns.endpoint");
        if (_endpoint != null) {
            request.setEndpoint(URI.create(_endpoint));
        }
    }
}
