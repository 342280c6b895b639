package com.sun.rave.insync.markup;

/**
 * A comment of a page.
 */
public class XhtmlComment extends XhtmlCharacterData implements org.w3c.dom.Comment {

    protected XhtmlComment(XhtmlDocument owner, String data) {
        super(owner, data);
    }

    protected XhtmlNode copy(XhtmlDocument owner) {
        return owner.createComment(data);
    }

    public short getNodeType() {
        return COMMENT_NODE;
    }

    public String getNodeName() {
        return "#comment"; // NOI18N
    }
}
