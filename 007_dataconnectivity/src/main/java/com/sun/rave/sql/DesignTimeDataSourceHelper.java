package com.sun.rave.sql;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Export and import of the design-time data sources (those of the JNDI context java:comp/env/jdbc).
 * The export file:
 * <pre>
 * &lt;dataSources&gt;
 *   &lt;dataSource name="Travel" driverClassName="..." url="..." validationQuery="" username="..." password="..."/&gt;
 * &lt;/dataSources&gt;
 * </pre>
 */
public class DesignTimeDataSourceHelper {
    static final String[] ATTRIBUTES = {"name", "driverClassName", "url", "validationQuery", "username", "password"}; // NOI18N
    private final InitialContext context;

    public DesignTimeDataSourceHelper() throws NamingException {
        DesignTimeContextFactory.install();
        context = new InitialContext();
    }

    /** The data sources of java:comp/env/jdbc, each to be exported. */
    public DataSourceExport[] getDataSourceExports() throws NamingException {
        List<DataSourceExport> exports = new ArrayList<DataSourceExport>();
        NamingEnumeration<NameClassPair> names = context.list(DesignTimeContextFactory.JDBC_CONTEXT);
        while (names.hasMore()) {
            String name = names.next().getName();
            DesignTimeDataSource ds = (DesignTimeDataSource) context.lookup(DesignTimeContextFactory.JDBC_CONTEXT + "/" + name);
            exports.add(new DataSourceExport(name, ds.getDriverClassName(), ds.getUrl(), ds.getValidationQuery(),
                    ds.getUsername(), ds.getPassword()));
        }
        return exports.toArray(new DataSourceExport[exports.size()]);
    }

    /** Writes the exportable ones of exports. */
    public void writeExportDocument(OutputStream out, DataSourceExport[] exports) throws IOException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("dataSources"); // NOI18N
            doc.appendChild(root);
            for (DataSourceExport e : exports) {
                if (e.isExportable()) {
                    String[] values = {e.getDisplayName(), e.getDriverClassName(), e.getUrl(), e.getValidationQuery(),
                        e.getUsername(), e.getPassword()};
                    Element ds = doc.createElement("dataSource"); // NOI18N
                    for (int i = 0; i < values.length; i++) {
                        if (values[i] != null) {
                            ds.setAttribute(ATTRIBUTES[i], values[i]);
                        }
                    }
                    root.appendChild(ds);
                }
            }
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes"); // NOI18N
            t.transform(new DOMSource(doc), new StreamResult(out));
        } catch (ParserConfigurationException | TransformerException e) {
            throw new IOException(e);
        }
    }

    /** The data sources of an export file, each to be imported. */
    public static DataSourceImport[] getDataSourceImports(InputStream in) throws IOException, SAXException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false); // NOI18N
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); // NOI18N
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); // NOI18N
            doc = factory.newDocumentBuilder().parse(in);
        } catch (ParserConfigurationException e) {
            throw new IOException(e);
        }
        if (!"dataSources".equals(doc.getDocumentElement().getTagName())) { // NOI18N
            throw new SAXException("Not a data source export: " + doc.getDocumentElement().getTagName()); // NOI18N
        }
        NodeList list = doc.getElementsByTagName("dataSource"); // NOI18N
        DataSourceImport[] imports = new DataSourceImport[list.getLength()];
        for (int i = 0; i < imports.length; i++) {
            Element e = (Element) list.item(i);
            String[] v = new String[ATTRIBUTES.length];
            for (int j = 0; j < v.length; j++) {
                v[j] = e.hasAttribute(ATTRIBUTES[j]) ? e.getAttribute(ATTRIBUTES[j]) : null;
            }
            imports[i] = new DataSourceImport(v[0], v[1], v[2], v[3], v[4], v[5]);
        }
        return imports;
    }
}
