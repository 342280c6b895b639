package com.sun.rave.project.ui;

import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.ProjectUtil;
import com.sun.rave.project.model.LibraryReference;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.SymbolicPath;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import org.openide.util.NbBundle;

/**
 * This is a singleton that helps the LibraryEditor find libraries stored
 * on disk containing library definitions. A library definition file is
 * an XML file.
 * 
 *
 */

public class LibraryCatalog {

	private static LibraryCatalog instance = null; // singleton instance
	
	public static final String PROP_CATALOG_DISPLAY_NAME = "catalogName";
	/**
	 * These labels are resolved once at class load; a missing bundle key fails class
	 * initialization.
	 */
	private static final String projectDisplayName = NbBundle.getMessage(LibraryCatalog.class, "LBL_LibRefDomain_Project");
	private static final String userDisplayName = NbBundle.getMessage(LibraryCatalog.class, "LBL_LibRefDomain_User");
	private static final String toolsDisplayName = NbBundle.getMessage(LibraryCatalog.class, "LBL_LibRefDomain_Tools");
	private static FileFilter filter = new LibRefFilter();  // filter for library definition XML files in the libraries subdirectories
	
	// Listener notifications
	private static final EventListenerList listeners = new EventListenerList();
	private static ChangeEvent changeEvent = null;
		
	private LibraryCatalog() {super();}  // this is a singleton
	
	/**
	 * Return the singleton instance
	 * 
	 * @return Instance of LibraryCatalog; SGTON pattern.
	 */
	public static LibraryCatalog getInstance() {
		// Lazy creation is not synchronized, so two threads calling at once may each build an
		// instance.
		if (instance == null) {
			instance = new LibraryCatalog();	
		}
		return instance;
	}
	
	/**
	 * Return a list of the root elements for the three library catalogs:
	 * project level, user level and tools level.
	 * 
	 * @return An array of root elements with displayable names.
	 */
	public static SymbolicPath[] getCatalogRoots() {
		
		// Order is fixed: index 0 project scope, 1 user scope, 2 tools scope, each tagged with its
		// display name under PROP_CATALOG_DISPLAY_NAME.
		SymbolicPath[] list = new SymbolicPath[3];
		
		list[0] =  LibraryReference.formPathInProjectScope(null);
		list[1] =  LibraryReference.formPathInUserScope(null);
		list[2] =  LibraryReference.formPathInToolsScope(null);
		
		list[0].setProperty(PROP_CATALOG_DISPLAY_NAME, projectDisplayName);
		list[1].setProperty(PROP_CATALOG_DISPLAY_NAME, userDisplayName);
		list[2].setProperty(PROP_CATALOG_DISPLAY_NAME, toolsDisplayName);
		
		return list;
		
	}
	
	/**
	 * Return an array of library references, if available, or subdirectories
	 * underneath root, or both.
	 * 
	 * @param root File descriptor for the root directory to start search.
	 */
	public static ArrayList loadReferences(File root) {
		
		ArrayList list = new ArrayList(5);
		Project project = ProjectManager.getInstance().getCurrentProject();
		
		// A missing root gives an empty list rather than an error.
		if(root.exists()) {
				
			// listFiles returns null if root exists but is not a readable directory, which would
			// make the loop below throw.
			File[] files = root.listFiles(filter);
			
			for(int i=0; i<files.length; i++) {
			
				// Subdirectories are returned as File objects and definition files as
				// LibraryReference objects, so callers must check the type of each element.
				if(files[i].isDirectory()) {
					
					list.add(files[i]);
					
				} else {
					
					// unmarshal each file as a definition, save with unmarshalled file
					String name = files[i].getName();
					LibraryReference libRef = new LibraryReference(name, project);
					SymbolicPath path = ProjectUtil.deriveSymbolicPath(files[i], project);
					// Definitions under the tools home are locked so they cannot be edited.
					if(path.getSymbolicPath().startsWith("{tools.home}")) libRef.setLock(true);
					
					try {
						// A file that fails to load is still added, so unreadable or broken
						// definitions stay visible in the list.
						libRef.loadDefinitionFile(path); // if no problems, now file path reference stored in libRef
					} catch (Exception ex) {}  // preserve defunct references
					
					list.add(libRef);  
					
				}
				
			} // for
		} // if
			
		return list;
		
	}
	
	/**
	 * Add a listener for changes to the content of available
	 * entries in the current library editor window.
	 * 
	 * @param listener the ChangeListener to add
	 * 
	 */
	public final static synchronized void addChangeListener(final ChangeListener listener) {
		// Listeners are keyed by the ChangeListener class; fireChangeEvent only notifies entries
		// registered under that same key.
		listeners.add(ChangeListener.class, listener);
	}

	/**
	 * Remove a listener for changes to the content of available
	 * entries in the current library editor window.
	 * 
	 * @param listener the ChangeListener to remove
	 * 
	 */
	public final static synchronized void removeChangeListener(final ChangeListener listener) {
		listeners.remove(ChangeListener.class, listener);
			
	} 
	
	/**
	 * Execute the state change for the ChangeListeners.
	 */
	public static synchronized void fireChangeEvent() {
		
		// Guaranteed to return a non-null array
		final Object[] onListeners = listeners.getListenerList();
		// Process the listeners last to first, notifying those
		// that are interested in this event

		for(int i = onListeners.length - 2; i >= 0; i -= 2) {
			
			// getListenerList holds class and listener in pairs, so the loop steps by two from the
			// last pair. A single ChangeEvent is made lazily and reused for every later
			// notification.
			if(onListeners[i] == ChangeListener.class) {
				if(changeEvent == null) {
					changeEvent = new ChangeEvent(new Object());
				}
				((ChangeListener)onListeners[i+1]).stateChanged(changeEvent);
			}
		}		
		
	}
	
	/** 
	 * Accepts directories and library definition XML files.
	 */
	private static class LibRefFilter implements FileFilter {
		
		private static final String extension = ".xml";  // NOI18N
		
		public boolean accept(File file) {
			String name = file.getName();
			// Directories are accepted whatever their name so the catalog can be browsed into; the
			// match is case sensitive, so ".XML" files are skipped.
			return  file.isDirectory() ||  name.endsWith(extension);
		}
	}
}
