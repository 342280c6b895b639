package com.sun.rave.insync.markup;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A page's DOM (its MarkupUnit's source), made of this package's nodes. Its only child is the
 * page's root element; what precedes the root in the file (XML declaration, DOCTYPE) is kept by
 * the MarkupUnit as text.
 */
public class XhtmlDocument extends XhtmlNode implements org.w3c.dom.Document {

    public XhtmlDocument() {
        super(null);
    }

    protected boolean isParent() {
        return true;
    }

    protected XhtmlNode copy(XhtmlDocument owner) {
        return new XhtmlDocument();
    }

    public Node cloneNode(boolean deep) {
        XhtmlDocument d = new XhtmlDocument();
        if (deep && getDocumentElement() != null) {
            d.appendChild(d.importNode(getDocumentElement(), true));
        }
        return d;
    }

    public short getNodeType() {
        return DOCUMENT_NODE;
    }

    public String getNodeName() {
        return "#document"; // NOI18N
    }

    public String getTextContent() {
        return null;
    }

    public DocumentType getDoctype() {
        return null;
    }

    public DOMImplementation getImplementation() {
        return null;
    }

    public Element getDocumentElement() {
        for (XhtmlNode c : children) {
            if (c instanceof Element) {
                return (Element) c;
            }
        }
        return null;
    }

    public XhtmlElement createElement(String tagName) {
        return new XhtmlElement(this, null, tagName);
    }

    public XhtmlElement createElementNS(String namespaceURI, String qualifiedName) {
        return new XhtmlElement(this, namespaceURI, qualifiedName);
    }

    public XhtmlDocumentFragment createDocumentFragment() {
        return new XhtmlDocumentFragment(this);
    }

    public XhtmlText createTextNode(String data) {
        return new XhtmlText(this, data);
    }

    public XhtmlComment createComment(String data) {
        return new XhtmlComment(this, data);
    }

    public XhtmlCDATASection createCDATASection(String data) {
        return new XhtmlCDATASection(this, data);
    }

    public XhtmlProcessingInstruction createProcessingInstruction(String target, String data) {
        return new XhtmlProcessingInstruction(this, target, data);
    }

    public XhtmlAttr createAttribute(String name) {
        return new XhtmlAttr(this, null, name);
    }

    public XhtmlAttr createAttributeNS(String namespaceURI, String qualifiedName) {
        return new XhtmlAttr(this, namespaceURI, qualifiedName);
    }

    public EntityReference createEntityReference(String name) {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, name);
    }

    public NodeList getElementsByTagName(String tagname) {
        XhtmlElement root = (XhtmlElement) getDocumentElement();
        XhtmlElement.ElementList found = new XhtmlElement.ElementList();
        if (root != null && ("*".equals(tagname) || tagname.equals(root.getTagName()))) {
            found.add(root);
        }
        return root == null ? found : root.collect(null, tagname, false, found);
    }

    public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
        XhtmlElement root = (XhtmlElement) getDocumentElement();
        XhtmlElement.ElementList found = new XhtmlElement.ElementList();
        if (root != null && ("*".equals(localName) || localName.equals(root.getLocalName()))
                && ("*".equals(namespaceURI) || same(namespaceURI, root.getNamespaceURI()))) {
            found.add(root);
        }
        return root == null ? found : root.collect(namespaceURI, localName, true, found);
    }

    /** The first element whose id attribute is the given one. */
    public Element getElementById(String elementId) {
        NodeList all = getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            if (elementId.equals(((Element) all.item(i)).getAttribute("id"))) { // NOI18N
                return (Element) all.item(i);
            }
        }
        return null;
    }

    /** A copy of a node of any DOM, owned by this document. */
    public Node importNode(Node node, boolean deep) {
        XhtmlNode n;
        switch (node.getNodeType()) {
        case ELEMENT_NODE:
            XhtmlElement e = createElementNS(node.getNamespaceURI(), node.getNodeName());
            NamedNodeMap as = node.getAttributes();
            for (int i = 0; i < as.getLength(); i++) {
                e.setAttributeNodeNS((Attr) importNode(as.item(i), false));
            }
            n = e;
            break;
        case ATTRIBUTE_NODE:
            XhtmlAttr a = createAttributeNS(node.getNamespaceURI(), node.getNodeName());
            a.setValue(node.getNodeValue());
            return a;
        case TEXT_NODE:
            return createTextNode(node.getNodeValue());
        case CDATA_SECTION_NODE:
            return createCDATASection(node.getNodeValue());
        case COMMENT_NODE:
            return createComment(node.getNodeValue());
        case PROCESSING_INSTRUCTION_NODE:
            return createProcessingInstruction(node.getNodeName(), node.getNodeValue());
        case DOCUMENT_FRAGMENT_NODE:
            n = createDocumentFragment();
            break;
        default:
            throw new DOMException(DOMException.NOT_SUPPORTED_ERR, node.getNodeName());
        }
        for (Node c = deep ? node.getFirstChild() : null; c != null; c = c.getNextSibling()) {
            n.appendChild(importNode(c, true));
        }
        return n;
    }

    public String getInputEncoding() {
        return null;
    }

    public String getXmlEncoding() {
        return null;
    }

    public boolean getXmlStandalone() {
        return false;
    }

    public void setXmlStandalone(boolean xmlStandalone) {
    }

    public String getXmlVersion() {
        return "1.0"; // NOI18N
    }

    public void setXmlVersion(String xmlVersion) {
    }

    public boolean getStrictErrorChecking() {
        return false;
    }

    public void setStrictErrorChecking(boolean strictErrorChecking) {
    }

    public String getDocumentURI() {
        return null;
    }

    public void setDocumentURI(String documentURI) {
    }

    public Node adoptNode(Node source) {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "adoptNode"); // NOI18N
    }

    public DOMConfiguration getDomConfig() {
        return null;
    }

    public void normalizeDocument() {
        normalize();
    }

    public Node renameNode(Node n, String namespaceURI, String qualifiedName) {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "renameNode"); // NOI18N
    }
}
