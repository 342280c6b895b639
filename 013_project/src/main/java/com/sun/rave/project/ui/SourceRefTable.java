package com.sun.rave.project.ui;

import com.sun.rave.project.model.LibraryReference;
import com.sun.rave.project.model.SymbolicPath;

import java.util.ArrayList;

import org.openide.util.NbBundle;

/**
 * Shows the source path references within a LibraryReference.
 * This is a very simple Table consisting of 1 column.
 */
public class SourceRefTable extends AbstractRefTable {
    private ArrayList pathList = null;
    private LibraryReference libRef = null;

    protected String[] getColumnNames() {
        return new String[] {
            NbBundle.getMessage(LibraryEditor.class, "LBL_PathName"), // NOI18N
        };
    }
    
    protected String[] getColumnHints() {
        return new String[] {
            NbBundle.getMessage(LibraryEditor.class, "HINT_SourcePathName"), // NOI18N
        };
    }
    
    protected Class[] getColumnClasses() {
        return new Class[] { String.class };
    }
    
    /**
     * Lazily builds a copy of the source path list of the LibraryReference
     * passed into initModel.
     */
    public ArrayList getPathList() {
        if (pathList == null) {
            // Requires initModel to have been called first; otherwise libRef is null.
            SymbolicPath[] list = libRef.getSourcePaths();
            // Holds the same SymbolicPath objects in a new list, so adding or removing entries
            // does not change the reference's array.
            pathList = new ArrayList(list.length);
            for (int i = 0; i < list.length; i++) {
                pathList.add(list[i]);
            }
        }
        return pathList;
    }
    
    protected void addPathActions(SymbolicPath path) {}
    
    protected Object[] tableArrayFactory(SymbolicPath path) {
        return new Object[] { path.getSymbolicPath() };
    }
    
    //
    // Implementation of AbstractRefTable
    //
    public void initModel(LibraryReference libRef) {
        super.initModel(libRef);
        // Cleared before updateTableModel so the table rebuilds from the new reference instead of
        // the previous one's list.
        pathList = null;
        this.libRef = libRef;
        updateTableModel();
    }
    
    protected void setCellValue(Object newValue, int row, int col) {}
}
