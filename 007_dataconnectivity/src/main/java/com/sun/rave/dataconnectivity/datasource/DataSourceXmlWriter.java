package com.sun.rave.dataconnectivity.datasource;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This class writes the DataSourceConfigInfoList to the xml file.
 *
 */
public class DataSourceXmlWriter extends DataSourceXmlUtil {

    private Document document;

    /**
     * Writes data source xml file.
     */
    public void write() {
        // Must match the path used by DataSourceXmlReader.read() so a written file is read back.
        File dsConfigFile = new File(System.getProperty("netbeans.user") + File.separator + "jdbc-drivers", DS_CONFIG_FILE);
        write(dsConfigFile.getAbsolutePath());
    }
    
    /**
     * Writes data source configuration information to the data source xml file.
     * 
     * @param xmlFilePath the xml file name and path to write to
     */
    public void write(String xmlFilePath) {
        // delete the config file if it exists
        File configFile = new File(xmlFilePath);
        // Every entry is rewritten from the in-memory list, so nothing from the old file is
        // merged. writeXml deletes the file again before writing.
        if (configFile.exists()) {
            configFile.delete();
        }

        // The document is kept in a field so getDocument() returns the last written tree.
        // createDocument returns null if no parser configuration is available.
        document = createDocument();
        Node rootNode = insertDataSourceRootNode();

        // insert <DataSourceConfig> nodes
        Iterator it = DataSourceConfigInfoList.getInstance().getDataSourceConfigInfoNames().iterator();
        while (it.hasNext()) {
            String name = (String)it.next();
            // Entries are looked up by the names returned from the list. The write order follows
            // the iteration order of that name collection.
            DataSourceConfigInfo dataSourceConfig = DataSourceConfigInfoList.getInstance().getDataSourceConfigInfo(name);

            // <DataSourceConfig>
            Node dataSourceNode = insertDataSourceConfigNode(rootNode, dataSourceConfig);
 
            // write other properties
            writeDataSourceConfigProperties(dataSourceNode, dataSourceConfig);
        }
      
        writeXml(configFile, document);
    }
    
    /**
     * Creates an empty document.
     */
    private Document createDocument() {
        Document document = null;

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();

            document = builder.newDocument();

        } catch(ParserConfigurationException pce) {
            pce.printStackTrace();
        }

        return document;
    }

    /**
     * Returns the document.
     */
    public Document getDocument() {
        return document;
    }
    
    /**
     * Inserts <DataSourceConfigList name="CreatorDataSources">
     */
    private Node insertDataSourceRootNode() {
        Map attrs = new HashMap();
        attrs.put(NAME_ATTR, DATA_SOURCE_ROOT_NAME);
        // The Document itself is the parent, so this element becomes the single document element.
        // It must be inserted before any DataSourceConfig nodes.
        Node rootNode = insertNode(document, document, DATA_SOURCE_ROOT_TAG, attrs);
        return rootNode;
    }

    /**
     * Inserts <DataSourceConfig name="CreatorDataSource" type="...">
     */
    private Node insertDataSourceConfigNode(Node parentNode, DataSourceConfigInfo dataSourceConfig) {
        Map attrs = new HashMap();
        // Every entry gets the fixed name "CreatorDataSource". The reader only warns when this
        // name differs.
        attrs.put(NAME_ATTR, DATA_SOURCE_NAME);
        // A null type is written as "null" and read back as null.
        attrs.put(TYPE_ATTR, dataSourceConfig.getType());
        return insertNode(document, parentNode, DATA_SOURCE_TAG, attrs);
    }
    
    /**
     * Writes other properties of the DataSourceConfigInfo.
     */
    private void writeDataSourceConfigProperties(Node dataSourceConfig, DataSourceConfigInfo info) {
        // display name
        writeProperty(dataSourceConfig, displayName, info.getDisplayName());

        // driver class name
        writeProperty(dataSourceConfig, driverClassName, info.getDriverClassName());
        
        // driver url template for data source type
        writeProperty(dataSourceConfig, driverUrlTemplate, info.getUrlTemplate());
        
        // host name
        writeProperty(dataSourceConfig, hostName, info.getHostName());
        
        // database name
        writeProperty(dataSourceConfig, databaseName, info.getDatabaseName());

        // user name
        writeProperty(dataSourceConfig, username, info.getUserName());

        // password
        writeProperty(dataSourceConfig, password, info.getPassword());

        // jar names
        writeProperty(dataSourceConfig, jarNames, info.getJarNames());
    }
    
    /**
     * Writes a <PROPERTY> node.
     * 
     * @param node   the parent node to add the <PROPERTY> node
     * @param name   the attribute "name" of <PROPERTY>
     * @param value  the attribute "value" of <PROPERTY>
     */
    public void writeProperty(Node node, String name, String value) {
        Map attrs = new HashMap();
        attrs.put(NAME_ATTR, name);
        // A null property value becomes "null" in the file through insertNode.
        attrs.put(VALUE_ATTR, value);
        insertNode(document, node, PROPERTY_TAG, attrs);
    }

    /**
     * Writes a <PROPERTY> node with an <item> node for each value.
     * 
     * @param node   the parent node to add the <PROPERTY> node
     * @param name   the attribute "name" of <PROPERTY>
     * @param values a list of objects whose string forms are written
     */
    public void writeProperty(Node node, String name, List values) {
        Map attrs = new HashMap();
        attrs.put(NAME_ATTR, name);
        Node propertyNode = insertNode(document, node, PROPERTY_TAG, attrs);
        // The map is reused for the item elements: the name is removed so items carry only a value
        // attribute. Each put replaces the previous value before the next insertNode call.
        attrs.remove(NAME_ATTR);
        // An empty list yields a Property with no items, which the reader turns into an empty jar
        // list.
        for (int i=0; i<values.size(); i++) {
            attrs.put(VALUE_ATTR, values.get(i).toString());
            insertNode(document, propertyNode, ITEM_TAG, attrs);
        }
    }

    /**
     * Main method for testing purpose.
     */
    public static void main(String[] args) {
        // Test entry point that writes the current in-memory list to the user's home directory.
        File f = new File(System.getProperty("user.home"), "datasourceconfig.xml");
        
        // write the current data source configurations to the xml file
        DataSourceXmlWriter writer = new DataSourceXmlWriter();
        writer.write(f.getAbsolutePath());
    }

}
