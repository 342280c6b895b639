package com.sun.rave.project.ui;

import com.sun.rave.project.model.LibraryReference;
import com.sun.rave.project.model.SymbolicPath;

import java.util.ArrayList;

import org.openide.util.NbBundle;

/**
 * Handle the Javadoc path reference to a library.
 *
 *
 */

public class JavadocRefTable extends AbstractRefTable {

	/**
	 * Built lazily from libRef on the first getPathList call and reset to null by initModel, so
	 * each new library reference is read again.
	 */
	private ArrayList pathList = null;
	private LibraryReference libRef = null;

	public JavadocRefTable() {
		super();
	}
	
	/**
	 * Get the data model definition for the library manager table.
	 */
	protected String[] getColumnNames() {

		// One column only; its order must match getColumnHints, getColumnClasses and the
		// one-element row from tableArrayFactory.
		return new String[] {
			
			NbBundle.getMessage(LibraryEditor.class, "LBL_PathName"),  // NOI18N

		};
	} 
	protected String[] getColumnHints() {

		return new String[] {
			
			NbBundle.getMessage(LibraryEditor.class, "HINT_LibraryPathName"),  // NOI18N

		};
	} 
	
	protected Class[] getColumnClasses() {
		
		return new Class[] { 

				String.class, 
				
		};
	}
	
	/**
	 * Requires initModel to have set libRef first; otherwise getDocPaths fails on null. The list
	 * is cached, so changes to the library's doc paths made afterwards are not seen until
	 * initModel runs again.
	 */
	public ArrayList getPathList() {
		
		if(pathList == null) {
			
			SymbolicPath[] paths = libRef.getDocPaths();
			pathList = new ArrayList(paths.length);
			for(int i=0; i<paths.length;i++) {
				pathList.add(paths[i]);
			}
		}
		return pathList;
	}
	
	/**
	 * Add a path reference to the library. This will be performed 
	 * by material in this class, and will not be performed by the
	 * base class, hense this method performs no functions.
	 * 
	 * @param newPath 
	 */
	protected void addPathActions(SymbolicPath newPath) { }
	
	protected Object[] tableArrayFactory(SymbolicPath symPath) {
		
		Object[] row = new Object[1];
		// The cell holds the symbolic form of the path, matching the String column class.
		row[0] = symPath.getSymbolicPath();
			
		return row;
		
	}
	
	/**
	 * Prepare the model for display, based on the data in libRef.
	 * 
	 * @param libRef The library referenced by the model
	 */
	public void initModel(LibraryReference libRef) {
		super.initModel(libRef);
		
		// Cleared before updateTableModel so a rebuilt model reads the new library's paths rather
		// than the cached list.
		pathList = null;
		this.libRef = libRef;
		updateTableModel();
	}
	
	/**
	 *  Not used in this implementation. Edits are made to a dialog box.
	 *  Disable this method in the subclass.
	 * 
	 *  @param cell The new value for the cell
	 *  @param row The row that is changed
	 *  @param col  The column that is changed
	 */
    protected void setCellValue(Object cell, int row, int col) {}
}
