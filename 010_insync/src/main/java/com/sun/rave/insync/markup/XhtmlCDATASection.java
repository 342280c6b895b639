package com.sun.rave.insync.markup;

/**
 * A CDATA section of a page, written back as one.
 */
public class XhtmlCDATASection extends XhtmlText implements org.w3c.dom.CDATASection {

    protected XhtmlCDATASection(XhtmlDocument owner, String data) {
        super(owner, data);
    }

    /**
     * The copy is made in the owner's document and stays a CDATA section.
     */
    protected XhtmlNode copy(XhtmlDocument owner) {
        return owner.createCDATASection(data);
    }

    /**
     * Unlike TEXT_NODE, this type keeps the builder from appending parsed text to it and makes the
     * writer emit it without escaping.
     */
    public short getNodeType() {
        return CDATA_SECTION_NODE;
    }

    public String getNodeName() {
        return "#cdata-section"; // NOI18N
    }
}
