package com.sun.rave.insync.markup;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

/**
 * An element of a page's DOM. Its attributes keep the order they were read or added in, so a page
 * is written back as it was read.
 */
public class XhtmlElement extends XhtmlNode implements org.w3c.dom.Element {

    private final String tagName;

    private final String namespaceURI;

    private final List<XhtmlAttr> attributes = new ArrayList<XhtmlAttr>();

    protected XhtmlElement(XhtmlDocument owner, String namespaceURI, String tagName) {
        super(owner);
        this.namespaceURI = namespaceURI;
        this.tagName = tagName;
    }

    protected boolean isParent() {
        return true;
    }

    protected XhtmlNode copy(XhtmlDocument owner) {
        XhtmlElement e = owner.createElementNS(namespaceURI, tagName);
        for (XhtmlAttr a : attributes) {
            e.setAttributeNodeNS((Attr) a.cloneNode(true));
        }
        return e;
    }

    public short getNodeType() {
        return ELEMENT_NODE;
    }

    public String getNodeName() {
        return tagName;
    }

    public String getTagName() {
        return tagName;
    }

    public String getNamespaceURI() {
        return namespaceURI;
    }

    public String getPrefix() {
        int colon = tagName.indexOf(':');
        return colon < 0 ? null : tagName.substring(0, colon);
    }

    public String getLocalName() {
        return tagName.substring(tagName.indexOf(':') + 1);
    }

    public boolean hasAttributes() {
        return !attributes.isEmpty();
    }

    public NamedNodeMap getAttributes() {
        return new NamedNodeMap() {
            public Node getNamedItem(String name) {
                return getAttributeNode(name);
            }

            public Node setNamedItem(Node arg) {
                return setAttributeNode((Attr) arg);
            }

            public Node removeNamedItem(String name) {
                Attr a = getAttributeNode(name);
                if (a == null) {
                    throw new DOMException(DOMException.NOT_FOUND_ERR, name);
                }
                return removeAttributeNode(a);
            }

            public Node item(int index) {
                return index >= 0 && index < attributes.size() ? attributes.get(index) : null;
            }

            public int getLength() {
                return attributes.size();
            }

            public Node getNamedItemNS(String ns, String localName) {
                return getAttributeNodeNS(ns, localName);
            }

            public Node setNamedItemNS(Node arg) {
                return setAttributeNodeNS((Attr) arg);
            }

            public Node removeNamedItemNS(String ns, String localName) {
                Attr a = getAttributeNodeNS(ns, localName);
                if (a == null) {
                    throw new DOMException(DOMException.NOT_FOUND_ERR, localName);
                }
                return removeAttributeNode(a);
            }
        };
    }

    public String getAttribute(String name) {
        Attr a = getAttributeNode(name);
        return a == null ? "" : a.getValue();
    }

    public void setAttribute(String name, String value) {
        XhtmlAttr a = (XhtmlAttr) getAttributeNode(name);
        if (a == null) {
            a = ownerDocument.createAttribute(name);
            setAttributeNode(a);
        }
        a.setValue(value);
    }

    public void removeAttribute(String name) {
        Attr a = getAttributeNode(name);
        if (a != null) {
            removeAttributeNode(a);
        }
    }

    public Attr getAttributeNode(String name) {
        for (XhtmlAttr a : attributes) {
            if (a.getName().equals(name)) {
                return a;
            }
        }
        return null;
    }

    /** Adds the attribute, in the place of one of its name; returns the one it replaced. */
    public Attr setAttributeNode(Attr newAttr) {
        return put((XhtmlAttr) newAttr, getAttributeNode(newAttr.getName()));
    }

    private Attr put(XhtmlAttr a, Attr old) {
        if (a.ownerElement != null && a.ownerElement != this) {
            throw new DOMException(DOMException.INUSE_ATTRIBUTE_ERR, a.getName());
        }
        if (old == a) {
            return a;
        }
        if (old != null) {
            attributes.set(attributes.indexOf(old), a);
            ((XhtmlAttr) old).ownerElement = null;
        } else {
            attributes.add(a);
        }
        a.ownerElement = this;
        return old;
    }

    public Attr removeAttributeNode(Attr oldAttr) {
        if (!attributes.remove(oldAttr)) {
            throw new DOMException(DOMException.NOT_FOUND_ERR, oldAttr.getName());
        }
        ((XhtmlAttr) oldAttr).ownerElement = null;
        return oldAttr;
    }

    public NodeList getElementsByTagName(String name) {
        return collect(null, name, false, new ElementList());
    }

    public NodeList getElementsByTagNameNS(String ns, String localName) {
        return collect(ns, localName, true, new ElementList());
    }

    /** Adds this element's descendants that match, in document order. */
    ElementList collect(String ns, String name, boolean byNS, ElementList found) {
        for (XhtmlNode c : children) {
            if (c instanceof XhtmlElement) {
                XhtmlElement e = (XhtmlElement) c;
                boolean nameMatches = byNS ? "*".equals(name) || name.equals(e.getLocalName())
                        : "*".equals(name) || name.equals(e.getTagName());
                if (nameMatches && (!byNS || "*".equals(ns) || same(ns, e.getNamespaceURI()))) {
                    found.add(e);
                }
                e.collect(ns, name, byNS, found);
            }
        }
        return found;
    }

    static class ElementList extends ArrayList<XhtmlElement> implements NodeList {
        public Node item(int index) {
            return index >= 0 && index < size() ? get(index) : null;
        }

        public int getLength() {
            return size();
        }
    }

    public String getAttributeNS(String ns, String localName) {
        Attr a = getAttributeNodeNS(ns, localName);
        return a == null ? "" : a.getValue();
    }

    public void setAttributeNS(String ns, String qualifiedName, String value) {
        Attr a = getAttributeNodeNS(ns, qualifiedName.substring(qualifiedName.indexOf(':') + 1));
        if (a == null) {
            a = ownerDocument.createAttributeNS(ns, qualifiedName);
            setAttributeNodeNS(a);
        }
        a.setValue(value);
    }

    public void removeAttributeNS(String ns, String localName) {
        Attr a = getAttributeNodeNS(ns, localName);
        if (a != null) {
            removeAttributeNode(a);
        }
    }

    public Attr getAttributeNodeNS(String ns, String localName) {
        for (XhtmlAttr a : attributes) {
            if (same(ns, a.getNamespaceURI()) && localName.equals(a.getLocalName())) {
                return a;
            }
        }
        return null;
    }

    public Attr setAttributeNodeNS(Attr newAttr) {
        return put((XhtmlAttr) newAttr, getAttributeNodeNS(newAttr.getNamespaceURI(), newAttr.getLocalName()));
    }

    public boolean hasAttribute(String name) {
        return getAttributeNode(name) != null;
    }

    public boolean hasAttributeNS(String ns, String localName) {
        return getAttributeNodeNS(ns, localName) != null;
    }

    public TypeInfo getSchemaTypeInfo() {
        return null;
    }

    public void setIdAttribute(String name, boolean isId) {
    }

    public void setIdAttributeNS(String ns, String localName, boolean isId) {
    }

    public void setIdAttributeNode(Attr idAttr, boolean isId) {
    }

    public boolean isEqualNode(Node other) {
        if (!super.isEqualNode(other) || other.getAttributes().getLength() != attributes.size()) {
            return false;
        }
        for (XhtmlAttr a : attributes) {
            if (!a.getValue().equals(((org.w3c.dom.Element) other).getAttribute(a.getName()))) {
                return false;
            }
        }
        return true;
    }

    public String toString() {
        return "<" + tagName + ">"; // NOI18N
    }
}
