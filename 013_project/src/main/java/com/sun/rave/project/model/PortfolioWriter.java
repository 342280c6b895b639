/*
 * Serializes a portfolio into a new DOM document built during construction. The root portfolio
 * element gets the portfolio's name, then an attr child for each property, then folder and file
 * elements that mirror the item tree recursively. Last comes a projectref element for each open
 * project that has a descriptor. getDocument returns that single document.
 */
package com.sun.rave.project.model;

import com.sun.rave.project.ProjectUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class implements serializing the portfolio to an XML document.
 */
public class PortfolioWriter implements AbstractWriter {

    private Document document = null;
    private Node portfolioNode = null;
    
    public PortfolioWriter(Portfolio portfolio) {
        document = ProjectDOM.createDocument();
        
        insertPortfolio(portfolio);
    }
    
    public Document getDocument() {
        return document;
    }
    
    private void insertPortfolio(Portfolio portfolio) {

        portfolioNode = ProjectDOM.insertNode(document, document, Portfolio.TAG_PORTFOLIO, Portfolio.KEY_NAME, portfolio.getName());

        insertAttrs(portfolio, portfolioNode);
        
        // Process insertion into the XML document of all the "folder" and "file" 
        // element children of the portfolio.  Leave out the "projectref" elements.
        insertSubFolders(portfolio, portfolioNode);
     
        insertProjectRefs(portfolio, portfolioNode);

    }

    private void insertSubFolders(GenericFolder parent, Node parentNode) {
        
        Node node = null;

        // Folders recurse, so the XML nesting matches the item tree; files get their attributes
        // but no children. Each child's own attr elements come right after its element is created.
        for (GenericItem child : (Collection<GenericItem>)parent.getContents()) {
            node = null;
            if (child.isFolder()) {
                node = ProjectDOM.insertNode(document, parentNode, Portfolio.TAG_FOLDER,
                    Portfolio.KEY_NAME, child.getName());
                insertAttrs(child, node);
                insertSubFolders((GenericFolder) child, node);  // Recurse
            } else {
                node = ProjectDOM.insertNode(document, parentNode, Portfolio.TAG_FILE,
                    Portfolio.KEY_NAME, child.getName());
                insertAttrs(child, node);
            }
        }
    }

    private void insertProjectRefs(Portfolio portfolio, Node parentNode) {
        
        String relativePath;
        
        Project[] projectArray = portfolio.getProjects();
        for (int i = 0; i < projectArray.length; i++) {
            ProjectDescriptor projDesc = projectArray[i].getDescriptor();
            
            // Projects without a descriptor are left out of the document.
            if (projDesc != null) {
                // Take the project path and reduce the path relative to the portfolio dir.
                relativePath = ProjectUtil.deriveRelativePath(portfolio.getAbsolutePath(), projDesc.getName());
                Node node = ProjectDOM.insertNode(document, parentNode, Portfolio.TAG_PROJECTREF, 
                    Portfolio.KEY_NAME, relativePath);
                insertAttrs(projDesc, node);
            }
        }
    }
    
    private void insertAttrs(GenericItem item, Node node) {
        Properties props = item.getProperties();
        if (props != null) {
            for (Iterator i = props.keySet().iterator(); i.hasNext(); ) {
                Object key = i.next(); 
                // The following node properties should not be persisted.
                if (key.equals("rootDir")) {
                    continue;
                }
                // Each value is cast to String, so every stored property value must be a String.
                // For example, key "k" with value "v" becomes an attr element with name="k" and
                // stringvalue="v".
                String value = (String)props.get(key);
                Node attr = ProjectDOM.insertNode(document, node, Portfolio.TAG_ATTR,
                    Portfolio.KEY_NAME, (String)key);
                ((Element)attr).setAttribute(Portfolio.KEY_STRINGVALUE, value);
            }
        }
    }


}
