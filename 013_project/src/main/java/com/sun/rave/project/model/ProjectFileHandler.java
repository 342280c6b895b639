package com.sun.rave.project.model;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Stack;

import org.openide.xml.EntityCatalog;
import org.openide.xml.XMLUtil;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/** Implements a FileHandler which user SaxXML parser to
 *  create a ProjectFolder hierarchy. It does this by
 *  recording the SAX parse events and building objects
 *  as directed in the file.
 */
public class ProjectFileHandler extends DefaultHandler
        implements FileHandler {
    
    private Stack       stack       = null;
    private Project     project     = null;
    private boolean     skipRemainder = false;
    /**
     * These lists are handed out by reference through the getters and cleared at the start of
     * every readData.
     */
    private ArrayList   libRefs     = new ArrayList(3);
    private ArrayList   pkgRoots    = new ArrayList(3);
    private String 	rootDir 	= null;
    private Properties  props       = null;
    
    /**
     * creates a new instance
     */
    public ProjectFileHandler(Properties props) {
        super();
        
        // A null argument is replaced with empty Properties so that handleFolder can always call
        // getProperty.
        if (props == null) props = new Properties();
        this.props = props;
    }
    
    /**
     *  Reads Project from the specified Resource.
     *
     *  @param    is the resource to read an Template from
     *  @param    fn Template file location (used for building relative paths)
     *  @return the created Project
     *  @throws   SAXException if an error occurs during parsing
     *  @throws   IOException if an error occurs during parsing
     */
    public ProjectFolder readData(InputStream is, File fn) throws SAXException, IOException {
        // get the root directory (this is in the parent folder of the
        // directory where this template file is stored ...)
        rootDir = fn.getParentFile().getParentFile().getAbsolutePath();
        
        // initialize our stack and project objects
        stack = new Stack();
        // All parse state is reset here so one handler can read several files one after another.
        project = null;
        skipRemainder = false;
        libRefs.clear();
        pkgRoots.clear();
        
        // parse the file
        XMLReader r = getXMLParser();
        // The root element must be "project". Otherwise project stays null and setDescriptor
        // fails.
        r.parse(new InputSource(is));
        
        // create the descriptor
        project.setDescriptor(new ProjectDescriptor(fn.getAbsolutePath(), project));
        
        // return the new project
        return project;
    }
    
    /**
     * Returns the ArrayList of library references
     */
    public ArrayList getLibRefs() {
        return libRefs;
    }
    
    /**
     * Return the package roots
     * @return the pacakge roots in an ArrayList
     */
    public ArrayList getPkgRoots() {
        return pkgRoots;
    }
    
    // create the parser
    private XMLReader getXMLParser() throws SAXException {
        XMLReader parser = XMLUtil.createXMLReader();
        parser.setContentHandler(this);
        // DefaultHandler's error handling ignores recoverable errors, and a fatal error throws.
        parser.setErrorHandler(this);
        // DTDs and other entities are resolved through the IDE's entity catalog.
        parser.setEntityResolver(EntityCatalog.getDefault());
        return parser;
    }
    
    // --- implementation of ContentHandler
    
    public void startElement(String uri,
            String lname,
            String name,
            Attributes atts) throws SAXException {
        // Each accepted element pushes exactly one object, so the single pop in endElement keeps
        // the stack balanced. "attr" and "packageRoot" push their parent again for the same
        // reason.
        Object el = null;
        
        // Anything after the closing project tag is ignored, including unknown tags.
        if (skipRemainder) return;
        
        if ("project".equals(name)) {
            el = handleProject(atts);
        } else if ("folder".equals(name)) {
            el = handleFolder(atts);
        } else if ("profile".equals(name)) {
            el = handleProfile(atts);
        } else if ("reference".equals(name)) {
            el = handleReferences(atts);
        } else if ("file".equals(name)) {
            el = handleFile(atts);
        } else if ("attr".equals(name)) {
            el = handleAttr(atts);
        } else if ("packageRoot".equals(name)) {
            el = handlePackageRoot(atts);
        }
        if (el != null) {
            stack.push(el);
        } else {
            // Any unrecognised tag, or a handler that returns null, aborts the whole parse.
            throw new SAXException("Illegal tag in Project file: " + name);
        }
    }
    
    // only thing on stack is ignored
    private Object handleProject(final Attributes atts) {
        String type = atts.getValue("type");
        String ProjectName = atts.getValue("name");
        // create a project of the right type
        if (type.equals(ProjectType.WEBAPP.getName())) {
            project = new WebAppProject(ProjectName, null);
        } else {
            project = new Project(ProjectName, null);
        }
        project.setType(type);
        // This is the grandparent of the file being read. createFromTemplate replaces it with the
        // real project root.
        project.setAbsolutePath(rootDir);
        return project;
    }
    
    // pretty straightforward. GenericFolder(name, parent)
    // parent comes from the stack. If the name contains the { } characters then
    // we have to splt out the module folders
    private Object handleFolder(final Attributes atts) {
        Object ret = null;
        GenericFolder gFolder = (GenericFolder)stack.peek(),
                folder = null;
        
        // First, look for tokens in the form {token}
        String name = atts.getValue("name");
        // The token runs from the first '{' to the last '}'. Text outside the braces is dropped.
        int begIdx = name.indexOf('{');
        int endIdx = name.lastIndexOf('}');
        
        if (begIdx >= 0 && endIdx >= 0) { // we have a module folder token
            String target = name.substring(begIdx + 1, endIdx);
            String dirs = props.getProperty(target);
            // Dots and slashes both separate levels. If the property is "com.acme.web", three
            // nested folders are built: com, acme and web.
            String[] dirArray = dirs.replace('.', '/').split("/");
            // The deepest folder is returned and pushed, so nested elements land inside "web".
            folder = createSubFolder(dirArray, 0, gFolder);
        } else {
            folder = new GenericFolder(atts.getValue("name"), gFolder);
            gFolder.addItem(folder);
        }
        
        return folder;
    }
    
    // create a sub folder using the given name and path. Recurse if needed
    private GenericFolder createSubFolder(String[] pathArr, int depth, GenericFolder pFolder) {
        // depth is post-incremented, so the name at the current index is used and the next call
        // gets the following index. pathArr must have at least one element.
        GenericFolder folder = new GenericFolder(pathArr[depth++], pFolder);
        pFolder.addItem(folder);
        
        if (depth < pathArr.length)
            return createSubFolder(pathArr, depth, folder);
        else
            return folder;
    }
    
    // simple - just use the name - parent will be Project
    private Object handleProfile(final Attributes atts) {
        // first add the profile to the Project
        Project proj = (Project)stack.peek();
        Profile prof = new Profile(atts.getValue("name"), proj);
        proj.addProfile(prof);
        
        // return the profile
        return prof;
    }
    
    // get the Reference type - if library reference then create it and add to list.
    // Datasource, webservice and project references yield no reference. Parent will be Project
    private Object handleReferences(final Attributes atts) {
        LibraryReference ref = null;
        // Only a Project is expected on top of the stack, so a reference must sit directly inside
        // project.
        Project proj = (Project)stack.peek(); // should be on the stack
        String type = atts.getValue("type");
        String refName = atts.getValue("name");
        
        // some simple types first
        if (type.equals(ReferenceType.LIBRARY.getName())) {
            ref = new LibraryReference(refName, proj);
        } else if (!type.equals(ReferenceType.DATASOURCE.getName()) &&
                !type.equals(ReferenceType.WEBSERVICE.getName()) &&
                !type.equals(ReferenceType.PROJECT.getName())) {
            // default ... treat it like a library reference
            ref = new LibraryReference(refName, proj);
        }
        
        // add it to the list (if it was not null)
        if (ref != null)
            libRefs.add(ref);
        
        // return the new object, or a detached folder that takes the skipped reference's own
        // attrs, so the matching endElement pop stays balanced
        return (ref != null) ? ref : new GenericFolder(refName, null);
    }
    
    // simple - just use the name - parent will be GenericFolder
    private Object handleFile(final Attributes atts) {
        // get the top of the stack
        GenericFolder gFolder = (GenericFolder)stack.peek();
        GenericFile file = new GenericFile(atts.getValue("name"), gFolder);
        gFolder.addItem(file);
        
        // return the file
        return file;
    }
    
    private Object handleAttr(final Attributes atts) {
        // get the current object and add the attribute to it.
        GenericItem item = (GenericItem)stack.peek();
        // The attribute is stored on whatever item is on top of the stack. A missing "stringvalue"
        // stores null.
        item.setProperty(atts.getValue("name"), atts.getValue("stringvalue"));
        return item;
    }
    
    // this just pulls out the name attribute and adds it to the main package roots List
    private Object handlePackageRoot(final Attributes atts) {
        Project proj = (Project)stack.peek(); // should be on the stack
        
        // just store the name in the list
        pkgRoots.add(atts.getValue("name"));
        
        // The project is returned to be pushed again, so the matching endElement pop leaves the
        // stack unchanged.
        return proj;
    }
    
    // pop the entry pushed for this element; stop processing once the project element closes
    public void endElement(final String uri, final String name,
            final String name2) throws SAXException {
        if (skipRemainder) return;
        
        stack.peek();
        // The project element's own entry is popped before skipRemainder is set.
        stack.pop();
        
        // name2 is the qualified name, the same value startElement compares against.
        if (name2.equals("project"))
            skipRemainder = true;
    }
}
