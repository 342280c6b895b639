/*
 * Wraps one LiveBean for clipboard or drag transfer, offering it under a single shared LiveBean
 * flavor and under the plain string flavor.
 */
package com.sun.rave.designer;

import com.sun.beans2.live.LiveBean;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public class LiveBeanTransferable implements Transferable {
    private static final DataFlavor LIVEBEAN_FLAVOR = new LiveBeanDataFlavor();

    private LiveBean bean;

    public LiveBeanTransferable(LiveBean bean) {
        this.bean = bean;
    }

    /**
     * Flavors are matched by identity, so only the shared LIVEBEAN_FLAVOR instance yields the
     * bean; a string request gets an empty string, and any other flavor gets null.
     */
    public Object getTransferData(DataFlavor flavor) {
        if (flavor == LIVEBEAN_FLAVOR) {
            return bean;
        } else if (flavor == DataFlavor.stringFlavor) {
            System.err.println("ComponentTransferable.getTransferData: funky string data request");  // NOI18N
            return "";
        }
        return null;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { LIVEBEAN_FLAVOR, DataFlavor.stringFlavor };
    }
    
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor == LIVEBEAN_FLAVOR || flavor == DataFlavor.stringFlavor;
    }

    public String toString() {
        return "[LiveBeanTransferable bean:" + bean + "]"; // NOI18N
    }
}
