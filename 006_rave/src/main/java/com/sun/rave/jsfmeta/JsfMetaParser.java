/*
 * Reads a JSF configuration from a URL and adds a ComponentBean to the given FacesConfigBean for
 * every component element. Type and class come from the element's first direct child of that tag,
 * through text. Only display-name elements that are direct children of the component become its
 * DisplayNameBeans.
 */
package com.sun.rave.jsfmeta;

import com.sun.rave.jsfmeta.beans.ComponentBean;
import com.sun.rave.jsfmeta.beans.DisplayNameBean;
import com.sun.rave.jsfmeta.beans.FacesConfigBean;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** Reads the components of a JSF configuration file (faces-config.xml) into a FacesConfigBean. */
public class JsfMetaParser {

    /** Adds the file's components to the bean; a missing file throws FileNotFoundException. */
    public void parse(URL url, FacesConfigBean config) throws Exception {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // the configuration's DTD is not fetched
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        URLConnection connection = url.openConnection();
        connection.setUseCaches(false); // a jar imported again may have changed
        try (InputStream in = connection.getInputStream()) {
            // getElementsByTagName finds component elements at any depth under the root, in
            // document order.
            NodeList components = builder.parse(in).getDocumentElement().getElementsByTagName("component"); // NOI18N
            for (int i = 0; i < components.getLength(); i++) {
                Element e = (Element) components.item(i);
                // A missing component-type or component-class child leaves that field null.
                ComponentBean component = new ComponentBean(text(e, "component-type"), text(e, "component-class")); // NOI18N
                NodeList names = e.getElementsByTagName("display-name"); // NOI18N
                for (int j = 0; j < names.getLength(); j++) {
                    Element name = (Element) names.item(j);
                    // getElementsByTagName also returns deeper descendants, so this check keeps
                    // the display names of nested elements out.
                    if (name.getParentNode() == e) {
                        // An absent xml:lang gives the empty string, which is how
                        // ComponentBean.getDisplayName finds the name without a language.
                        component.addDisplayName(new DisplayNameBean(name.getAttribute("xml:lang"), name.getTextContent().trim())); // NOI18N
                    }
                }
                config.addComponent(component);
            }
        }
    }

    /**
     * Returns the trimmed text of the first direct child element with the tag, or null when there
     * is none; deeper matches are ignored.
     */
    private static String text(Element parent, String tag) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tag.equals(((Element) n).getTagName())) {
                return n.getTextContent().trim();
            }
        }
        return null;
    }
}
