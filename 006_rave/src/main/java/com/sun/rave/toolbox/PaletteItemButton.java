package com.sun.rave.toolbox;

import com.sun.rave.palette.PaletteItem;
import com.sun.rave.palette.PaletteItemDataFlavor;
import com.sun.rave.palette.SnippetPaletteItem;
import com.sun.rave.toolbox.ui.HTMLWarningPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.openide.ErrorManager;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;

/**
 * A palette item's button. A click selects the item in its tab (an HTML element's after the HTML usage warning); a
 * drag carries the item (PaletteItemDataFlavor, and a clip's text as a string); its popup renames, deletes, edits a
 * clip or adds it to the source showing in the editor.
 */
public class PaletteItemButton extends JButton {
    /** What was copied, cut or dragged last, for a paste or drop that does not get it through the clipboard. */
    public static Transferable mostRecentTransferable;
    /**
     * Flavors are compared with equals, so this one instance serves both the list and the lookup.
     */
    private static final DataFlavor ITEM_FLAVOR = new PaletteItemDataFlavor();
    private final PaletteItem item;

    public PaletteItemButton(PaletteItem item) {
        this.item = item;
        setName(item.getName());
        setText(item.getDisplayName());
        setIcon(item.getIcon());
        setToolTipText(item.getTooltip());
        setHorizontalAlignment(LEFT);
        setAlignmentX(LEFT_ALIGNMENT);
        setMargin(new Insets(1, 6, 1, 6));
        setFocusPainted(false);
        setHighlighted(false);
        // The unbounded width lets a box layout stretch the button across the tab, while the
        // height stays at its preferred height.
        setMaximumSize(new Dimension(Short.MAX_VALUE, getPreferredSize().height));
        setTransferHandler(new ItemTransferHandler());
        addActionListener(e -> select());
        addMouseMotionListener(new MouseAdapter() {
            public void mouseDragged(MouseEvent e) {
                // Always a copy, so a drag never removes the item from its palette.
                getTransferHandler().exportAsDrag(PaletteItemButton.this, e, TransferHandler.COPY);
            }
        });
        addMouseListener(new PopupMenuListener(new PaletteItemPopupMenu(this)));
    }

    public PaletteItem getItem() {
        return item;
    }

    /** Shows the button raised while its item is the selected one. */
    public void setHighlighted(boolean highlighted) {
        setContentAreaFilled(highlighted);
        setBorderPainted(highlighted);
    }

    private void select() {
        // A button in the HTML tab is selected when it already is, when its palette is not
        // HTMLSTD, or when the user accepts the warning. The warning is shown only if the first
        // two fail. Otherwise the clips tab check follows.
        HtmlTab html = (HtmlTab) SwingUtilities.getAncestorOfClass(HtmlTab.class, this);
        CodeClipsTab clips = (CodeClipsTab) SwingUtilities.getAncestorOfClass(CodeClipsTab.class, this);
        if (html != null && (html.getSelectedButton() == this || !"HTMLSTD".equals(getParent().getName()) // NOI18N
                || htmlWarningAccepted())) {
            html.setSelectedButton(this);
        } else if (clips != null) {
            clips.setSelectedButton(this);
        }
    }

    /**
     * Shows the HTML usage warning unless the user asked not to see it again (kept in the user folder's
     * config/toolbox.properties); false when the user cancelled.
     */
    private static boolean htmlWarningAccepted() {
        // When netbeans.user is unset the parent is null, and the path is relative to the working
        // directory.
        File file = new File(System.getProperty("netbeans.user"), "config/toolbox.properties"); // NOI18N
        Properties settings = new Properties();
        try {
            // With no file there are no settings, so the warning is shown.
            if (file.isFile()) {
                try (FileInputStream in = new FileInputStream(file)) {
                    settings.load(in);
                }
            }
            // parseBoolean gives false for a missing key; only "true", in any case, hides the
            // warning.
            if (Boolean.parseBoolean(settings.getProperty("hideHtmlWarning"))) { // NOI18N
                return true;
            }
            HTMLWarningPanel warning = new HTMLWarningPanel();
            if (warning.isChecked()) {
                settings.setProperty("hideHtmlWarning", "true"); // NOI18N
                // The config folder may not exist before the first save.
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // The loaded settings are written back with the new key, so other keys in the
                    // file are kept.
                    settings.store(out, null);
                }
            }
            // The checkbox is saved even when the user cancels; cancelling only refuses this
            // selection.
            return !warning.isCancelled();
        } catch (IOException e) {
            ErrorManager.getDefault().notify(e);
            // A read or write error is reported, and the selection then goes ahead as if accepted.
            return true;
        }
    }

    /** Whether a Java or JSP source shows in an editor. */
    public boolean isEditorVisible() {
        // findJspView may give null; findJavaJspPane returns null for it.
        return findJavaJspPane(findJspView()) != null;
    }

    /** The showing editor window of a Java or JSP source, or null. */
    public TopComponent findJspView() {
        // The first showing match in the registry's order wins.
        for (Object o : TopComponent.getRegistry().getOpened()) {
            TopComponent tc = (TopComponent) o;
            Node[] nodes = tc.getActivatedNodes();
            // Only a window with exactly one activated node can qualify.
            DataObject source = nodes != null && nodes.length == 1 ? (DataObject) nodes[0].getCookie(DataObject.class) : null;
            if (tc.isShowing() && source != null && findJavaJspPane(tc) != null
                    && Arrays.asList("java", "jsp").contains(source.getPrimaryFile().getExt())) { // NOI18N
                return tc;
            }
        }
        return null;
    }

    /** The text pane in the view, or null. */
    public JEditorPane findJavaJspPane(Component view) {
        // Depth-first, in component order; the first editor pane found is returned.
        if (view instanceof JEditorPane) {
            return (JEditorPane) view;
        }
        if (view instanceof Container) {
            Component[] children = ((Container) view).getComponents();
            for (int i = 0; i < children.length; i++) {
                JEditorPane pane = findJavaJspPane(children[i]);
                if (pane != null) {
                    return pane;
                }
            }
        }
        return null;
    }

    private class ItemTransferHandler extends TransferHandler {
        public int getSourceActions(JComponent c) {
            return COPY;
        }

        protected Transferable createTransferable(JComponent c) {
            mostRecentTransferable = new ItemTransferable(item);
            return mostRecentTransferable;
        }
    }

    /** A palette item for the designer; a clip is also its text, for text editors and clip palettes. */
    private static class ItemTransferable implements Transferable {
        private final PaletteItem item;

        ItemTransferable(PaletteItem item) {
            this.item = item;
        }

        public DataFlavor[] getTransferDataFlavors() {
            // The item flavor comes first; only clips also offer their text as a string.
            return item instanceof SnippetPaletteItem ? new DataFlavor[] {ITEM_FLAVOR, DataFlavor.stringFlavor}
                    : new DataFlavor[] {ITEM_FLAVOR};
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return Arrays.asList(getTransferDataFlavors()).contains(flavor);
        }

        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
            if (ITEM_FLAVOR.equals(flavor)) {
                return item;
            }
            if (DataFlavor.stringFlavor.equals(flavor) && item instanceof SnippetPaletteItem) {
                return ((SnippetPaletteItem) item).getText();
            }
            throw new UnsupportedFlavorException(flavor);
        }
    }
}
