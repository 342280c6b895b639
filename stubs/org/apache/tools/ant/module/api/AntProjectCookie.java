/*
 * Stand-in for the platform's Ant module API (org.apache.tools.ant.module.api), which this
 * project does not hold. Written from this project's callers only; see README "Stand-ins".
 * The cookie of an Ant build script: the script's file.
 */
package org.apache.tools.ant.module.api;

import java.io.File;

public interface AntProjectCookie extends org.openide.nodes.Node.Cookie {

    /** The build script. */
    File getFile();
}
