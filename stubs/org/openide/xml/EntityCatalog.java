/*
 * Stand-in for the desktop platform host API (org.openide.xml), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.xml;

public class EntityCatalog implements org.xml.sax.EntityResolver {
    public static EntityCatalog getDefault() { return null; }
    public org.xml.sax.InputSource resolveEntity(String p, String s) { return null; }
}
