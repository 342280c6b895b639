/*
 * Stand-in for the desktop platform host API (org.openide.util.datatransfer), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * ExTransferable: a Transferable made of several flavors, each served by its own Transferable.
 */
package org.openide.util.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class ExTransferable implements Transferable {
    private final Map<DataFlavor, Transferable> flavors = new LinkedHashMap<>();

    /** An ExTransferable serving every flavor of t (t itself if it already is one; empty for null). */
    public static ExTransferable create(Transferable t) {
        if (t instanceof ExTransferable) {
            return (ExTransferable) t;
        }
        ExTransferable ex = new ExTransferable();
        if (t != null) {
            for (DataFlavor f : t.getTransferDataFlavors()) {
                ex.flavors.put(f, t);
            }
        }
        return ex;
    }

    /** Adds the flavor of s, or replaces what served it before. */
    public void put(ExTransferable.Single s) {
        flavors.put(s.flavor, s);
    }

    public DataFlavor[] getTransferDataFlavors() { return flavors.keySet().toArray(new DataFlavor[0]); }
    public boolean isDataFlavorSupported(DataFlavor f) { return flavors.containsKey(f); }

    public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException, IOException {
        Transferable t = flavors.get(f);
        if (t == null) {
            throw new UnsupportedFlavorException(f);
        }
        return t.getTransferData(f);
    }

    /** A Transferable of one flavor whose data comes from getData(). */
    public static abstract class Single implements Transferable {
        private final DataFlavor flavor;

        public Single(DataFlavor f) { this.flavor = f; }
        protected abstract Object getData() throws IOException, UnsupportedFlavorException;
        public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {flavor}; }
        public boolean isDataFlavorSupported(DataFlavor f) { return flavor.equals(f); }

        public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException, IOException {
            if (!isDataFlavorSupported(f)) {
                throw new UnsupportedFlavorException(f);
            }
            return getData();
        }
    }
}
