package com.sun.rave.project;

import com.sun.rave.project.model.AbstractWriter;
import com.sun.rave.project.model.ProjectDOM;
import com.sun.rave.project.model.ProjectDescriptor;

import java.io.File;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Encapsulates the persistence of the most recently used projects list.
 */
public class ProjectMRU {

    /**
     * Default size of the stack.  This is used as the default
     * capacity when reading the persistence file that defines the
     * stack.
     */
    public static final int DEFAULT_CAPACITY = 10;
    
    /**
     * The name of the Listing stack entry in the XML Persistence
     * file.
     */
    public static final String TAG_MRU = "mru";

    /**
     * The name of a project entry in the XML Persistence
     * file.
     */
    public static final String TAG_PROJECT = "project";
    
    /**
     * The name of the attribute for the maximum number of elements in
     * the stack.
     */
    public static final String KEY_MAXELEMENTS = "maxElements";

    /**
     * The name of the display name attribute for a Project recorded
     * in the stack.
     */
    public static final String KEY_DISPLAYNAME = "displayName";

    /**
     * The name of the attribute that records the absolute path to a
     * Project description.
     */
    public static final String KEY_PATHNAME = "pathName";

    /**
     * The static instance of the MRU.
     */
    private static ProjectMRU instance = null;
    
    /**
     * The listeners for events.
     */
    private static EventListenerList listeners = new EventListenerList();

    /**
    * A single event to be used repeatedly for {@link ChangeListener} notifications
    * (once an instance is created via first call  
    * to {@link #fireMRUChange()}, the instance is never null).
    */
    private static ChangeEvent changeEvent = null;

    /**
     * The stack used to store MRU listings.
     */
    private MruStack stack = null;
    
    /** Creates a new instance of the MRU. */
    private ProjectMRU() {
	// Loading happens in the constructor, so the first static call reads the settings file.
	loadMRU();
    }
    
    /**
     * Returns the single instance of the MRU.
     *
     * @return ProjectMRU
     */
    private static ProjectMRU getInstance() {
	if(instance == null) {
	    instance = new ProjectMRU();
	}
	return instance;
    }
    
  
        
    /**
     * Add the specified listing entry to the MRU, replacing any entry
     * with the same path.
     *
     * @param pe The listing entry to be added
     */
    public static void add(ProjectDescriptor pe) {
        ProjectDescriptor[] pa = getList();
        for (int i=0; i<pa.length; i++) {
            final ProjectDescriptor tmpDescriptor = pa[i];
            if (tmpDescriptor.getAbsolutePath().equals(pe.getAbsolutePath())) {
                // Any existing entry with the same path is removed first so a project appears only
                // once and moves to the top when re-added.
                getInstance().stack.remove(tmpDescriptor);
            }
        }
        
        getInstance().stack.add(pe);
        // Only add saves; remove and removeAll change the list in memory only.
        save();
        fireMRUChange();
    }

    
    public static void removeAll() {
            getInstance().stack.removeAll();
            fireMRUChange();
    }
    
    
    /**
     * Removes a listing entry.
     *
     * @param pd the project descriptor
     */
    public static void remove(ProjectDescriptor pd) {
        getInstance().stack.remove(pd);
        fireMRUChange();
    }
    
    
    /**
     * Returns a  populated array of ProjectDescriptor
     * @return an array of ProjectDescriptor
     */
    public static ProjectDescriptor[] getList() {
        ProjectDescriptor[] proj = (ProjectDescriptor[])getInstance().stack.getList(new ProjectDescriptor[0]);
        return proj;
    }
    
    
    /**
     * Adds the specified <code>ChangeListener</code> to the listener list 
     *
     * @param l The <code>ChangeListener</code> to be added
     */
    final public static synchronized void addChangeListener(ChangeListener l) {
        listeners.add(ChangeListener.class, l);
    }
    
    
    
    /**
     * Removes the specified <code>ChangeListener</code> from the listener list 
     *
     * @param l The <code>ChangeListener</code> to be removed
     * 
    */
    final public static synchronized void removeChangeListener(ChangeListener l) {
        listeners.remove(ChangeListener.class, l);
    }
    
 

   /**
    * fire a {@link ChangeEvent} to all {@link ChangeListener}s 
    */
	public synchronized static void fireMRUChange() {
		// Guaranteed to return a non-null array
		Object[] listeners = ProjectMRU.listeners.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length-2; i>=0; i-=2) {
                    if ( listeners[i] == ChangeListener.class) {
				if (changeEvent == null) {
                                    // The event is created lazily because the source is the
                                    // singleton, which may not exist yet when the class loads.
                                    changeEvent = new ChangeEvent(ProjectMRU.getInstance());
				}
				((ChangeListener)listeners[i+1]).stateChanged(changeEvent);
			}
		}
	}


        /**
         * Gets the capacity of the MRU.
         *
         * @return The capacity of the stack
         */
        public static int getSize() {
            return getInstance().stack.getSize();
        }

    
    
    /**
     * Prints the list of ProjectDescriptors.
     */
    public static void dump() {
        ProjectDescriptor[] pa = getList();
        for (int i=0; i<pa.length; i++ ) {
             final ProjectDescriptor tmpDescriptor = pa[i];
             ProjectUtil.println("MRU["+i+"] = "+tmpDescriptor.getDisplayName()+" - "+tmpDescriptor.getAbsolutePath());
        }
    }
    
    
    
    
    /**
     * Get path to the XML persistence file that stores the contents
     * of the stack.
     *
     * @return The path to the XML file
     */
    private static String getSettingsFileName() {
        // The file is named "MRUproject.xml" inside a "project" folder under the netbeans.user
        // directory.
        return System.getProperty("netbeans.user") +
	    File.separator +
	    "project" +
	    File.separator +
            "MRU"+
            "project.xml";
    }

    /**
     * Load the contents of the stack from the XML based persisted
     * state of the stack.
     */
    private void loadMRU()  {
        // If the file does not exist, the stack starts empty with
        // the default capacity.
        File mruFile = new File(getSettingsFileName());
        
        int newCapacity = DEFAULT_CAPACITY;
        NodeList listingNodes = null;
        
        Document document = mruFile.exists() ? ProjectDOM.parse(mruFile.getAbsolutePath()) : null;
        // A file that fails to parse leaves an empty stack with the default capacity.
        if (document != null) {
            Element rootElement = document.getDocumentElement();
            
            // Determine the maximum capacity of the stack.  By
            // default, this is the default capacity as expressed by
            // DEFAULT_CAPACITY.  Otherwise, we use whatever value
            // was saved in the saved file.
            
            NamedNodeMap attrs = rootElement.getAttributes();
            String attribute = getNamedItem(attrs, KEY_MAXELEMENTS);
            // A missing attribute reads as "" and keeps the default; a non-numeric value throws
            // NumberFormatException.
            if ( !attribute.equals("") ) {
                newCapacity = Integer.parseInt(attribute);
            }
            
            // Store the top level child nodes; the project entries
            // among them are picked out below.
            
            listingNodes = rootElement.getChildNodes();
        }
        
        // Create the stack on which we will store the listings.  In
        // addition, store any listings that were loaded from the
        // persisted file.
        stack = new MruStack(newCapacity);
        if ( listingNodes != null ) {
            for (int i=0; i<listingNodes.getLength(); i++) {
                String pathName = "";
                String displayName = "";
                Node currentNode = listingNodes.item(i);
                // Only project elements are read; text and other child nodes are skipped.
                if (currentNode.getNodeName().equals(TAG_PROJECT)) {
                    NamedNodeMap attrs = currentNode.getAttributes();
                    if (attrs != null) {
                        displayName = getNamedItem(attrs, KEY_DISPLAYNAME);
                        pathName = getNamedItem(attrs, KEY_PATHNAME);
                    }
                    // Entries are pushed in file order, and the writer emits them last to first,
                    // so reloading keeps the same order.
                    ProjectDescriptor pd = new ProjectDescriptor(pathName, null);
                    pd.setDisplayName(displayName);
                    stack.add(pd);
                }                
            }
        }

    }
    
    /**
     * Returns "" when the attribute is missing or its value cannot be read, never null.
     */
    private String getNamedItem(NamedNodeMap nodeMap, String name) {
        String value = "";
        Node node = nodeMap.getNamedItem(name);
        if (null != node) {
            try {
                value = node.getNodeValue();
            }catch(Exception e) {}
        }
        return value;
    }
    
    
    /**
     * Saves an XML representation of the Listing stack to a file.
     */
    public static void save() {
        final AbstractWriter midp = new MruProjectWriter(getList());
        File file = new File(getSettingsFileName());
        // Creates the settings folder on first save; the old file is replaced.
        file.getParentFile().mkdirs();
        ProjectDOM.writeXml(file.getAbsolutePath(), midp.getDocument());
    }
    
   
    /**
     * Test code: Resets the project MRU.
     *
     * @throws IllegalStateException Thrown if the
     * <code>rave.project.enableTestAPI</code> system property is not set.
     */
    public static void testResetMRU() {
        // Guarded by a system property so tests alone can reset the shared state.
        if (null == System.getProperty("rave.project.enableTestAPI")) {
            throw new IllegalStateException();
        }
        getInstance().stack = new MruStack(DEFAULT_CAPACITY);
        // Replacing the list drops every registered listener.
        listeners = new EventListenerList();
    }
    
    /**
     * Test code:  Loads the MRU.
     */
    public static void testLoadMRU() {
        getInstance().loadMRU();        
    }
    
    
    
    /**
     * Handles persistence of the contents of the stack to the
     * persisted XML based file.
     */
    private static class MruProjectWriter implements AbstractWriter {
        
        /**
         * The root document
         */
        private Document document = null;
        
        /**
         * The root stack node
         */
        private Node stackNode = null;
        
        /**
         * Creates a new instance of ProjectWriter
         * @param projects the array of ProjectDescriptors
         */
        public MruProjectWriter(ProjectDescriptor[] projects) {
            document = ProjectDOM.createDocument();
            insertStack(projects);
        }
        
        /**
         * Get the root document
         *
         * @return The root document.
         */
        public Document getDocument() {
            return document;
        }
        
        /**
         * Inserts the root stack node.
         */
        private void insertStack(ProjectDescriptor[] projects) {
            Node parentNode = document;
            // getSize is the stack's capacity, written as maxElements, so reloading restores the
            // same capacity.
            stackNode = ProjectDOM.insertNode(document, parentNode, TAG_MRU, KEY_MAXELEMENTS, Integer.toString(ProjectMRU.getSize()));
            insertProjects(projects, stackNode);
        }
        
        /**
         * Inserts the project nodes that represent the contents of the
         * stack.
         */
        private void insertProjects(ProjectDescriptor[] projects, Node stackNode) {
            // Written in reverse so that pushing them back in file order on load rebuilds the same
            // stack.
            for(int i = projects.length-1; i >= 0; i--) {
                Element projectElement = (Element) ProjectDOM.insertNode(document, stackNode, TAG_PROJECT);
                projectElement.setAttribute(KEY_DISPLAYNAME, projects[i].getDisplayName());
                projectElement.setAttribute(KEY_PATHNAME, projects[i].getAbsolutePath());
            }
        }
    }

    

}
