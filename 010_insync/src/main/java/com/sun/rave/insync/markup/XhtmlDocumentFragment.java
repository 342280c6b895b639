package com.sun.rave.insync.markup;

/**
 * A piece of a page's markup not yet in its tree; inserting it inserts its children.
 */
public class XhtmlDocumentFragment extends XhtmlNode implements org.w3c.dom.DocumentFragment {

    protected XhtmlDocumentFragment(XhtmlDocument owner) {
        super(owner);
    }

    protected boolean isParent() {
        return true;
    }

    protected XhtmlNode copy(XhtmlDocument owner) {
        return owner.createDocumentFragment();
    }

    public short getNodeType() {
        return DOCUMENT_FRAGMENT_NODE;
    }

    public String getNodeName() {
        return "#document-fragment"; // NOI18N
    }
}
