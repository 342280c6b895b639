/*
 * Stand-in for the desktop platform host API (org.openide.util), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * Utilities: images from the class path, the operating system, cursors, and popup menus from actions.
 */
package org.openide.util;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.openide.util.actions.NodeAction;
import org.openide.util.actions.Presenter;

public class Utilities {
    private static final int OS_WINDOWS = 1;
    private static final int OS_LINUX = 64;
    private static final int OS_OTHER = 65536;
    public static final int OS_MAC = 2048;
    private static final Map images = new HashMap();

    /** Loads a class-path resource ("pkg/path.ext", no leading '/'); null if it is missing. Cached. */
    public static Image loadImage(String resource) {
        synchronized (images) {
            if (images.containsKey(resource)) {
                return (Image) images.get(resource);
            }
            Image img = null;
            URL url = findResource(resource);
            if (url != null) {
                try {
                    img = ImageIO.read(url);
                } catch (java.io.IOException e) {
                    img = null;
                }
                if (img == null) {
                    img = new ImageIcon(url).getImage();
                }
            }
            images.put(resource, img);
            return img;
        }
    }

    /** With localized, the variants name_ll_CC.ext and name_ll.ext of the current locale are tried first. */
    public static Image loadImage(String resource, boolean localized) {
        if (localized) {
            int dot = resource.lastIndexOf('.');
            String base = dot < 0 ? resource : resource.substring(0, dot);
            String ext = dot < 0 ? "" : resource.substring(dot);
            Locale l = Locale.getDefault();
            for (String suffix : new String[] {"_" + l.getLanguage() + "_" + l.getCountry(), "_" + l.getLanguage()}) {
                if (findResource(base + suffix + ext) != null) {
                    return loadImage(base + suffix + ext);
                }
            }
        }
        return loadImage(resource);
    }

    private static URL findResource(String resource) {
        if (resource.startsWith("/")) {
            resource = resource.substring(1);
        }
        ClassLoader ctx = Thread.currentThread().getContextClassLoader();
        URL url = ctx == null ? null : ctx.getResource(resource);
        return url != null ? url : Utilities.class.getClassLoader().getResource(resource);
    }

    /** A new image: a with b drawn over it at (x, y). */
    public static Image mergeImages(Image a, Image b, int x, int y) {
        ImageIcon ia = new ImageIcon(a);
        ImageIcon ib = new ImageIcon(b);
        int w = Math.max(ia.getIconWidth(), x + ib.getIconWidth());
        int h = Math.max(ia.getIconHeight(), y + ib.getIconHeight());
        BufferedImage merged = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = merged.createGraphics();
        g.drawImage(ia.getImage(), 0, 0, null);
        g.drawImage(ib.getImage(), x, y, null);
        g.dispose();
        return merged;
    }

    public static boolean isWindows() { return getOperatingSystem() == OS_WINDOWS; }

    /**
     * Every Windows gives the one code here, where the real class returns a separate code per
     * Windows version.
     */
    public static int getOperatingSystem() {
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);
        if (os.startsWith("windows")) {
            return OS_WINDOWS;
        } else if (os.startsWith("mac")) {
            return OS_MAC;
        } else if (os.startsWith("linux")) {
            return OS_LINUX;
        }
        return OS_OTHER;
    }

    public static Cursor createProgressCursor(java.awt.Component c) { return Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR); }

    /**
     * Appends one item per action to menu (its Presenter.Popup item if it has one), a separator for each null. Node
     * actions act on the selection of the explorer that c (or, without c, the focused component) is part of.
     */
    public static void actionsToPopup(Action[] actions, javax.swing.JComponent c, JPopupMenu menu) {
        java.awt.Component from = c != null ? c : java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        Node[] selection = null;
        for (java.awt.Component p = from; p != null && selection == null; p = p.getParent()) {
            if (p instanceof ExplorerManager.Provider && ((ExplorerManager.Provider) p).getExplorerManager() != null) {
                selection = ((ExplorerManager.Provider) p).getExplorerManager().getSelectedNodes();
            }
        }
        for (int i = 0; i < actions.length; i++) {
            Action a = actions[i];
            if (a instanceof NodeAction && selection != null) {
                a = ((NodeAction) a).createContextAction(selection);
            }
            if (a == null) {
                if (menu.getComponentCount() > 0) {
                    menu.addSeparator();
                }
                continue;
            }
            JMenuItem item = a instanceof Presenter.Popup ? ((Presenter.Popup) a).getPopupPresenter() : new JMenuItem(a);
            if (item != null) {
                item.setEnabled(a.isEnabled());
                menu.add(item);
            }
        }
    }

    public static JPopupMenu actionsToPopup(Action[] actions, org.openide.util.Lookup ctx) {
        JPopupMenu menu = new JPopupMenu();
        // ctx is ignored here, where the real method binds each ContextAwareAction to it.
        actionsToPopup(actions, null, menu);
        return menu;
    }
}
