/*
 * Keeps a most-recently-used list of template path names in one lazily created shared instance,
 * whose stack is loaded from MRUtemplate.xml under the netbeans.user directory. Every public
 * static method goes through getInstance, so the first call to any of them reads the file. add
 * drops equal entries, pushes the entry and rewrites the file at once. remove and removeAll change
 * only the in-memory stack. The file holds an mru element whose maxElements attribute is passed to
 * the MruStack constructor, with one template child per pathName.
 */
package com.sun.rave.project;

import com.sun.rave.project.model.AbstractWriter;
import com.sun.rave.project.model.ProjectDOM;

import java.io.File;

import javax.swing.event.ChangeEvent;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TemplateMRU {


    public static final int          DEFAULT_CAPACITY    = 20;
    public static final String       TAG_MRU             = "mru";
    public static final String       TAG_TEMPLATE              = "template";
    public static final String       KEY_MAXELEMENTS     = "maxElements";
    public static final String       KEY_PATHNAME= "pathName";
    /**
     * Capacity used when the settings file is missing or cannot be parsed, or when it lacks a
     * non-empty maxElements attribute.
     */
    private static final int         KEY_MAX_ELEMENTS_VALUE = 20;
    private static TemplateMRU         instance   = null;
    private static ChangeEvent       changeEvent = null;

    private MruStack            stack       = null;

    private TemplateMRU() {
        loadMRU();
    }

    private static TemplateMRU getInstance() {
        if (instance == null)
            instance = new TemplateMRU();

        return instance;
    }


    /**
     * add an entry or update so it is on top of the stack
     */
    public static void add(String entry) {

        // Scanning a snapshot array rather than the stack lets entries be removed inside the loop;
        // with [a, b, c] and entry b, b is removed and then added again, so no duplicate is kept.
        String[]  list = getList();

        for (int index = 0; index < list.length; index++) {
            String element = list[index];
            if (element.equals(entry)) {
                getInstance().stack.remove(element);
            }
       }
       getInstance().stack.add(entry);
       // Only add writes the file itself; remove and removeAll leave the file unchanged until the
       // next save.
       save();

    }


    /**
     * remove all the entries
     */
    public static void removeAll() {
        getInstance().stack.removeAll();
    }

    /**
     * remove a particular entry
     */
    public static void remove(String entryName) {
        getInstance().stack.remove(entryName);
    }

    /**
     * get the complete list as an array
     */
    public static String[] getList() {
        return (String[]) getInstance().stack.getList(new String[0]);
    }

    /**
     * query the maximum size of the stack
     */
    public static int getSize() {
        return getInstance().stack.getSize();
    }


    /**
     * debugging aid
     */
    public static void dump() {
        String[] stackEntries = getList();

        for (int index = 0; index < stackEntries.length; index++) {
            ProjectUtil.println("MRU[" + index + "] = " + stackEntries[index]);
        }
    }


    /**
     * Both loading and saving build this path from the netbeans.user system property.
     */
    private static String getSettingsFileName() {

        return System.getProperty("netbeans.user") +
                File.separator + "project" + File.separator + "MRUtemplate.xml";

    }


    private void loadMRU() {
        String                  pathName     = "";
        File                    settingsFile= null;
        Document                document    = null;
        NamedNodeMap            map         = null;
        Node                    root        = null;
        int maxElements = KEY_MAX_ELEMENTS_VALUE;
        NodeList                childList   = null;

        // load the settings
        settingsFile = new File(getSettingsFileName());

        // A missing file leaves childList null, giving an empty stack with the default capacity.
        if (settingsFile.exists()) {
            // parse the project data file
            document = ProjectDOM.parse(settingsFile.getAbsolutePath());

            // A file that fails to parse leaves an empty stack with the default capacity.
            if (document == null) {
                stack = new MruStack(maxElements);
                return;
            }

            root = document.getDocumentElement();
            map = root.getAttributes();

            // getNamedItem returns an empty string when the attribute is absent or its value
            // cannot be read, which keeps the default of 20.
            pathName = getNamedItem(map, KEY_MAXELEMENTS);
            if (pathName.equals("") == false)
                maxElements = Integer.parseInt(pathName);

            childList = root.getChildNodes();
        }

        // create the stack
        stack = new MruStack(maxElements);


        // fill the elements in the stack
        if (childList != null) {
            String                  name        = "";
            Node                    node        = null;
            NodeList                children    = childList;

            // Child nodes include text nodes, whose names never equal template, so only template
            // elements add entries, in document order.
            for (int j = 0; j < children.getLength(); j++) {
                name = "";
                // pathName is reset on each pass, so a template element without a pathName
                // attribute adds an empty string to the stack.
                pathName = "";
                node = children.item(j);


                name = node.getNodeName();

                if (name.equals(TAG_TEMPLATE)) {
                    map = node.getAttributes();

                    if (map != null)
                        pathName = getNamedItem(map, KEY_PATHNAME);

                    stack.add(pathName);
                }
            }
        }
    }


    private String getNamedItem(NamedNodeMap map, String name) {
        String  value   = "";
        Node    node    = null;

        node = map.getNamedItem(name);
        if (node != null) {
            try {
                value = node.getNodeValue();
            } catch (Exception exception) {}
        }

        return value;
    }


    /**
     * Calling this forces the instance, and so a load, if none exists yet, before the list is
     * serialized through MruProjectWriter.
     */
    public static void save() {

        AbstractWriter  projectWriter= null;
        File            settingsFile= null;


        projectWriter = new MruProjectWriter(getList());
        settingsFile = new File(getSettingsFileName());
        // The project directory may not exist yet; the old file is replaced by the new document.
        settingsFile.getParentFile().mkdirs();

        ProjectDOM.writeXml(settingsFile.getAbsolutePath(), projectWriter.getDocument());
    }



    /**
     * Without the rave.project.enableTestAPI system property the call throws
     * IllegalStateException; the new empty stack is not saved.
     */
    public static void testResetMRU() {
        if (System.getProperty("rave.project.enableTestAPI") == null)
                throw new IllegalStateException();

        getInstance().stack = new MruStack(DEFAULT_CAPACITY);
    }


    /**
     * Rereads the settings file into a new stack, discarding unsaved in-memory changes, with no
     * property check.
     */
    public static void testLoadMRU() {
        getInstance().loadMRU();
    }


    /**
     * Builds the DOM that save writes: an mru node under the document carrying getSize() as
     * maxElements, which loadMRU reads back from the root element.
     */
    private static class MruProjectWriter implements AbstractWriter {

        private Document                 document    = null;
        private Node                     stackNode   = null;


        public MruProjectWriter(String[] list) {
                document = ProjectDOM.createDocument();
            insertStack(list);

        }


        public Document getDocument() {
            return document;
        }

        private void insertStack(String[] list) {
            stackNode = ProjectDOM.insertNode(document, document, TAG_MRU, KEY_MAXELEMENTS, Integer.toString(getSize()));
            insertProjects(list, stackNode);
        }


        private void insertProjects(String[] list, Node parent) {
            Element projectNode = null;
            // Entries are appended from the last array element to the first, and loadMRU adds them
            // back in document order; with list [a, b, c] the file holds c, b, a and loading adds
            // c, then b, then a.
            for (int i=list.length-1; i >= 0; i--) {
                projectNode = (Element) ProjectDOM.insertNode(document, parent, TAG_TEMPLATE);
                projectNode.setAttribute(KEY_PATHNAME, list[i]);
            }

        }

    }


}
