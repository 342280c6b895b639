package com.sun.rave.jsfsupp.parser;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.faces.FacesException;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a component config file into ComponentInfo objects, one per component, in file order.
 * The format "components" is the only one: a root element <code>components</code> (its
 * <code>taglibUri</code> is the default of its components) holding elements like
 * <pre>
 * &lt;component class="javax.faces.component.html.HtmlInputText" tagName="inputText"
 *     displayName="Text Field" description="..." instanceName="textField" defaultProperty="value"
 *     iconSuffix="..." resizeConstraints="ANY" textNodeProperty="..." markupSection="..."
 *     container="false" trayComponent="false"&gt;
 *   &lt;category name="GENERAL"/&gt;
 *   &lt;value name="helpKey" value="..."/&gt;            (or expression="java code")
 *   &lt;facet name="header"/&gt;
 *   &lt;property name="value" displayName="Value" description="..." category="DATA"
 *       editor="com.sun.jsfcl.std.ValueBindingPropertyEditor" tagAttribute="true"
 *       bindable="true" hidden="false" required="false"&gt;
 *     &lt;value name="instructions" value="..."/&gt;
 *   &lt;/property&gt;
 * &lt;/component&gt;
 * </pre>
 * Components that share properties may take them from an entity of the document's DTD.
 */
public class ConfigDigester {

    public static final String FORMAT_COMPONENTS = "components";

    public void process(URL configFile, String format, List components) {
        Element root = parse(configFile, format);
        // Only direct children of the root are read. Text, comments and other elements are
        // skipped.
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "component".equals(n.getNodeName())) {
                Element e = (Element) n;
                // A component's own taglibUri wins, even when it is empty. Otherwise the root's
                // applies, or null when the root has none.
                String taglibUri = e.hasAttribute("taglibUri") ? e.getAttribute("taglibUri") : attribute(root, "taglibUri");
                components.add(new ComponentInfo(readEntry(e), taglibUri, attribute(e, "tagName"),
                        attribute(e, "displayName"), attribute(e, "description")));
            }
        }
    }

    /** The root element of the file, which must be in the given format. */
    protected Element parse(URL configFile, String format) {
        // Checked before the URL is opened, so an unknown format never reads the file.
        if (!FORMAT_COMPONENTS.equals(format)) {
            throw new IllegalArgumentException("Unknown component config format: " + format);
        }
        try {
            InputStream in = configFile.openStream();
            try {
                // The system id lets relative DTD and entity references resolve against the file's
                // own URL.
                Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in, configFile.toString());
                Element root = document.getDocumentElement();
                // The root element's name must equal the format name.
                if (!format.equals(root.getNodeName())) {
                    throw new FacesException(configFile + " is not a " + format + " file");
                }
                return root;
            } finally {
                // The stream is closed on success and on failure alike.
                in.close();
            }
        } catch (FacesException e) {
            // Rethrown as is, so the message above is not wrapped a second time.
            throw e;
        } catch (Exception e) {
            // Any I/O, parser or configuration error becomes a FacesException naming the file.
            throw new FacesException(configFile + ": " + e.getMessage(), e);
        }
    }

    protected ComponentEntry readEntry(Element e) {
        ComponentEntry entry = new ComponentEntry();
        entry.clazz = attribute(e, "class");
        entry.defaultPropertyName = attribute(e, "defaultProperty");
        entry.iconSuffix = attribute(e, "iconSuffix");
        entry.instanceNamePrefix = attribute(e, "instanceName");
        entry.resizeConstraintsString = attribute(e, "resizeConstraints");
        entry.textNodePropertyName = attribute(e, "textNodeProperty");
        entry.markupSection = attribute(e, "markupSection");
        entry.container = flag(e, "container");
        entry.trayComponent = flag(e, "trayComponent");
        NodeList children = e.getChildNodes();
        // Element children only, in order. Unknown tags are ignored.
        for (int i = 0; i < children.getLength(); i++) {
            if (!(children.item(i) instanceof Element)) {
                continue;
            }
            Element child = (Element) children.item(i);
            String tag = child.getNodeName();
            if ("category".equals(tag)) {
                entry.categoryNames.add(attribute(child, "name"));
            } else if ("value".equals(tag)) {
                entry.namedValues.add(namedValue(child));
            } else if ("facet".equals(tag)) {
                // A repeated facet name replaces the earlier facet but keeps the earlier one's
                // position.
                entry.facetsByName.put(attribute(child, "name"), new FacetEntry(attribute(child, "name")));
            } else if ("property".equals(tag)) {
                PropEntry prop = new PropEntry();
                prop.name = attribute(child, "name");
                prop.displayName = attribute(child, "displayName");
                prop.description = attribute(child, "description");
                prop.categoryName = attribute(child, "category");
                prop.editorClassName = attribute(child, "editor");
                prop.required = flag(child, "required");
                prop.hidden = flag(child, "hidden");
                prop.tagAttribute = flag(child, "tagAttribute");
                prop.bindable = flag(child, "bindable");
                // Finds value elements at any depth under the property, in document order.
                NodeList values = child.getElementsByTagName("value");
                for (int j = 0; j < values.getLength(); j++) {
                    prop.namedValues.add(namedValue((Element) values.item(j)));
                }
                // A repeated property name replaces the earlier property but keeps its position.
                entry.properties.put(prop.name, prop);
            }
        }
        return entry;
    }

    private static NamedValueEntry namedValue(Element e) {
        return new NamedValueEntry(attribute(e, "name"), attribute(e, "value"), attribute(e, "expression"));
    }

    /** The attribute's value, or null when the element does not have it. */
    private static String attribute(Element e, String name) {
        // DOM's getAttribute gives "" for an absent attribute. hasAttribute tells an absent
        // attribute (null) from an empty one ("").
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private static Boolean flag(Element e, String name) {
        // "true" in any case gives TRUE, any other value gives FALSE, and an absent attribute
        // gives null (unset).
        return e.hasAttribute(name) ? Boolean.valueOf(e.getAttribute(name)) : null;
    }
}
