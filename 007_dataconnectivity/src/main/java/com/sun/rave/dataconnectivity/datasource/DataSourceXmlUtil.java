package com.sun.rave.dataconnectivity.datasource;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.openide.ErrorManager;
import org.openide.util.NbBundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This utility class provides common code used by reader and writer.
 *
 */
public class DataSourceXmlUtil {

    /**
     * Default data source xml file name.
     */
    public static String DS_CONFIG_FILE = "datasourceconfig.xml";

    /**
     * Constants related to xml elements and their attributes/values.
     */
    public static final String DATA_SOURCE_ROOT_TAG = "DataSourceConfigList";
    public static final String DATA_SOURCE_TAG = "DataSourceConfig";
    public static final String DATA_SOURCE_TYPE = "CreatorDefined";
    public static final String DATA_SOURCE_ROOT_NAME = "CreatorDataSources";
    public static final String DATA_SOURCE_NAME = "CreatorDataSource";
    public static final String TYPE_ATTR = "type";
    public static final String NAME_ATTR = "name";
    public static final String VALUE_ATTR = "value";
    public static final String PROPERTY_TAG = "Property";
    public static final String ITEM_TAG = "item";
    
    /**
     * Constants for property names.
     */
    public static final String displayName       = "DisplayName";
    public static final String driverClassName   = "DriverClassName";
    public static final String driverUrlTemplate = "UrlTemplate";
    public static final String hostName          = "DefaultHostName";
    public static final String databaseName      = "DefaultDatabaseName";
    public static final String username          = "DefaultUserName";
    public static final String password          = "DefaultPassword";
    public static final String jarNames          = "JarNames";

    /**
     * Inserts a node in the specified document as a child.
     * 
     * @param  document  the document to insert the node
     * @param  parent    the parent of the node to be inserted
     * @param  tagName   the tag name of the node to be inserted
     * 
     * @return the newly created node
     */
    protected Node insertNode(Document document, Node parent, String tagName) {
        // The (Map) cast selects the Map overload. An untyped null would be ambiguous with the
        // (String attrName, String attrVal) overload.
        return insertNode(document, parent, tagName, (Map) null, null);
    }

    /**
     * Inserts a node in the specified document as a child.
     * 
     * @param  document  the document to insert the node
     * @param  parent    the parent of the node to be inserted
     * @param  tagName   the tag name of the node to be inserted
     * @param  value     the CDATA section value of the node
     * 
     * @return the newly created node
     */
    protected Node insertNode(Document document, Node parent, String tagName, String value) {
        return insertNode(document, parent, tagName, (Map) null, value);
    }

    /**
     * Inserts a node in the specified document as a child.
     * 
     * @param  document  the document to insert the node
     * @param  parent    the parent of the node to be inserted
     * @param  tagName   the tag name of the node to be inserted
     * @param  attrName  the attribute name
     * @param  attrVal   the attribute value
     * 
     * @return the newly created node
     */
    protected Node insertNode(Document document, Node parent, String tagName, String attrName, String attrVal) {
        // Wraps the single name/value pair so all overloads share the Map-based implementation.
        Map attrs = new HashMap();
        attrs.put(attrName, attrVal);
        return insertNode(document, parent, tagName, attrs, null);
    }

    /**
     * Inserts a node in the specified document as a child.
     * 
     * @param  document  the document to insert the node
     * @param  parent    the parent of the node to be inserted
     * @param  tagName   the tag name of the node to be inserted
     * @param  attrName  the attribute name
     * @param  attrVal   the attribute value
     * @param  value     the CDATA section value of the node
     * 
     * @return the newly created node
     */
    protected Node insertNode(Document document, Node parent, String tagName, String attrName, String attrVal, String value) {
        Map attrs = new HashMap();
        attrs.put(attrName, attrVal);
        return insertNode(document, parent, tagName, attrs, value);
    }

    /**
     * Inserts a node in the specified document as a child.
     * 
     * @param  document the document to insert the node
     * @param  parent   the parent of the node to be inserted
     * @param  tagName  the tag name of the node to be inserted
     * @param  attrs    a map of attribute names and values (optional)
     * 
     * @return the newly created node
     */
    protected Node insertNode(Document document, Node parent, String tagName, Map attrs) {
        return insertNode(document, parent, tagName, attrs, null);
    }

    /**
     * Inserts a node in the specified document as a child.
     * 
     * @param  document the document to insert the node
     * @param  parent   the parent of the node to be inserted
     * @param  tagName  the tag name of the node to be inserted
     * @param  attrs    a map of attribute names and values (optional)
     * @param  value    the CDATA section value of the node (optional)
     * 
     * @return the newly created node
     */
    protected Node insertNode(Document document, Node parent, String tagName, Map attrs, String value) {
        Element node = document.createElement(tagName);
        
        if (attrs != null) {
            // Attributes come from a HashMap, so their order in the element is not controlled by
            // the caller.
            Iterator keys = attrs.keySet().iterator();
            while (keys.hasNext()) {
                String name = (String)keys.next();

                String val = (String)attrs.get(name);
                // A null attribute value is stored as the text "null".
                // DataSourceXmlReader.setProperty turns that text back into null.
                if (val == null) {
                  val = "null";
                }

                node.setAttribute(name, val);
            }
        }
        
        // The element is attached first, and the optional CDATA child is then added beneath it. A
        // parent of the Document itself makes the element the document element, which a document
        // may hold only once.
        parent.appendChild(node);
        
        if (value != null) {
            node.appendChild(document.createCDATASection(value));
        }
        
        return node;
    }

    /**
     * Parses the specified file to construct a DOM Document.
     * 
     * @param  file the specified file to parse
     * 
     * @return the DOM Document
     */
    protected Document parse(File file) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities; ignored if the parser lacks these features
            try {
                // These setFeature calls throw ParserConfigurationException when the parser lacks
                // the feature. The exception is swallowed so parsing still proceeds.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();

            // Every failure path below only logs and falls through to return null. Callers must
            // handle a null Document.
            return builder.parse(file);

        } catch (SAXParseException e) {
            // SAXParseException extends SAXException, so this catch must stay before the general
            // one to report line and column. The message is the bundle text plus the absolute path
            // and "(line,column)".
            ErrorManager.getDefault().log(
                ErrorManager.WARNING, NbBundle.getMessage(DataSourceXmlReader.class, "PARSING_ERROR ") + file.getAbsolutePath() + "(" + e.getLineNumber() + "," +  e.getColumnNumber() + ")");
        } catch (SAXException e) {
            // Only the message goes to stderr, with no stack trace, and the method then returns
            // null.
            System.err.println(e.getMessage());
        } catch (ParserConfigurationException e) {
           e.printStackTrace(System.err);
        } catch (IOException e) {
            e.printStackTrace(System.err);
        }

        return null;
    }

    /**
     * Prints the xml document of a node.
     * 
     * @param node   the node to print
     * @param output the stream to output
     */
    protected void printXml(Node node, PrintStream output) {
        // Recursive dump for debugging. Attribute values, text, CDATA and PI data are trimmed, so
        // the output need not match the parsed input byte for byte.
        int type = node.getNodeType();
        switch (type) {
            case Node.DOCUMENT_NODE: {  // print xml header
                output.println("<?xml version=\"1.0\" ?>");
                // Only the document element is printed. Comments or processing instructions
                // outside the root are skipped.
                printXml(((Document)node).getDocumentElement(), output);
                break;
            }
            
            case Node.ELEMENT_NODE: {  // print all attributes and children of an element
                output.print("\n<" + node.getNodeName());
                NamedNodeMap attrs = node.getAttributes();
                // Attribute values are written exactly as stored between double quotes, with no
                // character escaping.
                for (int i = 0; i < attrs.getLength(); i++) {
                    Node attr = attrs.item(i);
                    String attrName = attr.getNodeName().trim();
                    String attrValue = attr.getNodeValue().trim();
                    
                    output.print(" " + attrName + "=\"" + attrValue +"\"");
                }
                output.print(">");

                // print children
                NodeList nodeList = node.getChildNodes();

                if (nodeList != null) {
                    int len = nodeList.getLength();
                    for (int i = 0; i < len; i++) {
                        printXml(nodeList.item(i), output);
                    }
                }
                
                break;
            }
                  
            // Trimming drops whitespace-only text between elements, so indentation from the source
            // file does not appear.
            case Node.TEXT_NODE: {
                output.print(node.getNodeValue().trim());
                break;
                
            }
            
            case Node.CDATA_SECTION_NODE: { //  print complete CDATA section
                output.println("<![CDATA[" + node.getNodeValue().trim() + "]]>");
                break;
            }

            case Node.PROCESSING_INSTRUCTION_NODE: {  // print PI tag
                output.print("<?" + node.getNodeName().trim());
                String text = node.getNodeValue().trim();
              
                output.print(" " + text);
                
                output.print("?>");
                break;
            }
            
            case Node.ENTITY_REFERENCE_NODE: {  // print entity reference
                output.println("&" + node.getNodeName().trim() + ";");
                break;
            }
            
            // Comments, document types and other node kinds produce no output.
            default: {
                break;
            }
        }
        
        // The closing tag is printed after the switch, so it follows all recursively printed
        // children.
        if (type == Node.ELEMENT_NODE) {
            output.print("</" + node.getNodeName().trim() + ">");
        }
    }
    
    /**
     * Writes a DOM document to a file.
     * 
     * @param  xmlFile  the file to write to
     * @param  document the document to write
     */
    protected void writeXml(File xmlFile, Document document) {

        try {
            Source source = new DOMSource(document);

            // Prepare the output file
            xmlFile.delete();
            // The old file is deleted before the transform runs. If the transform fails, no file
            // remains at that path. The boolean returned by delete() is not checked.
            Result result = new StreamResult(xmlFile);

            // Write the DOM document to the file
            Transformer xformer = TransformerFactory.newInstance().newTransformer();
            // Indentation only affects layout. The reader ignores whitespace between elements.
            xformer.setOutputProperty(OutputKeys.INDENT, "yes");
            xformer.transform(source, result);

        } catch (TransformerConfigurationException e) {
          // Failures are reported through ErrorManager, not rethrown, so write() returns normally.
          ErrorManager.getDefault().notify(e);

        } catch (TransformerException e) {
          ErrorManager.getDefault().notify(e);
        }

    }
    
}
