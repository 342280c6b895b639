/*
 * Restores or saves one top component's entry within a mode, using a file's attributes. read()
 * looks the component up through PersistenceManager by its "name" attribute and registers it as
 * always opened if flagged. Unless its state is "closed", it then opens the component and may
 * activate it. write() records the component's id, whether it was the last active document, and
 * whether it is always opened. Mode naming for "multi_view" frames happens here as well as in
 * ModeData.
 */
package com.sun.rave.windowmgr.layers;

import com.sun.rave.windowmgr.ModeImpl;
import com.sun.rave.windowmgr.PersistenceManager;
import com.sun.rave.windowmgr.WindowManagerImpl;

import java.io.IOException;

import org.openide.ErrorManager;
import org.openide.filesystems.FileObject;
import org.openide.windows.TopComponent;

public class TopComponentData {
    FileObject tcFileObject = null;
    private ModeImpl modeImpl = null;
    private TopComponent topComponent;
    
    public TopComponentData(ModeImpl mode, FileObject file) {
        this.tcFileObject = file;
        this.modeImpl = mode;
    }
    
    /**
     * Returns true if the component is always opened or was opened. Returns false when there is no
     * "name" attribute, or when the lookup throws IOException, which is logged at informational
     * level.
     */
    public boolean read() {
        boolean opened = false;
        try {
            String tcId = (String)tcFileObject.getAttribute("name");
            if(tcId == null)
                return false;
            try {
                topComponent=PersistenceManager.getDefault().lookupTCInstance(tcId);
                topComponent.setId(tcId);
                String alwaysOpened = (String)tcFileObject.getAttribute("alwaysOpened");
                if ("true".equals(alwaysOpened)){
                    modeImpl.addToAlwaysOpened(topComponent);
                    opened = true;
                }
                String tcState = (String)tcFileObject.getAttribute("state");

                // A missing "state" attribute counts as not closed, so the component is opened.
                if (! "closed".equals(tcState)){

                    // For multi_view, the component is opened first and then located with
                    // findMode, because it may end up in a different mode. That mode also gets the
                    // component's name as its display name.
                    if ("multi_view".equals(modeImpl.getFrameType())) {
                        String displayName = topComponent.getName();
                        modeImpl.setDisplayName(displayName);
                        topComponent.open();
                        ModeImpl realMode = (ModeImpl)WindowManagerImpl.getInstance().findMode(topComponent);
                        if (realMode != null ) {
                            realMode.setDisplayName(displayName, topComponent);
                        }
                    }else {
                        // Other frame types dock the component into this mode's "center" before
                        // opening it.
                        modeImpl.dockInto(topComponent, "center", true  , true);
                        topComponent.open();
                    }
                    // The comparison is by identity with Boolean.TRUE, which matches the value
                    // write() stores. For multi_view, the first component of the mode the
                    // component actually landed in is activated instead of the component itself.
                    if (tcFileObject.getAttribute("selected") == Boolean.TRUE){
                        if ("multi_view".equals(modeImpl.getFrameType())){
                            ModeImpl realMode = (ModeImpl)WindowManagerImpl.getInstance().findMode(topComponent);
                            if (realMode != null ) {
                                TopComponent tcs[] = realMode.getTopComponents();
                                if (tcs != null && tcs.length > 0)
                                    tcs[0].requestActive();
                            }
                        }else{
                            topComponent.requestActive();
                        }
                    }
                    opened = true;
                    
                } else if ("multi_view".equals(modeImpl.getFrameType())){
                    String displayName = topComponent.getName();
                    modeImpl.setDisplayName(displayName);
                }
            }catch (IOException ioe) {String msg = "WindowManager Info: Topcomponent declared  in layer should have corresponding component setting in the components folder";
            ErrorManager.getDefault().log(ErrorManager.INFORMATIONAL, ioe.getLocalizedMessage());
            }
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }
        
        return opened;
    }
    
     /**
      * Only "name" is always written. "selected" and "alwaysOpened" are set only when true, and no
      * "state" attribute is written, so read() treats the component as not closed. Exceptions are
      * printed and the remaining attributes are skipped.
      */
     public void write(TopComponent topComp, boolean documentsOnly) {
        this.topComponent = topComp;
        try {
            String tc_id = PersistenceManager.getDefault().lookupTCStringId(topComponent);
            // In a documents-only save, cleanTCStringId is called on the id before it is stored.
            if (documentsOnly)
                PersistenceManager.getDefault().cleanTCStringId(tc_id);
            tcFileObject.setAttribute("name", tc_id);

            if (topComp == WindowManagerImpl.getInstance().getLastActiveDocument() )
                tcFileObject.setAttribute("selected", Boolean.TRUE);
            if (modeImpl.isAlwaysOpened(topComponent))
                tcFileObject.setAttribute("alwaysOpened", "true");
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }
        
    }
}
