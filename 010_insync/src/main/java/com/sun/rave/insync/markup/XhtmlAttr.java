/*
 * An attribute node whose qualified name and namespace URI are fixed when it is made and whose
 * value is always a string. The prefix and local name are cut from the qualified name at its first
 * colon.
 */
package com.sun.rave.insync.markup;

import org.w3c.dom.Element;
import org.w3c.dom.TypeInfo;

/**
 * An attribute of a page's element; its value is held as text.
 */
public class XhtmlAttr extends XhtmlNode implements org.w3c.dom.Attr {

    private final String name;

    private final String namespaceURI;

    private String value = "";

    /**
     * Left package-visible so element code in this package can set it; null until it is set.
     */
    XhtmlElement ownerElement;

    protected XhtmlAttr(XhtmlDocument owner, String namespaceURI, String name) {
        super(owner);
        this.namespaceURI = namespaceURI;
        this.name = name;
    }

    protected XhtmlNode copy(XhtmlDocument owner) {
        XhtmlAttr a = owner.createAttributeNS(namespaceURI, name);
        a.value = value;
        return a;
    }

    public short getNodeType() {
        return ATTRIBUTE_NODE;
    }

    public String getNodeName() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getNamespaceURI() {
        return namespaceURI;
    }

    /**
     * For "h:form" the prefix is "h" and the local name "form"; with no colon, indexOf gives -1,
     * so the prefix is null and the local name is the whole name.
     */
    public String getPrefix() {
        int colon = name.indexOf(':');
        return colon < 0 ? null : name.substring(0, colon);
    }

    public String getLocalName() {
        return name.substring(name.indexOf(':') + 1);
    }

    public String getNodeValue() {
        return value;
    }

    public void setNodeValue(String value) {
        setValue(value);
    }

    public String getTextContent() {
        return value;
    }

    public void setTextContent(String text) {
        setValue(text);
    }

    /**
     * Always true, since every attribute held here came from text or was set.
     */
    public boolean getSpecified() {
        return true;
    }

    public String getValue() {
        return value;
    }

    /**
     * Null is stored as "", so the value getters never return null, which the page writer's
     * escaping loop needs.
     */
    public void setValue(String value) {
        this.value = value == null ? "" : value;
    }

    public Element getOwnerElement() {
        return ownerElement;
    }

    public TypeInfo getSchemaTypeInfo() {
        return null;
    }

    public boolean isId() {
        return false;
    }
}
