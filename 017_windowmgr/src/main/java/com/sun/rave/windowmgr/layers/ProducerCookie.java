/*
 * Node cookie that yields a product object, possibly failing with IOException.
 */
package com.sun.rave.windowmgr.layers;

import java.io.IOException;

import org.openide.nodes.Node;

public interface ProducerCookie extends Node.Cookie {
    Object getProduct() throws IOException;
}
