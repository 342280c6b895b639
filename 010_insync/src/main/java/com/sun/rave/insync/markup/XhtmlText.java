package com.sun.rave.insync.markup;

import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * A text node of a page.
 */
public class XhtmlText extends XhtmlCharacterData implements Text {

    protected XhtmlText(XhtmlDocument owner, String data) {
        super(owner, data);
    }

    protected XhtmlNode copy(XhtmlDocument owner) {
        return owner.createTextNode(data);
    }

    public short getNodeType() {
        return TEXT_NODE;
    }

    public String getNodeName() {
        return "#text"; // NOI18N
    }

    public Text splitText(int offset) {
        String rest = substringData(offset, data.length() - offset);
        data = data.substring(0, offset);
        XhtmlText t = (XhtmlText) copy(ownerDocument);
        t.data = rest;
        if (parent != null) {
            parent.insertBefore(t, getNextSibling());
        }
        return t;
    }

    public boolean isElementContentWhitespace() {
        return data.trim().length() == 0;
    }

    public String getWholeText() {
        StringBuilder sb = new StringBuilder(data);
        for (Node n = getPreviousSibling(); n instanceof Text; n = n.getPreviousSibling()) {
            sb.insert(0, n.getNodeValue());
        }
        for (Node n = getNextSibling(); n instanceof Text; n = n.getNextSibling()) {
            sb.append(n.getNodeValue());
        }
        return sb.toString();
    }

    public Text replaceWholeText(String content) {
        while (getPreviousSibling() instanceof Text) {
            parent.removeChild(getPreviousSibling());
        }
        while (getNextSibling() instanceof Text) {
            parent.removeChild(getNextSibling());
        }
        setData(content);
        return this;
    }
}
