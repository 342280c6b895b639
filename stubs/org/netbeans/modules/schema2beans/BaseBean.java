/*
 * Stand-in for the XML bean base class of the platform's deployment-descriptor API
 * (org.netbeans.modules.schema2beans), which this project does not hold. Written from this
 * project's callers only; see README "Stand-ins". Here a bean is a DOM element, and write()
 * serialises the document it belongs to.
 */
package org.netbeans.modules.schema2beans;

import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BaseBean {

    /** The element this bean stands for. */
    protected final Element element;

    protected BaseBean(Element element) {
        this.element = element;
    }

    /**
     * Write the whole document this bean belongs to, indented, in UTF-8.
     */
    public void write(OutputStream os) throws java.io.IOException {
        Document doc = element.getOwnerDocument();
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.transform(new DOMSource(doc), new StreamResult(os));
        } catch (Exception e) {
            throw (java.io.IOException) new java.io.IOException("Cannot write XML: " + e).initCause(e);
        }
    }
}
