package com.sun.rave.jsfsupp.parser;

import java.net.URL;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads an overlay file: a component config file (ConfigDigester's format) whose components hold
 * only the values that change the components of that class, read into ComponentEntry objects.
 */
public class ConfigOverlayDigester extends ConfigDigester {

    /**
     * Only the root's direct component children are read, in file order. Each becomes one entry
     * appended to entries, and what entries already held is kept.
     */
    public void process(URL overlayFile, String format, List entries) {
        Element root = parse(overlayFile, format);
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "component".equals(n.getNodeName())) {
                entries.add(readEntry((Element) n));
            }
        }
    }
}
