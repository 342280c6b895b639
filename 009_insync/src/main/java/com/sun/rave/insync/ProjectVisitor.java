/*
 * Walks a project's folder tree depth-first and calls the protected hook once for each non-folder
 * item that has a file. Subclasses override the hook; the default does nothing.
 */
package com.sun.rave.insync;

import com.sun.rave.project.model.GenericFolder;
import com.sun.rave.project.model.GenericItem;

import java.util.Collection;
import java.util.Iterator;

import org.openide.filesystems.FileObject;
import org.openide.util.Trace;

public abstract class ProjectVisitor {

	public void visit(GenericItem item) {
		String mtype;
		// Items with no FileObject are skipped; the MIME type is read only for tracing.
		FileObject fobj = item.getFileObject(); 
		if (fobj == null) {
			assert Trace.trace("insync.model", "PV.visit item:"+item+", file:null");
			return;
		}

		mtype = fobj.getMIMEType();
		assert Trace.trace("insync.model", 
				"PV.visit item:"+item+" file:"+fobj+" mime:"+mtype);

		visit(item, fobj);
	}

	protected void visit(GenericItem item, FileObject fobj) {
	}

	/**
	 * Folders recurse and never reach the hook themselves; null children are skipped.
	 */
	public void visit(GenericFolder folder) {
		Collection childSet = folder.getContents();
		GenericItem gitem;
		Iterator iter = childSet.iterator();
		while (iter.hasNext()) {
			gitem = (GenericItem)iter.next();
			if (gitem instanceof GenericFolder) {
				visit((GenericFolder)gitem);
			} else if (gitem != null) {
				visit((GenericItem)gitem);
			}
		}
	}

}
