/*
 * A table of a library's class paths, where each row shows two check states followed by the path
 * text. Column 0 mirrors the path's action_classpath tag and column 1 mirrors action_copy. The
 * methods override hooks of AbstractRefTable: they supply column names, hints, classes, row arrays
 * and cell updates. initModel drops the cached path list before the table model is rebuilt.
 */
package com.sun.rave.project.ui;

import com.sun.rave.project.model.LibraryReference;
import com.sun.rave.project.model.SymbolicPath;

import java.util.ArrayList;

import org.openide.util.NbBundle;

public class LibraryRefTable extends AbstractRefTable {
  
  /**
   * Built lazily from libRef's class paths and cached until initModel resets it. It holds the
   * reference's own SymbolicPath objects, so check-box edits change those paths directly.
   */
  private ArrayList pathList = null;
  private LibraryReference libRef = null;

  /**
   * Creates a new instance of LibraryRefTable
   */
  public LibraryRefTable() {
  }
  
  /**
   * The column names.
   */
  protected String[] getColumnNames() {
    // The order must match getColumnHints, getColumnClasses and tableArrayFactory.
    String[] colNames = new String[] {
      NbBundle.getMessage(LibraryEditor.class, "LBL_Design"),
      NbBundle.getMessage(LibraryEditor.class, "LBL_Deploy"),
      NbBundle.getMessage(LibraryEditor.class, "LBL_PathName")
    };
    return colNames;
  }
  
  /**
   * The column descriptions (hints).
   */
  protected String[] getColumnHints() {
    String[] colHints = new String[] {
      NbBundle.getMessage(LibraryEditor.class, "HINT_DesignTimeToggle"),
      NbBundle.getMessage(LibraryEditor.class, "HINT_RuntimeToggle"),
      NbBundle.getMessage(LibraryEditor.class, "HINT_LibraryPathName")
   };
    return colHints;
  }
  
  /**
   * The column classes.
   */
  protected Class[] getColumnClasses() {
    // Two Boolean check columns come first, then the path String.
    Class[] classes = new Class[] {
      Boolean.class, Boolean.class, String.class
    };
    return classes;
  }
  
  /**
   * Required by the abstract implementation
   */
  public ArrayList getPathList() {
    // initModel must have set libRef before the first call. Later calls return the same list until
    // initModel clears it.
    if (pathList == null) {
      SymbolicPath[] paths = libRef.getClassPaths();
      pathList = new ArrayList(paths.length);
      for (int i = 0; i < paths.length; i++) {
        pathList.add(paths[i]);
      }
    }
    return pathList;
  }
  
  /**
   * Required by the abstract implementation
   */
  protected void addPathActions(SymbolicPath path) {
    // A newly added path starts with both actions, so it appears checked in both columns.
    LibraryReference.addPathAction(path, "action_classpath");
    LibraryReference.addPathAction(path, "action_copy");
  }
  
  /**
   * Required by the abstract implementation
   */
  protected Object[] tableArrayFactory(SymbolicPath path) {
    Object[] obj = new Object[3];
    obj[0] = new Boolean(LibraryReference.isPathAction(path, "action_classpath"));
    obj[1] = new Boolean(LibraryReference.isPathAction(path, "action_copy"));
    obj[2] = path.getSymbolicPath();
    return obj;
  }
  
  public void initModel(LibraryReference ref) {
    super.initModel(ref);
    // The cache is cleared and libRef replaced before updateTableModel, so any path list built
    // from then on comes from the new reference.
    pathList = null;
    libRef = ref;
    updateTableModel();
  }
  
  /**
   * Required by the abstract implementation
   */
  protected void setCellValue(Object value, int row, int col) {
    // The row indexes the cached list, so getPathList must already have built it. Edits to column
    // 2, the path text, are ignored.
    SymbolicPath path = (SymbolicPath) pathList.get(row);
    if (col == 0) {
      Boolean b = (Boolean) value;
      if (value.equals(Boolean.TRUE)) {
        LibraryReference.addPathAction(path, "action_classpath");
      }
      else {
        LibraryReference.removePathAction(path, "action_classpath");
      }
    }
    else if (col == 1) {
      Boolean b = (Boolean) value;
      if (value.equals(Boolean.TRUE)) {
        LibraryReference.addPathAction(path, "action_copy");
      }
      else {
        LibraryReference.removePathAction(path, "action_copy");
      }
    }
  }
}
