/*
 * Node cookie that offers a single reset() operation to callers.
 */
package com.sun.rave.windowmgr.layers;

import org.openide.nodes.Node;

public interface ResetCookie extends Node.Cookie{

    public void reset();
}
