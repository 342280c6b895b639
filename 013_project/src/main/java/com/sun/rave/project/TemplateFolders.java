package com.sun.rave.project;

import com.sun.rave.project.model.AbstractWriter;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.ProjectDOM;

import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import org.openide.ErrorManager;
import org.openide.util.NbBundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Manage folders to be searched for templates.
 */
public class TemplateFolders {

    /**
     * The properties file name used to identify the folder as a template folder.
     */
    public static final String TEMPLATE_FOLDER_PROPERTIES_FILE = "templatefolder.properties"; //NOI18N

    /**
     * The properties file name holding the properties of a single template.
     */
    public static final String TEMPLATE_PROPERTIES_FILE = "template.properties"; //NOI18N

    /**
     * The file name of the template folder list settings.
     */
    public static final String TEMPLATE_FOLDER_DEFINITION_FILE = "TemplateFolders.xml"; //NOI18N

    /**
     * The tag used for the root element.
     */
    public static final String TAG_TEMPLATE_FOLDERS = "templatefolders"; //NOI18N

    /**
     * The tag used for the project elements.
     */
    public static final String TAG_FOLDER = "folder"; //NOI18N

    /**
     * The key used to store the folder name (path).
     */
    public static final String KEY_PATHNAME = "pathName";    
    
    /**
     * The list of template folder names (paths).
     */
    private static ArrayList folderList = new ArrayList(5);
    
    /**
     * Add a new folder to the list.
     * @param folderName The folder name to add.
     */
    public static void add(String folderName) {
        // The stored list is read first, so the new folder is added to it. Every change is written
        // to the settings file at once; duplicates are not checked, so adding a path twice stores it twice.
        loadFolders();
        folderList.add(folderName);
        save();
        fireChangeEvent();
    }

    /**
     * Remove all folders from the list.
     */
    public static void removeAll() {
        // Only memory is cleared; the settings file stays as it was, so the next getList, add or
        // remove reads the old folders back.
        folderList.clear();
        fireChangeEvent();
    }
    
    /**
     * Remove a folder from the list.
     * @param folderName Folder name to remove.
     */
    public static void remove(String folderName) {
        // Only the first equal entry is removed; the file is rewritten even when nothing matched.
        loadFolders();
        int i = 0;
        for (; i < folderList.size(); i++) {
            if (folderName.equals(folderList.get(i))) {
                break;
            }
        }
        if (i < folderList.size()) {
            folderList.remove(i);
        }
        save();
        fireChangeEvent();
    }
    
    /**
     * Delete a template - it doesn't remove the template folder from the main list!
     * @param file - represents the template folder location
     */
    public static void deleteTemplate(File file) {
        // The folder list is unchanged; listeners are told so views can drop the deleted template.
        ProjectUtil.recursiveDelete(file);
        fireChangeEvent();
    }
    
    /**
     * Get the folder list.
     * @return The String array of folder names.
     */
    public static String[] getList() {
        // The list is reloaded from disk on every call, so unsaved in-memory changes are replaced.
        loadFolders();
        return (String[])folderList.toArray(new String[folderList.size()]);
    }

    /**
     * Helper method to get the file location of the settings.
     */
    private static String getSettingsFileName() {
        // Built from the netbeans.user system property; if it is unset the path starts with the
        // text "null".
        return new StringBuffer()
        .append(System.getProperty("netbeans.user"))
        .append(File.separator)
        .append("project")
        .append(File.separator)
        .append(TEMPLATE_FOLDER_DEFINITION_FILE)
        .toString();
    }

    /** Create a properties object with the template folder locations.
     * If the settings file doesn't exist, the first time a user accesses
     * the template folders list, this code will try to copy the settings
     * file from $NetBeansHome/templates. Otherwise it will not find the
     * folder.
     */
    private static void loadFolders() {
        // On any early return below the list is left empty.
        folderList.clear();
        
        // see if we've got a settings file
        File settings_file = new File(getSettingsFileName());
        
        // On first use the default list shipped under netbeans.home is copied to the user
        // directory, and the user templates folder is created with a title file.
        if (!settings_file.exists()) {
            // look for a template folder list in the new $netbeansroot/templates/ folder
            File template_folders = new File(new StringBuffer()
                    .append(System.getProperty("netbeans.home"))
                    .append(File.separator)
                    .append("templates")
                    .append(File.separator)
                    .append(TEMPLATE_FOLDER_DEFINITION_FILE)
                    .toString());

            if (!template_folders.exists()) {
                // can't find a template folders settings file
                return;
            }
            
            
            else {// found a templates folder list, copy to its new home
                // A failed copy returns with an empty list; the next call will try the copy again.
                try {
                settings_file.getParentFile().mkdirs();
                ProjectUtil.copyFile(template_folders, settings_file);
                
                File folderTemplates = ProjectSettings.getDefault().getUserTemplatesDir();
                // The title file is written only when the user templates folder did not exist yet,
                // so an existing folder is never overwritten.
                if (!folderTemplates.exists()) {
                    // create the user templates folder with its title file
                    PrintWriter w = null;
                    try {
                        folderTemplates.mkdirs();
                        //create mytemplates/templatefolder.properties if not there
                        String title = NbBundle.getMessage(TemplateFolders.class,
                            "FOLDER_MY_TEMPLATES");
                        File f = new File(folderTemplates, TEMPLATE_FOLDER_PROPERTIES_FILE);
                        w = new PrintWriter(new FileOutputStream(f));
                        w.println("title=" + title);
                    } catch (Exception ex) {
                        ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, ex);
                    } finally {
                        if (w != null) {
                            w.close();
                        }
                    }
                }
                } catch (Exception e) {
                return;
                }
            }
        }
        
        NodeList nodes = null;

        if (settings_file.exists()) {
            Document document = ProjectDOM.parse(settings_file.getAbsolutePath());
            // An unreadable settings file yields an empty list.
            if (document == null) return;
            nodes = document.getDocumentElement().getChildNodes();
        }
        
        if (nodes != null) {
            for (int i = 0; i < nodes.getLength(); i++) {
                String pathName = "";
                // get the folder name
                Node node = nodes.item(i);
                
                // Only direct children of the root named folder count; text and other nodes are
                // skipped.
                if (node.getNodeName().equals(TAG_FOLDER)) {
                    NamedNodeMap attribs = node.getAttributes();
                    if (attribs != null) {
                        pathName = getNamedItem(attribs, KEY_PATHNAME);
                    }
                    // A folder element without a pathName attribute still adds an empty string.
                    folderList.add(pathName);
                }
            }
        }        
    }

    /**
     * Returns an empty string when the attribute is absent or its value cannot be read.
     */
    private static String getNamedItem(NamedNodeMap attribs, String key) {
        String value = "";
        Node item = attribs.getNamedItem(key);
        if (item != null) {
            try {
                value = item.getNodeValue();
            } catch (Exception ex) {
            }
        }
        return value;
    }


    /**
     * Write folderList
     */
    public static void save() {
        AbstractWriter writer = new FoldersProjectWriter((String[]) folderList.toArray(new String[folderList.size()])); // create writer
        
        File settings_file = new File(getSettingsFileName());
        settings_file.getParentFile().mkdirs();
        // A failed write keeps the old file.
        ProjectDOM.writeXml(settings_file.getAbsolutePath(), writer.getDocument());
    }

    /**
     * Builds a templatefolders root with one folder element per path, the pathName attribute
     * holding the path, the shape loadFolders reads back.
     */
    private static class FoldersProjectWriter implements AbstractWriter {

        private Document document = null;
        private Node stackNode = null;  // stack node

        /**
         * Method which initiates document building
         * @param folderArray array of items to save
         */
        public FoldersProjectWriter(String[] folderArray) {
            document = ProjectDOM.createDocument();
            insertStack(folderArray);
        }

        /**
         * Returns the document to be saved
         * @return document
         */
        public Document getDocument() {
            return document;
        }

        /**
         * inserts stack for folder items
         */
        private void insertStack(String[] folderArray) {
            stackNode = ProjectDOM.insertNode(document, document, TAG_TEMPLATE_FOLDERS);
            insertProjects(folderArray, stackNode);
        }

        /**
         * Inserts a folder element for each folder path
         * @param folderArray folder paths array
         * @param parentNode parent node to which folders are inserted
         */
        private void insertProjects(String[] folderArray, Node parentNode) {
            for (int i=0; i<folderArray.length; i++) {
                Element nodeElem = (Element) ProjectDOM.insertNode(document, parentNode, TAG_FOLDER);
                nodeElem.setAttribute(KEY_PATHNAME, folderArray[i]);
            }
        }
    }
    
    /**
     * Adds a <CODE>ChangeListener</CODE> to the listeners.
     * @param l Listener to add.
     */
    public static final void addChangeListener(ChangeListener l) {
        listeners.add(ChangeListener.class,
            l);
    }
    
    /**
     * Removes a <CODE>ChangeListener</CODE> from the listeners.
     * @param l Listener to remove.
     */
    public static final void removeChangeListener(ChangeListener l) {
        listeners.remove(ChangeListener.class,
            l);
    }
    
    /**
     * Listeners notified when the list of template folders changes.
     */
    private static EventListenerList listeners = new EventListenerList();
    
    /*
     * <code>ChangeEvent</code> registered in <code>fireChangeEvent()</code>.
     */
    private static ChangeEvent changeEvent = null;
    
    /**
     * Notifies all attached <code>ChangeListener</code>s when a
     * <code>ChangeEvent</code> is fired.
     */
    public static void fireChangeEvent() {
        Object[] l = listeners.getListenerList();
        // EventListenerList stores class and listener pairs, so the loop steps by two from the
        // last pair, notifying the newest listener first.
        for (int i = (l.length - 2); i >= 0; i -= 2) {
            if (l[i] == ChangeListener.class) {
                // One shared event is reused for every firing.
                if (changeEvent == null) {
                    // lazily create the event:
                    changeEvent = new ChangeEvent(new Object());
                }
                ((ChangeListener)l[i+1]).stateChanged(changeEvent);
            }
        }
    }
    
     /**
     * Utility method to get the template title.
     */
    public static String getTemplateTitle(File templateLocation) {
        // The template title is read from template.properties under the project data root inside
        // the template.
        File projRawFolder = new File(templateLocation, Project.getProjectDataRoot());
        File templateFile = new File(projRawFolder, "template.properties"); //NOI18N
        return getProp(templateFile, "title", templateLocation.getName());
    }
    
    /**
     * Utility method to get the template icon.
     */
    public static Image getTemplateIcon(File templateLocation) {
        // No icon is supplied; callers receive null.
        return null;
    }
    
    /**
     * Interface marking folders which represent templates.
     */
    public interface TemplateFolderCookie extends org.openide.nodes.Node.Cookie {
        /**
         * Get the folder this node cookie represents.
         * @return The folder represented by this node cookie.
         */
        public File getFolder();
    }    
    
     /**
     * Utility method to get the template folder title.
     */
    public static String getTemplateFolderTitle(File templateFolderLocation) {
        File templateFolderPropertiesFile = new File(templateFolderLocation, TEMPLATE_FOLDER_PROPERTIES_FILE);
        return getProp(templateFolderPropertiesFile, "title", templateFolderLocation.getName());
    }

    /**
     * Returns the default when the file is missing, unreadable, or the key is absent or empty.
     */
    public static String getProp(File templateFile, String key, String defaultValue) {
        String value = defaultValue;
        if (templateFile.exists()) {
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(new FileInputStream(templateFile));
                Properties props = new Properties();
                props.load(bis);
                String newValue = props.getProperty(key, value);
                if (newValue != null && !newValue.equals("")) {
                    value = newValue;
                }
            } catch (Exception ex) {

            } finally {
                if (bis !=null) {
                    try { bis.close(); } catch (Exception e) {}
                }
            }
        }
        return value;
    }
}
