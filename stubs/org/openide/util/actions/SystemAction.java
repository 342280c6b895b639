/*
 * Stand-in for the desktop platform host API (org.openide.util.actions), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * SystemAction: a Swing Action with one shared instance per class (get/findObject make it with the no-argument
 * constructor); its name is getName() and its icon comes from iconResource().
 */
package org.openide.util.actions;

import java.awt.Image;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import org.openide.util.Utilities;

public abstract class SystemAction extends javax.swing.AbstractAction {
    private static final Map<Class, SystemAction> INSTANCES = new HashMap<>();
    private Icon icon;
    private boolean iconKnown;

    /** The shared instance of c, made on first use. */
    public static SystemAction get(Class c) { return findObject(c, true); }

    /** The shared instance of c; if there is none yet, a new one when create is set, else null. */
    public static SystemAction findObject(Class c, boolean create) {
        synchronized (INSTANCES) {
            SystemAction a = INSTANCES.get(c);
            if (a == null && create) {
                try {
                    Constructor k = c.getDeclaredConstructor();
                    k.setAccessible(true);
                    a = (SystemAction) k.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("Cannot make the action " + c.getName(), e);
                }
                INSTANCES.put(c, a);
            }
            return a;
        }
    }

    public abstract String getName();
    public abstract org.openide.util.HelpCtx getHelpCtx();

    /** The class-path resource of the icon ("pkg/name.gif"), or null. */
    protected String iconResource() { return null; }

    public void setIcon(javax.swing.Icon icon) {
        Icon old = getIcon();
        this.icon = icon;
        iconKnown = true;
        firePropertyChange(SMALL_ICON, old, icon);
    }

    public javax.swing.Icon getIcon() {
        if (!iconKnown) {
            String res = iconResource();
            Image img = res == null ? null : Utilities.loadImage(res);
            icon = img == null ? null : new ImageIcon(img);
            iconKnown = true;
        }
        return icon;
    }

    /** NAME is getName() and SMALL_ICON getIcon(); other keys as stored. */
    public Object getValue(String key) {
        if (NAME.equals(key)) {
            return getName();
        } else if (SMALL_ICON.equals(key)) {
            return getIcon();
        }
        return super.getValue(key);
    }

    /** A plain SystemAction has nothing to perform; CallableSystemAction and its subclasses act. */
    public void actionPerformed(java.awt.event.ActionEvent e) {}
}
