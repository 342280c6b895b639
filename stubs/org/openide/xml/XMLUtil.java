/*
 * Stand-in for the desktop platform host API (org.openide.xml), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.xml;

public class XMLUtil {
    public static org.xml.sax.XMLReader createXMLReader() throws org.xml.sax.SAXException { return null; }
}
