/*
 * Stand-in for the desktop platform host API (org.openide.nodes), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * AbstractNode: a general node with a CookieSet, a Sheet from createSheet(), actions from createActions() and icons
 * from an icon base (base.gif or base.png; opened: baseOpen.gif, else the closed icon). A node always has an icon.
 */
package org.openide.nodes;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Action;
import org.openide.util.Utilities;
import org.openide.util.actions.SystemAction;

public class AbstractNode extends org.openide.nodes.Node {
    private static final String DEFAULT_ICON = "org/openide/nodes/defaultNode.gif";
    private String iconBase;
    private SystemAction defaultAction;
    private SystemAction[] actions;
    private Sheet sheet;
    private CookieSet cookieSet;

    public AbstractNode(org.openide.nodes.Children ch) { super(ch); }

    public void setIconBase(String base) {
        iconBase = base;
        fireIconChange();
    }

    /**
     * The type is ignored here; the platform picks base32 for 32-pixel types.
     */
    public Image getIcon(int type) { return icon(""); }

    public Image getOpenedIcon(int type) {
        Image opened = icon("Open");
        return opened != null ? opened : getIcon(type);
    }

    /** The icon of the icon base; without one (or while its image is missing), the stand-in's blank default. */
    private Image icon(String suffix) {
        Image img = null;
        if (iconBase != null) {
            img = Utilities.loadImage(iconBase + suffix + ".gif");
            img = img != null ? img : Utilities.loadImage(iconBase + suffix + ".png");
        }
        return img != null || suffix.length() > 0 ? img : Utilities.loadImage(DEFAULT_ICON);
    }

    public void setDefaultAction(org.openide.util.actions.SystemAction a) { defaultAction = a; }
    public SystemAction getDefaultAction() { return defaultAction; }

    /** The actions of createActions(), made once. */
    public Action[] getActions(boolean context) {
        if (actions == null) {
            actions = createActions();
            if (actions == null) {
                actions = new SystemAction[0];
            }
        }
        Action[] copy = new Action[actions.length];
        System.arraycopy(actions, 0, copy, 0, actions.length);
        return copy;
    }

    protected org.openide.util.actions.SystemAction[] createActions() { return null; }

    /** The sets of createSheet(), made once. */
    public Node.PropertySet[] getPropertySets() {
        synchronized (this) {
            if (sheet == null) {
                sheet = createSheet();
            }
        }
        return sheet.toArray();
    }

    protected org.openide.nodes.Sheet createSheet() { return Sheet.createDefault(); }

    public Node.Cookie getCookie(Class c) { return getCookieSet().getCookie(c); }

    protected final org.openide.nodes.CookieSet getCookieSet() {
        synchronized (this) {
            if (cookieSet == null) {
                cookieSet = new CookieSet();
                cookieSet.addChangeListener(e -> fireCookieChange());
            }
            return cookieSet;
        }
    }

    /**
     * Returns a List of Runnables here; the platform returns PasteType[].
     */
    public List getPasteTypes(Transferable t) {
        List types = new ArrayList();
        createPasteTypes(t, types);
        return types;
    }

    /** Adds to s what can be pasted into this node from t (Runnables doing the paste). None by default. */
    protected void createPasteTypes(java.awt.datatransfer.Transferable t, java.util.List s) {}
}
