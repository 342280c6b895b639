/*
 * Provides the views for a data object through the MultiViewsCookie interface. The constructor
 * decides once, from the primary file's name without extension, whether a design view is offered;
 * only a file named exactly WebService gets one. getViews builds the array on its first call and
 * returns that same array afterwards.
 */
package com.sun.rave.websvc.designer;

import org.openide.cookies.MultiViewsCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.windows.TopComponent;

public class WSViewCookie implements MultiViewsCookie {
    
    private DataObject dobj;
    private TopComponent[] views = null;
    private boolean showDesignView = false;
    
    public WSViewCookie(DataObject dobj) {
        this.dobj = dobj;
        FileObject fo = dobj.getPrimaryFile();
        if (fo != null) {
            String fileName = fo.getName();
            if (fileName.equals("WebService")) {
                showDesignView = true;
            }
        }
    }
    /* (non-Javadoc)
     * @see org.openide.cookies.MultiViewsCookie#getViews()
     */
    public TopComponent[] getViews() {
        if (views == null) {
            if (showDesignView) {
                WSDesigner designer = new WSDesigner(dobj);
                // The designer fills the first slot; the second slot stays null.
                views = new TopComponent[] {designer, null};    
            }
            else {
                views = new TopComponent[] {null};    
            }
        }
        return views;
    }

    public String getSourceName() {
        return null;
    }
}
