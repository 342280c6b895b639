package com.sun.rave.dataconnectivity.datasource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.openide.ErrorManager;
import org.openide.util.NbBundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class reads the xml file to construct the DataSourceConfigInfoList.
 *
 */
public class DataSourceXmlReader extends DataSourceXmlUtil {

    private Document document;
    private File xmlFile;
    
    /**
     * Reads data source xml file to construct the
     * DataSourceConfigInfoList.
     */
    public void read() {
         // Resolves to <netbeans.user>/jdbc-drivers/datasourceconfig.xml, the same path write()
         // uses. If netbeans.user is unset, string concatenation yields a relative path starting
         // with "null".
         File dsConfigFile = new File(System.getProperty("netbeans.user") + File.separator + "jdbc-drivers", DS_CONFIG_FILE);
         read(dsConfigFile.getAbsolutePath());
    }
    
    /**
     * Reads data source xml file specified by xmlFilePath to construct the
     * DataSourceConfigInfoList.
     *
     * @param  xmlFilePath  the file name and path of the data source xml file
     */
    public void read(String xmlFilePath) {
        // remove all elements from DataSourceConfigInfoList
        DataSourceConfigInfoList.getInstance().removeAll();

        // The list has already been cleared at this point. A missing file or a failed parse
        // therefore leaves it empty rather than holding stale entries.
        xmlFile = new File(xmlFilePath);

        // parse and crawl through all nodes
        if (xmlFile.exists()) {
            // parse() returns null on any parse or IO error, and readDataSourceRootNode treats
            // null as nothing to read.
            document = parse(xmlFile);
            readDataSourceRootNode(document);
        }

        // xmlFile is only set while a read is in progress. The warning messages call
        // xmlFile.getName(), so they must be logged before this reset.
        xmlFile = null;
    }

    /**
     * Reads data source root node.
     */
    private void readDataSourceRootNode(Document document) {
        if (document == null) return;

        Element rootElement = document.getDocumentElement();
        if (rootElement == null) return;

        // Only the root's name attribute is checked, not its tag. A missing attribute reads as "",
        // which fails the check and logs a warning.
        if (rootElement.getAttribute(NAME_ATTR).equals(DATA_SOURCE_ROOT_NAME)) {
            readDataSourceConfigNodes(rootElement);

        } else {
            ErrorManager.getDefault().log(
                ErrorManager.WARNING, NbBundle.getMessage(DataSourceXmlReader.class, "NOT_DSCONFIG_FILE") + xmlFile.getName());
        }
    }

    /**
     * Reads data source configuration nodes.
     * 
     * @param  parent the paranet node for the data source configuration nodes
     */
    private void readDataSourceConfigNodes(Element parent) {
         // getElementsByTagName matches descendants at any depth, not only direct children of the
         // root.
         NodeList dataSourceConfigNodes = parent.getElementsByTagName(DATA_SOURCE_TAG);

         if ((dataSourceConfigNodes != null) && (dataSourceConfigNodes.getLength() < 1)) {
             ErrorManager.getDefault().log(
                 ErrorManager.WARNING, NbBundle.getMessage(DataSourceXmlReader.class, "NO_DSCONFIG_FOUND") + xmlFile.getName());
             return;
         }
         
         for (int i = 0; i < dataSourceConfigNodes.getLength(); i++) {
             DataSourceConfigInfo info = new DataSourceConfigInfo();

             Element dataSourceConfigNode = (Element)dataSourceConfigNodes.item(i);

             // A name other than "CreatorDataSource" is only logged; the entry is still read and
             // added.
             String name = dataSourceConfigNode.getAttribute(NAME_ATTR);
             // DataSourceConfig Node name property will be CreatorDataSource
             if (!name.equals(DATA_SOURCE_NAME)) {
                 ErrorManager.getDefault().log(
                 ErrorManager.WARNING, NbBundle.getMessage(DataSourceXmlReader.class, "DSCONFIG_NAME_NOT_MATCH") + name);
             }

             String type = dataSourceConfigNode.getAttribute(TYPE_ATTR);
             info.setType(type);
             readDataSourceConfigProperties(dataSourceConfigNode, info);

             DataSourceConfigInfoList.getInstance().addDataSourceConfig(info);
         }
    }

    /**
     * Reads <PROPERTY> nodes of a data source configuration element and put
     * their values in the DataSourceConfigInfo.
     * 
     * @param  parent the parent node of the <PROPERTY> nodes
     * @param  info   the data source configuration to collect property values
     */
    private void readDataSourceConfigProperties(Element parent, DataSourceConfigInfo info) {
        // Matches Property elements at any depth below this config node.
        NodeList propertyList = parent.getElementsByTagName(PROPERTY_TAG);

        for (int i = 0; i < propertyList.getLength(); i++) {
            Element propertyNode = (Element)propertyList.item(i);
            String propertyName = propertyNode.getAttribute(NAME_ATTR);

            // JarNames carries its values as item children rather than a value attribute. The list
            // keeps document order and is empty when no items exist.
            if (propertyName.equals(jarNames)) {
                List jarNames = new ArrayList();
                NodeList items = propertyNode.getElementsByTagName(ITEM_TAG);
                for (int j=0; j<items.getLength(); j++) {
                    Element item = (Element) items.item(j);
                    jarNames.add(item.getAttribute(VALUE_ATTR));
                }
                info.setJarNames(jarNames);
            }
            else {
                String propertyValue = propertyNode.getAttribute(VALUE_ATTR);

                setProperty(propertyName, propertyValue, info);
            }
        }
    }

    /**
     * Sets the value of the DataSourceConfigInfo.
     * 
     * @param  name  the name of the property
     * @param  value the value of the property
     * @param  info  the data source configuration information that is set
     */
    private void setProperty(String name, String value, DataSourceConfigInfo info) {
        // This undoes insertNode, which writes null attribute values as "null". As a result, a
        // literal value of "null" always reads back as null.
        if (value.equals("null")) {
            //we use the string value of null because xml can't store a value that is null.
            value = null;
        }
        // Names that match none of these constants are silently ignored.
        if (name.equals(displayName)) {
            info.setDisplayName(value);
        }
        if (name.equals(driverClassName)) {
            info.setDriverClassName(value);
        }
        if (name.equals(driverUrlTemplate)) {
            info.setUrlTemplate(value);
        }
        if (name.equals(hostName)) {
            info.setHostName(value);
        }
        if (name.equals(databaseName)) {
            info.setDatabaseName(value);
        }
        if (name.equals(username)) {
            info.setUserName(value);
        }
        if (name.equals(password)) {
            info.setPassword(value);
        }
    }

    /**
     * Main method for testing.
     */
    public static void main(String args[]) {
        // Test entry point that reads from the user's home directory instead of the NetBeans user
        // directory.
        final File f = new File(System.getProperty("user.home"), "datasourceconfig.xml");

        DataSourceXmlReader reader = new DataSourceXmlReader();
        reader.read(f.getAbsolutePath());
    }

}
