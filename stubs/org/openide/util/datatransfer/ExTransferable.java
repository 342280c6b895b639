/*
 * Stand-in for the desktop platform host API (org.openide.util.datatransfer), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.util.datatransfer;

public class ExTransferable implements java.awt.datatransfer.Transferable {
    public static ExTransferable create(java.awt.datatransfer.Transferable t) { return null; }
    public void put(org.openide.util.datatransfer.ExTransferable.Single s) {}
    public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() { return null; }
    public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor f) { return false; }
    public Object getTransferData(java.awt.datatransfer.DataFlavor f) throws java.awt.datatransfer.UnsupportedFlavorException, java.io.IOException { return null; }
    public static abstract class Single implements java.awt.datatransfer.Transferable {
        public Single(java.awt.datatransfer.DataFlavor f) {}
        protected abstract Object getData() throws java.io.IOException, java.awt.datatransfer.UnsupportedFlavorException;
        public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() { return null; }
        public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor f) { return false; }
        public Object getTransferData(java.awt.datatransfer.DataFlavor f) throws java.awt.datatransfer.UnsupportedFlavorException, java.io.IOException { return null; }
    }
}
