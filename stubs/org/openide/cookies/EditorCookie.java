/*
 * Stand-in for the desktop platform host API (org.openide.cookies), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.cookies;

public interface EditorCookie extends org.openide.nodes.Node.Cookie {
    void open();

    /** The document of the file while it is open in an editor, else null. */
    javax.swing.text.Document getDocument();
}
