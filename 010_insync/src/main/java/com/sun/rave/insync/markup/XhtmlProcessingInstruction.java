package com.sun.rave.insync.markup;

/**
 * A processing instruction inside a page's root element.
 */
public class XhtmlProcessingInstruction extends XhtmlNode implements org.w3c.dom.ProcessingInstruction {

    private final String target;

    private String data;

    protected XhtmlProcessingInstruction(XhtmlDocument owner, String target, String data) {
        super(owner);
        this.target = target;
        this.data = data == null ? "" : data;
    }

    protected XhtmlNode copy(XhtmlDocument owner) {
        return owner.createProcessingInstruction(target, data);
    }

    public short getNodeType() {
        return PROCESSING_INSTRUCTION_NODE;
    }

    public String getNodeName() {
        return target;
    }

    public String getNodeValue() {
        return data;
    }

    public void setNodeValue(String value) {
        setData(value);
    }

    public String getTextContent() {
        return data;
    }

    public String getTarget() {
        return target;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data == null ? "" : data;
    }
}
