/*
 * Models a library as four lists of symbolic paths (class, source, documentation and dependency)
 * and moves them to and from an XML definition file. loadDefinitionFile parses the file, takes the
 * name from the root element's name attribute and passes each class, source, documentation and
 * dependency child to loadPaths. loadPaths turns path elements into SymbolicPath objects that
 * carry action_copy and action_classpath flags. writeDefinitionFile goes the other way through the
 * inner writer, which folds those flags back into a comma-separated action attribute. Static
 * helpers read and set the per-path flags and build definition-file locations in project, user and
 * tools scope, and a status property marks the reference as locked.
 */
package com.sun.rave.project.model;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents a library reference
 */
public class LibraryReference extends Reference {

    /**
     * Shared by every instance and returned unchanged by getType.
     */
    private static final ReferenceType type = ReferenceType.LIBRARY;
    
    public static final String FILE_EXTENSION = "xml";
    
    // XML Tag names
    public static final String TAG_LIBRARY   = "library";
    public static final String TAG_NAME      = "name";
    public static final String TAG_CLASS     = "class";
    public static final String TAG_PATH      = "path";
    public static final String TAG_SOURCE    = "source";
    public static final String TAG_DOCUMENTATION   = "documentation";
    public static final String TAG_DEPENDENCY = "dependency";
    
    /**
     * The action attribute of a path element holds a comma-separated mix of the copy and classpath
     * words, e.g. "classpath,copy"; the writer always puts classpath first.
     */
    public static final String TAG_ACTION           = "action";
    public static final String TAG_COPY             = "copy";
    public static final String TAG_CLASSPATH        = "classpath";
    
    /**
     * setLock stores VALUE_REQUIRED under this key, and isLocked accepts only that exact value.
     */
    public static final String TAG_STATUS           = "status";

    /**
     * These hold the same strings as ACTION_COPY and ACTION_CLASSPATH; they are the property keys
     * loadPaths builds as "action_" plus a word from the action attribute.
     */
    public static final String TAG_ACTION_COPY      = "action_copy";
    public static final String TAG_ACTION_CLASSPATH = "action_classpath";
    
    public static final String ACTION_COPY          = "action_copy";
    public static final String ACTION_CLASSPATH     = "action_classpath";
    
    /**
     * The string values stored as action flags on each SymbolicPath; only VALUE_TRUE counts as
     * set.
     */
    public static final String VALUE_TRUE           = "true";
    public static final String VALUE_FALSE          = "false";
    
    public static final String VALUE_REQUIRED      = "required";
    

    /**
     * Each list holds SymbolicPath objects; the capacities only pre-size the lists, and all four
     * start empty.
     */
    private ArrayList classPaths = new ArrayList(3);
    private ArrayList sourcePaths = new ArrayList(1);
    private ArrayList documentationPaths = new ArrayList(1);
    private ArrayList dependencyPaths = new ArrayList(1);

    public LibraryReference(String name, GenericItem folder) {
        super(name, folder);
        setDisplayName(name);
    }
    
    /**
     * The given lists are stored as they are, not copied, so the caller and this reference share
     * them; dependencyPaths keeps its empty initial list.
     */
    public LibraryReference(String name, GenericItem folder, ArrayList classPaths,
        ArrayList documentationPaths, ArrayList sourcePaths) {
        
        this(name, folder);
        
        this.classPaths = classPaths;
        this.documentationPaths = documentationPaths;
        this.sourcePaths = sourcePaths;
        
    }
    
    /**
     * Copies by reference: afterwards this object and ref share the same four lists, so an add or
     * remove through either shows in both. A Reference that is not a LibraryReference is ignored
     * and leaves this object unchanged.
     */
    public void copyFrom(Reference ref) {
        if (ref instanceof LibraryReference) {
            LibraryReference libRef = (LibraryReference)ref;
            this.classPaths = libRef.classPaths;
            this.sourcePaths = libRef.sourcePaths;
            this.documentationPaths = libRef.documentationPaths;
            this.dependencyPaths = libRef.dependencyPaths;
            this.setSymbolicPath(libRef.getSymbolicPath());
            this.setName(libRef.getName());
            this.setDisplayName(libRef.getDisplayName());
        }
    }

    public ReferenceType getType() {
        return type;
    }

    /**
     * @return  SymbolicPath[]
     */
    public SymbolicPath[] getClassPaths() {
        // toArray with a typed empty array returns a new SymbolicPath array each call; changing
        // the array leaves the list alone, but its elements are the same SymbolicPath objects held
        // here.
        return (SymbolicPath[])classPaths.toArray(new SymbolicPath[0]);
    }

    /**
     * @return  SymbolicPath[]
     */
    public SymbolicPath[] getDocPaths() {
        // Returns the same contents as getdocumentationPaths.
        return (SymbolicPath[])documentationPaths.toArray(new SymbolicPath[0]);
    }
    
    /**
     * @param symbolicPath
     */
    public void addClassPath(SymbolicPath symbolicPath) {
        classPaths.add(symbolicPath);
    }
    
    public void removeClassPath(SymbolicPath path) {
        // ArrayList.remove drops only the first element equal to path and does nothing when there
        // is none.
        classPaths.remove(path);
    }

    public SymbolicPath[] getSourcePaths() {
        return (SymbolicPath[])sourcePaths.toArray(new SymbolicPath[0]);
    }

    /**
     * @param path
     */
    public void addSourcePath(SymbolicPath path) {
        sourcePaths.add(path);
    }
    
    public void removeSourcePath(SymbolicPath path) {
        sourcePaths.remove(path);
    }

    /**
     * @return  SymbolicPath[]
     */
    public SymbolicPath[] getdocumentationPaths() {
        return (SymbolicPath[])documentationPaths.toArray(new SymbolicPath[0]);
    }
    
    /**
     * @param path
     */
    public void addADocPath(SymbolicPath path) {
        documentationPaths.add(path);
    }

    public void removeDocPath(SymbolicPath path) {
        documentationPaths.remove(path);
    }

    /**
     * @return  SymbolicPath[]
     */
    public SymbolicPath[] getdependencyPaths() {
        return (SymbolicPath[])dependencyPaths.toArray(new SymbolicPath[0]);
    }
    
    /**
     * @param path
     */
    public void addDependency(SymbolicPath path) {
        dependencyPaths.add(path);
    }

    public void removeDependency(SymbolicPath path) {
        dependencyPaths.remove(path);
    }
    
    /**
     * Action flags live as properties on the SymbolicPath itself under keys such as ACTION_COPY;
     * adding stores "true" and removing deletes the key.
     */
    public static void addPathAction(SymbolicPath symbolicPath, String action) {
        symbolicPath.setProperty(action, VALUE_TRUE);
    }

    public static void removePathAction(SymbolicPath symbolicPath, String action) {
        symbolicPath.removeProperty(action);    
    }
    
    public static String getPathAction(SymbolicPath symbolicPath, String action) {
        return symbolicPath.getProperty(action);
    }
    
    /**
     * Only the exact string "true" counts; a missing key, or the "false" that loadPaths sets by
     * default, gives false.
     */
    public static boolean isPathAction(SymbolicPath symbolicPath, String action) {
        String val = getPathAction(symbolicPath, action);
        return (val == null) ? false : val.equals(VALUE_TRUE);
    }
    
    /**
     * A null name yields the references directory itself; a name such as "foo" yields
     * {project.home}/ plus the references root plus /foo.xml. The braces placeholder is left for
     * SymbolicPath to resolve.
     */
    public static SymbolicPath formPathInProjectScope(String name) {
        if (name == null) {
            return new SymbolicPath("{project.home}" + "/" + Project.getReferencesRoot());
        } else {
            return new SymbolicPath("{project.home}" + "/" + Project.getReferencesRoot() + "/" + name + "." + LibraryReference.FILE_EXTENSION);
        }
    }    
    
    public static SymbolicPath formPathInUserScope(String name) {
        if (name == null) {
            return new SymbolicPath("{user.home}" + "/" + "lib" + "/" + "references");
        } else {
            // For example, name "foo" gives {user.home}/lib/references/foo.xml.
            return new SymbolicPath("{user.home}" + "/" + "lib" + "/" + "references" + "/" + name + "." + LibraryReference.FILE_EXTENSION);
        }
    }    
    
    public static SymbolicPath formPathInToolsScope(String name) {
        if (name == null) {
            return new SymbolicPath("{tools.home}" + "/" + "lib" + "/" + "references");
        } else {
            return new SymbolicPath("{tools.home}" + "/" + "lib" + "/" + "references" + "/" + name + "." + LibraryReference.FILE_EXTENSION);
        }
    }
    
    public void setLock(boolean value) {
        if (value) {
            setProperty(LibraryReference.TAG_STATUS, LibraryReference.VALUE_REQUIRED);
        } else {
            removeProperty(LibraryReference.TAG_STATUS);
        }
    }
    
    public boolean isLocked() {
        // The default "" makes an unset status read as unlocked instead of failing on null.
        return this.getProperty(LibraryReference.TAG_STATUS, "").equals(VALUE_REQUIRED) ? true : false;
    }

    public  void loadDefinitionFile(SymbolicPath symbolicPath) throws IOException, DOMException {
        
        // Resolves against the owning folder, which must be a Project or the cast throws
        // ClassCastException.
        loadDefinitionFile((Project)getProjectFolder(), symbolicPath);
        
    }
    
    
    public void loadDefinitionFile(Project project, SymbolicPath symbolicPath) throws IOException, DOMException {
        
        File file = new File(symbolicPath.getResolvedPath(project));
        
        Node library;

        // A missing file throws IOException before the name, display name or symbolic path is
        // changed.
        if (file.exists()) {
            library = ProjectDOM.parse(file.getAbsolutePath()).getDocumentElement();
            // getAttr returns "" when the root has no name attribute, so the name then becomes
            // empty.
            setName(getAttr(library, TAG_NAME));
            setDisplayName(getName());
            setSymbolicPath(symbolicPath);
        } else {
            throw new IOException("Library reference file " + file.getAbsolutePath() + " does not exist");
        }

        // Children matching none of the four tags, such as whitespace text nodes, are skipped.
        // Loaded paths are appended to whatever the lists already hold, since nothing clears them
        // first.
        NodeList children = library.getChildNodes();

        if (children != null) {
            
            for (int i = 0; i < children.getLength(); i++) {
                
                Node child = children.item(i);
                String nodeName = child.getNodeName();
                
                if (nodeName.equals(TAG_CLASS)) {
                    
                    loadPaths(child.getChildNodes(), classPaths);
                    
                } else if (nodeName.equals(TAG_SOURCE)) {
                    
                    loadPaths(child.getChildNodes(), sourcePaths);
                    
                } else if (nodeName.equals(TAG_DOCUMENTATION)) {
                    
                    loadPaths(child.getChildNodes(), documentationPaths);
                    
                } else if (nodeName.equals(TAG_DEPENDENCY)) {
                    
                    loadPaths(child.getChildNodes(), dependencyPaths);
                    
                }
            }
            
        }

    }

    /**
     * Handles only path children with a name attribute: each becomes a new SymbolicPath with both
     * action flags set to "false". Then every word of the action attribute sets "action_" plus
     * that word to "true". For example, action="classpath,copy" sets action_classpath and
     * action_copy to "true".
     */
    private void loadPaths(NodeList nodes, ArrayList paths) throws DOMException {
        
        String pathValue;        
        Node node = null;
        SymbolicPath symbolicPath = null;
        
        for (int j = 0; j < nodes.getLength(); j++) {
            node = nodes.item(j);
            if (node.getNodeName().equals(TAG_PATH)) {
                pathValue = getAttr(node, TAG_NAME);
                if (pathValue != null) {
                    symbolicPath = new SymbolicPath(pathValue);
                    // The list holds the same object, so the properties set after the add still
                    // show through the list.
                    paths.add(symbolicPath);
                    symbolicPath.setProperty(ACTION_COPY, VALUE_FALSE);
                    symbolicPath.setProperty(ACTION_CLASSPATH, VALUE_FALSE);
                    pathValue = getAttr(node, TAG_ACTION);
                    if (pathValue != null) {
                        String[] actions = pathValue.split(",");
                        for (int k = 0; k < actions.length; k++) {
                            symbolicPath.setProperty("action_" + actions[k], VALUE_TRUE);
                        }
                    }
                }
            }
        }
        
    }
    
    /**
     * Returns the attribute's value, or "" when the node has no attributes, lacks this attribute,
     * or reading the value throws.
     */
    private String getAttr(Node node, String name) {
        String value = ""; 

        NamedNodeMap attrs = node.getAttributes();
        if (attrs != null) {
            Node attr = attrs.getNamedItem(name);
            if (attr != null) {
                try { 
                    value = attr.getNodeValue();
                } catch (Exception ex) {
                    ; // Bail with default value.
                }
            } 
        }
        return value;
    }
    
    /**
     * The path is resolved against the owning project, and missing parent directories are created.
     * An existing file is replaced by the new document.
     */
    public void writeDefinitionFile(SymbolicPath symbolicPath) {
        // The writer builds the whole document in its constructor, so it is complete as soon as it
        // is created.
        AbstractWriter writer = new LibRefProjectWriter(this);
        File file = new File(symbolicPath.getResolvedPath((Project)getProjectFolder()));
        file.getParentFile().mkdirs();
        ProjectDOM.writeXml(file.getAbsolutePath(), writer.getDocument());
    }
    
    
    /**
     * Class that saves the library reference to an xml file.
     * Implements AbstractWriter
     */
    private class LibRefProjectWriter implements AbstractWriter {
        
        private Document document = null;
        private Node stackNode = null;
        
        /**
         * Builds the document at once; getDocument then returns that same Document on every call.
         */
        public LibRefProjectWriter(LibraryReference libRef) {
            document = ProjectDOM.createDocument();
            insertRef(libRef);
        }
        
        public Document getDocument() {
            return document;
        }
        
        /**
         * The name comes from libRef, but the four lists are the enclosing instance's fields;
         * writeDefinitionFile passes this, so both are the same object. Groups are written in the
         * fixed order class, source, documentation, dependency.
         */
        private void insertRef(LibraryReference libRef) {
            
            Node library = ProjectDOM.insertNode(document, document, TAG_LIBRARY, TAG_NAME, libRef.getName());
            
            insertPaths(library, TAG_CLASS, classPaths);
            insertPaths(library, TAG_SOURCE, sourcePaths);
            insertPaths(library, TAG_DOCUMENTATION, documentationPaths);
            insertPaths(library, TAG_DEPENDENCY, dependencyPaths);
            
        }
        
        private void insertPaths(Node parentNode, String tagname, ArrayList pathList) {
            
            // A group element is written even when its list is empty, which gives an element with
            // no path children.
            Node pathsNode = ProjectDOM.insertNode(document, parentNode, tagname);
            Node pathNode;
            SymbolicPath path;
            String value;
            
            for (int i = 0; i < pathList.size(); i++) {
                pathNode = ProjectDOM.insertNode(document, pathsNode, TAG_PATH);
                path = (SymbolicPath)pathList.get(i);
                value = "";
                // Flags are read with default "false". If both are true the result is
                // "classpath,copy", if only copy is true it is "copy", and if neither is true no
                // action attribute is written, which loadPaths reads back as both flags false.
                if (path.getProperty(ACTION_CLASSPATH, VALUE_FALSE).equals(VALUE_TRUE)) {
                    value = TAG_CLASSPATH;
                }
                if (path.getProperty(ACTION_COPY, VALUE_FALSE).equals(VALUE_TRUE)) {
                    if (!value.equals("")) {
                        value += ",";
                    }
                    value += TAG_COPY;
                }
                
                if (!value.equals("")) {
                    ((Element)pathNode).setAttribute(TAG_ACTION, value);
                }
                
                ((Element)pathNode).setAttribute(TAG_NAME, path.getSymbolicPath());
            }
            
        }
        
    }
    
    
}
