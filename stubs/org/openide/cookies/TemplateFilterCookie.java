/*
 * Stand-in for the desktop platform host API (org.openide.cookies), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.cookies;

public interface TemplateFilterCookie extends org.openide.nodes.Node.Cookie {
    boolean acceptTemplate(org.openide.loaders.DataObject d);
}
