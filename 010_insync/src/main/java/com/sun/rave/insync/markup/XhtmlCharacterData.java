/*
 * Holds the string behind text, CDATA and comment nodes. Node value, text content and data all
 * read and write that one string, and null becomes "". Edits rebuild it from substrings: offsets
 * are checked against 0 through the length, and a count past the end is clipped.
 */
package com.sun.rave.insync.markup;

import org.w3c.dom.DOMException;

/**
 * The text of a page's text, CDATA and comment nodes.
 */
public abstract class XhtmlCharacterData extends XhtmlNode implements org.w3c.dom.CharacterData {

    protected String data;

    protected XhtmlCharacterData(XhtmlDocument owner, String data) {
        super(owner);
        this.data = data == null ? "" : data;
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

    public void setTextContent(String text) {
        setData(text);
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data == null ? "" : data;
    }

    public int getLength() {
        return data.length();
    }

    public String substringData(int offset, int count) {
        check(offset);
        return data.substring(offset, Math.min(data.length(), offset + count));
    }

    /**
     * The page parser calls this to merge successive character chunks into one text node.
     */
    public void appendData(String arg) {
        data += arg;
    }

    public void insertData(int offset, String arg) {
        check(offset);
        data = data.substring(0, offset) + arg + data.substring(offset);
    }

    public void deleteData(int offset, int count) {
        replaceData(offset, count, "");
    }

    /**
     * On "abcdef", replaceData(1, 2, "XY") keeps "a", drops "bc" and gives "aXYdef"; deleteData is
     * this with "".
     */
    public void replaceData(int offset, int count, String arg) {
        check(offset);
        data = data.substring(0, offset) + arg + data.substring(Math.min(data.length(), offset + count));
    }

    /**
     * An offset equal to the length is allowed, the point just past the end, so insertData there
     * appends.
     */
    private void check(int offset) {
        if (offset < 0 || offset > data.length()) {
            throw new DOMException(DOMException.INDEX_SIZE_ERR, String.valueOf(offset));
        }
    }
}
