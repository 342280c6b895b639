package com.sun.rave.project.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Responsible for writing a Project. Creates the
 * Document to write the project. Begins the recursive insert.
 *
 */
public class ProjectWriter implements AbstractWriter {

    /**
     * Built once in the constructor; each writer instance serializes the project state at
     * construction time.
     */
    private Document document = null;
    // save this instead of recalculating each time
    private Node projectNode = null;

    /** Constructor, calls ProjectDom to get the Document and inserts the project */
    public ProjectWriter(Project project) {
        document = ProjectDOM.createDocument();
        insertProject(project);
    }

    /**
     * Return the Document created by the Constructor.
     */
    public Document getDocument(){
	return this.document;
    }

    /**
     * Begin the recursive process of inserting the pieces into the xml document:
     * project,
     * subfolders and files,
     * profiles,
     * references.
     */
    private void insertProject(Project project) {
        //
        // this holds the identity of the project
        //
        projectNode = ProjectDOM.insertNode(document, document,
                "project", "name", project.getName());
        ((Element) projectNode).setAttribute(
                "type", project.getType().getName());
        //
        // this holds additional attributes of the project
        //
        insertAttrs(project, projectNode);

        // Add the root Elements of project; folders(recursive),references and
        // profiles
        insertSubFolders(project, projectNode);
	insertProfiles(project, projectNode);
	insertReferences(project, projectNode);
    }

    /**
     * Recursively insert the folders and their contents that are found in
     * anything that has a contents collection; started with the root of
     * the project.
     */
    private void insertSubFolders(GenericFolder folder, Node parent) {
	Collection contents = folder.getContents();
	Iterator itr = contents.iterator();

	while (itr.hasNext()) {
	    GenericItem element = (GenericItem) itr.next();

	    Node node = null;

	    // Folders recurse before their own attrs are added, so a folder's attr nodes follow its
	    // child nodes.
	    if (element.isFolder()) {
		node = ProjectDOM.insertNode(document, parent, "folder",
					     "name", element.getName());
		insertSubFolders((GenericFolder)element, node);
	    } else {
		node = ProjectDOM.insertNode(document, parent, "file",
					     "name", element.getName());
	    }
	    insertAttrs(element, node);
	}
    }

    /**
     * Appends all reference nodes to the project xml.
     * If the path of a library reference starts with a root variable
     * like {user.home} then write out its definition file.
     */
    private void insertReferences(Project project, Node parent) {
	Reference refs[] = project.getReferences();
	// -- check for symbolic names
	for (int i = 0; i < refs.length; i++) {
	    Reference ref = refs[i];

	    Node node = ProjectDOM.insertNode(document, parent, "reference",
					      "name", ref.getName());
	    // record the ref type
	    ((Element)node).setAttribute("type", ref.getType().getName());
	    insertAttrs(ref, node);
	    if (ref instanceof LibraryReference) {
		String path = ref.getProperty(Reference.TAG_PATH);
                if (path != null) {
                    // Only library paths beginning with {project.home} or {user.home} get a
                    // definition file; other paths are written as attrs only.
                    if (path.startsWith("{project.home}")) {
                        ((LibraryReference)ref).writeDefinitionFile(
                                    new SymbolicPath(path));

                    } else if (path.startsWith("{user.home}")) {
                        ((LibraryReference)ref).writeDefinitionFile(
                                new SymbolicPath(path));
                    }
                }
            }
        }
    }

    /**
     * Insert all the profile attributes.
     */
    private void insertProfiles(Project p, Node parent) {
        Profile profiles[] = p.getProfiles();

        for (int i = 0; i < profiles.length; i++) {
            Profile profile = profiles[i];
            GenericItem element = (GenericItem) profile;
            Node node = ProjectDOM.insertNode(document, parent, "profile",
					      "name", profile.getName());
            insertAttrs(element, node);
        }
    }

    /**
     * Insert a collection of properties into the Document.
     */
    private void insertAttrs(GenericItem item, Node node) {

        // Every value is cast to String, so a non-String value would raise ClassCastException
        // here.
        Properties p = item.getProperties();

        if (p != null) {

            Iterator names = p.keySet().iterator();

            while (names.hasNext()) {

                String name = (String) names.next();
                String stringValue = (String) p.get(name);

                Node n = ProjectDOM.insertNode(document, node, "attr",
					       "name",
					       name);

                ((Element) n).setAttribute("stringvalue", stringValue);

            }
        }
    }
}
