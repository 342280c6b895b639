package com.sun.rave.insync.markup;

import com.sun.rave.insync.ParserAnnotation;
import com.sun.rave.insync.Unit;
import com.sun.rave.insync.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.openide.ErrorManager;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.w3c.dom.DocumentFragment;
import org.openide.loaders.DataObject;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * A page's markup (a JSP document or XHTML file, both XML): its DOM, read from the file and written
 * back to it. What precedes the root element (XML declaration, DOCTYPE, comments) is kept as read;
 * elements, attributes in their order, text, comments and CDATA are written from the DOM, and an
 * element read as &lt;a&gt;&lt;/a&gt; stays so while it is empty.
 */
public class MarkupUnit extends Unit {

    /**
     * The encoding comes from the XML declaration, e.g. <?xml version="1.0"
     * encoding="ISO-8859-1"?> gives ISO-8859-1.
     */
    private static final Pattern ENCODING = Pattern.compile("^<\\?xml[^>]*encoding=[\"']([^\"']+)"); // NOI18N

    private XhtmlDocument document = new XhtmlDocument();

    /** The text before the root element, as read. */
    private String prolog = "";

    /** The file's text as last read or written; null before the first read. */
    private String text;

    private Charset charset = StandardCharsets.UTF_8;

    /** Elements read with an end tag of their own. */
    private Set<Node> longForm = Collections.newSetFromMap(new IdentityHashMap<Node, Boolean>());

    public MarkupUnit(FileObject fobj) {
        super(fobj);
    }

    /** The page's DOM; a new one after a sync that read a changed file. */
    public XhtmlDocument getSourceDom() {
        return document;
    }

    /**
     * Reads the file (its text in the editor while it is open in one) again when its text is not
     * the one last read or written; while it doesn't
     * read, the unit is busted (and isn't written) and keeps its DOM. Returns whether it read.
     */
    public boolean sync() {
        String t;
        AbstractDocument doc = Util.retrieveDocument(fobj, true);
        try (InputStream in = fobj.getInputStream()) {
            byte[] bytes = in.readAllBytes();
            // Only the first 200 bytes are searched. They are decoded as ISO-8859-1, so each byte
            // is one char whatever the real charset is.
            Matcher m = ENCODING.matcher(new String(bytes, 0, Math.min(bytes.length, 200), StandardCharsets.ISO_8859_1));
            // A missing or unsupported encoding gives UTF-8.
            charset = m.find() && Charset.isSupported(m.group(1)) ? Charset.forName(m.group(1)) : StandardCharsets.UTF_8;
            // The editor's text wins over the file while it is open; the file's bytes still set
            // the charset used for writing.
            t = doc != null ? new String(Util.loadDocumentBuffer(doc)) : new String(bytes, charset);
        } catch (IOException e) {
            setErrors(e.getMessage(), 0, 0);
            return false;
        }
        // Unchanged text is not parsed again, so the DOM and its nodes stay the same objects.
        if (!t.equals(text)) {
            text = t;
            read(t);
        }
        return !busted;
    }

    private void setErrors(String message, int line, int column) {
        errors = new ParserAnnotation[] {new ParserAnnotation(message, fobj, line, column)};
        busted = true;
    }

    private void read(String source) {
        // The new DOM is built aside. The fields change only after a successful parse, so a failed
        // one keeps the old DOM.
        XhtmlDocument doc = new XhtmlDocument();
        Set<Node> longs = Collections.newSetFromMap(new IdentityHashMap<Node, Boolean>());
        Builder b = new Builder(doc, longs);
        try {
            SAXParserFactory f = SAXParserFactory.newInstance();
            f.setNamespaceAware(true);
            // Makes the parser report xmlns attributes, so they stay on the elements.
            f.setFeature("http://xml.org/sax/features/namespace-prefixes", true); // NOI18N
            // No external DTD is loaded; resolveEntity also answers with empty input.
            f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); // NOI18N
            SAXParser p = f.newSAXParser();
            // The lexical handler is needed for comments and CDATA events.
            p.setProperty("http://xml.org/sax/properties/lexical-handler", b); // NOI18N
            p.parse(new InputSource(new StringReader(source)), b);
        } catch (SAXParseException e) {
            setErrors(e.getMessage(), e.getLineNumber(), e.getColumnNumber());
            return;
        } catch (Exception e) {
            setErrors(e.toString(), 0, 0);
            return;
        }
        errors = ParserAnnotation.EMPTY_ARRAY;
        busted = false;
        document = doc;
        doc.setDocumentURI(FileUtil.toFile(fobj) == null ? null : FileUtil.toFile(fobj).toURI().toString());
        longForm = longs;
        prolog = source.substring(0, rootStart(source));
    }

    /** Where the root element starts: past the XML declaration, PIs, comments and the DOCTYPE. */
    static int rootStart(String s) {
        int i = 0;
        while (i < s.length()) {
            if (Character.isWhitespace(s.charAt(i))) {
                i++;
            } else if (s.startsWith("<?", i)) { // NOI18N
                i = s.indexOf("?>", i) + 2; // NOI18N
            } else if (s.startsWith("<!--", i)) { // NOI18N
                i = s.indexOf("-->", i) + 3; // NOI18N
            } else if (s.startsWith("<!", i)) { // NOI18N
                // A DOCTYPE with an internal subset ends at the first '>' after its ']'. In
                // <!DOCTYPE html [ <!ENTITY x 'y'> ]>, the '>' of the ENTITY is skipped.
                int bracket = s.indexOf('[', i), end = s.indexOf('>', i);
                if (bracket >= 0 && bracket < end) {
                    end = s.indexOf('>', s.indexOf("]", bracket)); // NOI18N
                }
                i = end + 1;
            } else {
                break;
            }
            if (i <= 0) {
                return 0;
            }
        }
        return Math.min(i, s.length());
    }

    /** Builds the DOM from the parser's events. */
    private static class Builder extends DefaultHandler2 {
        private final XhtmlDocument doc;
        private final Set<Node> longs;
        private Node current;
        private Locator locator;
        private final List<String> starts = new ArrayList<String>();
        private StringBuilder cdata;

        Builder(XhtmlDocument doc, Set<Node> longs) {
            this.doc = doc;
            this.longs = longs;
            current = doc;
        }

        private String where() {
            return locator == null ? "" : locator.getLineNumber() + ":" + locator.getColumnNumber(); // NOI18N
        }

        public void setDocumentLocator(Locator l) {
            locator = l;
        }

        public InputSource resolveEntity(String name, String publicId, String baseURI, String systemId) {
            return new InputSource(new ByteArrayInputStream(new byte[0])); // no DTD is fetched
        }

        public void startElement(String uri, String localName, String qName, Attributes atts) {
            // qName keeps the prefix, e.g. h:form, which is what is written back.
            XhtmlElement e = doc.createElementNS(uri.length() == 0 ? null : uri, qName);
            for (int i = 0; i < atts.getLength(); i++) {
                String ns = atts.getURI(i);
                XhtmlAttr a = doc.createAttributeNS(ns.length() == 0 ? null : ns, atts.getQName(i));
                a.setValue(atts.getValue(i));
                e.setAttributeNodeNS(a);
            }
            current.appendChild(e);
            current = e;
            // The parser's position after the start tag is pushed here and compared at the end
            // tag.
            starts.add(where());
        }

        public void endElement(String uri, String localName, String qName) {
            // An element written <a/> gives its start and end events the same position. A
            // different position means it had an end tag of its own, which getText then writes
            // again.
            if (!where().equals(starts.remove(starts.size() - 1))) {
                longs.add(current);
            }
            current = current.getParentNode();
        }

        public void characters(char[] ch, int start, int length) {
            // Text inside a CDATA section goes to that section, not to text nodes.
            if (cdata != null) {
                cdata.append(ch, start, length);
            } else if (current != doc) {
                Node last = current.getLastChild();
                // The parser may split text into several calls; they are merged into one text
                // node.
                if (last != null && last.getNodeType() == Node.TEXT_NODE) {
                    ((XhtmlText) last).appendData(new String(ch, start, length));
                } else {
                    current.appendChild(doc.createTextNode(new String(ch, start, length)));
                }
            }
        }

        public void ignorableWhitespace(char[] ch, int start, int length) {
            characters(ch, start, length);
        }

        public void startCDATA() {
            cdata = new StringBuilder();
        }

        public void endCDATA() {
            current.appendChild(doc.createCDATASection(cdata.toString()));
            cdata = null;
        }

        public void comment(char[] ch, int start, int length) {
            // the prolog's comments stay in the prolog text
            if (current != doc || doc.getDocumentElement() != null) {
                current.appendChild(doc.createComment(new String(ch, start, length)));
            }
        }

        public void processingInstruction(String target, String data) {
            if (current != doc || doc.getDocumentElement() != null) {
                current.appendChild(doc.createProcessingInstruction(target, data));
            }
        }
    }

    /** The file's text as the DOM now stands. */
    public String getText() {
        StringBuilder sb = new StringBuilder(prolog);
        for (Node n = document.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Nodes after the root element each go on a new line.
            if (n != document.getFirstChild()) {
                sb.append('\n');
            }
            write(n, sb);
        }
        // The final newline is kept when the file had one; a unit never read gets one.
        if (text == null || text.endsWith("\n")) { // NOI18N
            sb.append('\n');
        }
        return sb.toString();
    }

    private void write(Node n, StringBuilder sb) {
        switch (n.getNodeType()) {
        case Node.ELEMENT_NODE:
            sb.append('<').append(n.getNodeName());
            for (int i = 0; i < n.getAttributes().getLength(); i++) {
                Node a = n.getAttributes().item(i);
                sb.append(' ').append(a.getNodeName()).append("=\""); // NOI18N
                escape(a.getNodeValue(), true, sb);
                sb.append('"');
            }
            // An empty element is written <a/> unless it was read as <a></a>.
            if (!n.hasChildNodes() && !longForm.contains(n)) {
                sb.append("/>"); // NOI18N
                break;
            }
            sb.append('>');
            for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
                write(c, sb);
            }
            sb.append("</").append(n.getNodeName()).append('>'); // NOI18N
            break;
        case Node.TEXT_NODE:
            escape(n.getNodeValue(), false, sb);
            break;
        case Node.CDATA_SECTION_NODE:
            // CDATA content is written as it is, without escaping.
            sb.append("<![CDATA[").append(n.getNodeValue()).append("]]>"); // NOI18N
            break;
        case Node.COMMENT_NODE:
            sb.append("<!--").append(n.getNodeValue()).append("-->"); // NOI18N
            break;
        case Node.PROCESSING_INSTRUCTION_NODE:
            sb.append("<?").append(n.getNodeName()); // NOI18N
            if (n.getNodeValue().length() > 0) {
                sb.append(' ').append(n.getNodeValue());
            }
            sb.append("?>"); // NOI18N
            break;
        default:
            break;
        }
    }

    private static void escape(String s, boolean attribute, StringBuilder sb) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '&') {
                sb.append("&amp;"); // NOI18N
            } else if (c == '<') {
                sb.append("&lt;"); // NOI18N
            } else if (c == '"' && attribute) {
                sb.append("&quot;"); // NOI18N
            } else if (c == '>' && !attribute && i >= 2 && s.startsWith("]]", i - 2)) { // NOI18N
                sb.append("&gt;"); // NOI18N
            } else {
                sb.append(c);
            }
        }
    }

    /**
     * Writes the DOM to the file (and to its editor while it is open in one) when that changes its
     * text. A busted unit is not written, so a page that didn't read keeps its text.
     */
    public void flush() {
        // A busted unit, or one never read, is not written.
        String t = isBusted() || text == null ? null : getText();
        if (t != null && !t.equals(text)) {
            if (writeFile(fobj, t, charset)) {
                // text changes only when the write succeeded, so a failed write is tried again on
                // the next flush.
                text = t;
            }
        }
    }

    /**
     * Writes a file's text, and puts it in the file's editor while it is open in one; an editor
     * whose text was the file's stays unmodified.
     */
    public static void writeText(FileObject fobj, String text, Charset charset) {
        writeFile(fobj, text, charset);
    }

    /** As writeText; returns whether the file and its editor took the text. */
    private static boolean writeFile(FileObject fobj, String text, Charset charset) {
        try {
            FileLock lock = fobj.lock();
            try (OutputStream out = fobj.getOutputStream(lock)) {
                out.write(text.getBytes(charset));
            } finally {
                // The lock is released even when writing throws.
                lock.releaseLock();
            }
            AbstractDocument doc = Util.retrieveDocument(fobj, true);
            if (doc != null && !text.equals(new String(Util.loadDocumentBuffer(doc)))) {
                DataObject dobj = DataObject.find(fobj);
                // The editor's modified flag is restored after its text is replaced, so taking the
                // file's text doesn't mark it unsaved.
                boolean modified = dobj.isModified();
                doc.replace(0, doc.getLength(), text, null);
                dobj.setModified(modified);
            }
            return true;
        } catch (IOException | BadLocationException e) {
            ErrorManager.getDefault().notify(e);
            return false;
        }
    }

    /**
     * The namespace prefix that the root element declares for the URI; when it declares none, it
     * is given xmlns:prefix="uri" (prefix: the suggested one, numbered if taken).
     */
    public String getNamespacePrefix(String uri, String suggested) {
        Element root = document.getDocumentElement();
        String prefix = ((XhtmlNode) root).lookupPrefix(uri);
        if (prefix == null) {
            prefix = suggested;
            // A prefix that is taken gets a number: with xmlns:h and xmlns:h1 taken, "h" becomes
            // "h2".
            for (int i = 1; root.hasAttribute("xmlns:" + prefix); i++) { // NOI18N
                prefix = suggested + i;
            }
            root.setAttribute("xmlns:" + prefix, uri); // NOI18N
        }
        return prefix;
    }

    /**
     * Inserts the element into the parent before a child (null: last), on a line of its own,
     * indented one step further than the parent.
     */
    public void insertElement(Element parent, Element e, Node before) {
        String indent = indentOf(parent);
        String step = "    "; // NOI18N
        if (before == null) {
            Node last = parent.getLastChild();
            // An empty parent first gets a line break at its own indent, so its end tag goes on a
            // line of its own.
            if (last == null) {
                parent.appendChild(document.createTextNode("\n" + indent)); // NOI18N
                last = parent.getLastChild();
            }
            if (isWhite(last)) {
                // With the parent indented 4 spaces, the element goes on a new line indented 8.
                // The last whitespace stays before the parent's end tag.
                parent.insertBefore(document.createTextNode("\n" + indent + step), last); // NOI18N
                parent.insertBefore(e, last);
                return;
            }
        }
        parent.insertBefore(e, before);
        // The line break after the element puts the element before which it was inserted on a line
        // of its own.
        parent.insertBefore(document.createTextNode("\n" + indent + step), before); // NOI18N
    }

    /** Removes the element and the line break before it. */
    public void removeElement(Element e) {
        Node prev = e.getPreviousSibling();
        // The whitespace before the element is removed too, so no blank line is left.
        if (isWhite(prev)) {
            prev.getParentNode().removeChild(prev);
        }
        e.getParentNode().removeChild(e);
    }

    private static boolean isWhite(Node n) {
        return n != null && n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().length() == 0;
    }

    /** The whitespace that begins the element's line. */
    private static String indentOf(Node e) {
        Node prev = e.getPreviousSibling();
        if (prev != null && prev.getNodeType() == Node.TEXT_NODE) {
            String t = prev.getNodeValue();
            int nl = t.lastIndexOf('\n');
            // Only whitespace after the last newline counts as indent: "\n    " gives "    ".
            if (nl >= 0 && t.substring(nl + 1).trim().length() == 0) {
                return t.substring(nl + 1);
            }
        }
        return ""; // NOI18N
    }

    /** The html element: the root, or the first one under it. */
    public Element findHtmlTag(Element root) {
        if (root == null || "html".equals(root.getLocalName())) { // NOI18N
            return root;
        }
        // The first html element in document order, in any namespace.
        NodeList all = root.getElementsByTagNameNS("*", "html"); // NOI18N
        return all.getLength() > 0 ? (Element) all.item(0) : null;
    }

    /** The parent's first child element of the tag; with create, a new one first in it if none. */
    public Element findElement(String tag, Element parent, boolean create) {
        Element first = null;
        for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeType() == Node.ELEMENT_NODE) {
                if (tag.equals(c.getLocalName())) {
                    return (Element) c;
                }
                // A new element goes before the first child element; with none, it goes last.
                first = first == null ? (Element) c : first;
            }
        }
        if (!create) {
            return null;
        }
        Element e = document.createElement(tag);
        insertElement(parent, e, first);
        return e;
    }

    /** The markup (which may use the prefixes the page's root declares) as nodes of the page. */
    public DocumentFragment createDocumentFragment(String markup) throws Exception {
        // The wrapper carries the root's xmlns attributes, so prefixes in the markup resolve.
        StringBuilder root = new StringBuilder("<fragment"); // NOI18N
        NamedNodeMap as = document.getDocumentElement().getAttributes();
        for (int i = 0; i < as.getLength(); i++) {
            if (as.item(i).getNodeName().startsWith("xmlns")) { // NOI18N
                root.append(' ').append(as.item(i).getNodeName()).append("=\"").append(as.item(i).getNodeValue()).append('"');
            }
        }
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        org.w3c.dom.Document d = f.newDocumentBuilder().parse(
                new InputSource(new StringReader(root + ">" + markup + "</fragment>"))); // NOI18N
        DocumentFragment fragment = document.createDocumentFragment();
        for (Node c = d.getDocumentElement().getFirstChild(); c != null; c = c.getNextSibling()) {
            // The nodes are parsed into a separate document, so they are imported into the page's.
            fragment.appendChild(document.importNode(c, true));
        }
        return fragment;
    }
}
