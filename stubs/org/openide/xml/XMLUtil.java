/*
 * Stand-in for the desktop platform host API (org.openide.xml), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * XMLUtil: a plain (not validating, not namespace-aware) SAX reader from JAXP.
 */
package org.openide.xml;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.SAXException;

public class XMLUtil {
    public static org.xml.sax.XMLReader createXMLReader() throws org.xml.sax.SAXException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setValidating(false);
        factory.setNamespaceAware(false);
        try {
            return factory.newSAXParser().getXMLReader();
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }
}
