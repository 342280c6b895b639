/*
 * Stand-in for the platform's web deployment descriptor API (org.netbeans.api.web.dd), which
 * this project does not hold. Written from this project's callers only; see README
 * "Stand-ins". A small DOM-backed model of WEB-INF/web.xml: getDDRoot reads the file, the
 * model edits its DOM, and DDProvider.getBaseBean(app).write(..) writes it back.
 */
package org.netbeans.api.web.dd;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.netbeans.modules.schema2beans.BaseBean;
import org.openide.filesystems.FileObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DDProvider {

    private static final DDProvider INSTANCE = new DDProvider();

    public static DDProvider getDefault() {
        return INSTANCE;
    }

    /**
     * Read a web.xml file into a model.
     */
    public org.netbeans.api.web.dd.WebApp getDDRoot(FileObject fo) throws IOException {
        // Each call parses the file into a new model, unlike the platform's DDProvider, which
        // keeps one model per file.
        InputStream in = fo.getInputStream();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            javax.xml.parsers.DocumentBuilder db = f.newDocumentBuilder();
            // a DOCTYPE's DTD is not fetched: the model needs none
            db.setEntityResolver(new org.xml.sax.EntityResolver() {
                public org.xml.sax.InputSource resolveEntity(String publicId, String systemId) {
                    return new org.xml.sax.InputSource(new java.io.StringReader(""));
                }
            });
            Document doc = db.parse(in);
            return new App(doc.getDocumentElement());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw (IOException) new IOException("Cannot read " + fo.getPath() + ": " + e).initCause(e);
        } finally {
            in.close();
        }
    }

    /**
     * The bean whose write() writes the model's file.
     */
    public static BaseBean getBaseBean(org.netbeans.api.web.dd.WebApp app) {
        return (BaseBean) app;
    }

    /**
     * A new resource-ref of the application, not yet added to it.
     */
    public org.netbeans.api.web.dd.ResourceRef createResourceRef(org.netbeans.api.web.dd.WebApp app) {
        return new Ref(((App) app).create("resource-ref"));
    }

    /** Text of the first child element with the given name, or null. */
    static String childText(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? null : e.getTextContent().trim();
    }

    static Element child(Element parent, String name) {
        NodeList nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n instanceof Element && name.equals(localName(n))) {
                return (Element) n;
            }
        }
        return null;
    }

    static List children(Element parent, String name) {
        List list = new ArrayList();
        NodeList nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n instanceof Element && name.equals(localName(n))) {
                list.add(n);
            }
        }
        return list;
    }

    /** Set the text of the named child, making the child if needed. */
    static void setChildText(Element parent, String name, String value) {
        Element e = child(parent, name);
        if (e == null) {
            e = create(parent, name);
            parent.appendChild(e);
        }
        e.setTextContent(value);
    }

    /** A new element in the namespace of parent's document root. */
    static Element create(Element parent, String name) {
        Document doc = parent.getOwnerDocument();
        String ns = doc.getDocumentElement().getNamespaceURI();
        return ns == null ? doc.createElement(name) : doc.createElementNS(ns, name);
    }

    private static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    /** The web-app element. */
    private static class App extends BaseBean implements org.netbeans.api.web.dd.WebApp {

        App(Element root) {
            super(root);
        }

        Element create(String name) {
            return DDProvider.create(element, name);
        }

        public String getVersion() {
            String v = element.getAttribute("version");
            return v.length() > 0 ? v : "2.3";
        }

        public org.netbeans.api.web.dd.ResourceRef[] getResourceRef() {
            List list = children(element, "resource-ref");
            org.netbeans.api.web.dd.ResourceRef[] refs = new org.netbeans.api.web.dd.ResourceRef[list.size()];
            for (int i = 0; i < refs.length; i++) {
                refs[i] = new Ref((Element) list.get(i));
            }
            return refs;
        }

        public void addResourceRef(org.netbeans.api.web.dd.ResourceRef r) {
            element.appendChild(((Ref) r).element);
        }

        public void removeResourceRef(org.netbeans.api.web.dd.ResourceRef r) {
            Element e = ((Ref) r).element;
            if (e.getParentNode() == element) {
                element.removeChild(e);
            }
        }

        /**
         * A missing welcome-file-list is created and added here, even when the caller only reads
         * it; the platform's WebApp gives null instead.
         */
        public org.netbeans.api.web.dd.WelcomeFileList getSingleWelcomeFileList() {
            Element list = child(element, "welcome-file-list");
            if (list == null) {
                list = create("welcome-file-list");
                element.appendChild(list);
            }
            return new Welcome(list);
        }
    }

    /** A resource-ref element; equal refs stand for the same element. */
    private static class Ref implements org.netbeans.api.web.dd.ResourceRef {

        final Element element;

        Ref(Element element) {
            this.element = element;
        }

        public String getResRefName() {
            return childText(element, "res-ref-name");
        }

        public void setResRefName(String s) {
            setChildText(element, "res-ref-name", s);
        }

        public void setResType(String s) {
            setChildText(element, "res-type", s);
        }

        public void setResAuth(String s) {
            setChildText(element, "res-auth", s);
        }

        public void setDescription(String s) {
            Element e = child(element, "description");
            if (e == null) {
                e = DDProvider.create(element, "description");
                element.insertBefore(e, element.getFirstChild());
            }
            e.setTextContent(s);
        }

        public boolean equals(Object o) {
            return o instanceof Ref && ((Ref) o).element == element;
        }

        public int hashCode() {
            return element.hashCode();
        }
    }

    /** A welcome-file-list element. */
    private static class Welcome implements org.netbeans.api.web.dd.WelcomeFileList {

        private final Element element;

        Welcome(Element element) {
            this.element = element;
        }

        public String[] getWelcomeFile() {
            List list = children(element, "welcome-file");
            String[] files = new String[list.size()];
            for (int i = 0; i < files.length; i++) {
                files[i] = ((Element) list.get(i)).getTextContent().trim();
            }
            return files;
        }

        public void setWelcomeFile(String[] files) {
            List old = children(element, "welcome-file");
            for (int i = 0; i < old.size(); i++) {
                element.removeChild((Element) old.get(i));
            }
            for (int i = 0; i < files.length; i++) {
                Element e = DDProvider.create(element, "welcome-file");
                e.setTextContent(files[i]);
                element.appendChild(e);
            }
        }
    }
}
