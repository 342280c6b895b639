package com.sun.rave.css2;

import com.sun.beans2.live.LiveBean;
import com.sun.rave.designer.WebForm;
import com.sun.rave.insync.UndoEvent;
import com.sun.rave.insync.live.LiveUnit;
import com.sun.rave.insync.models.FacesModel;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.actions.PropertiesAction;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;
import org.openide.util.actions.SystemAction;

/** Menus of the design views' beans. */
public class Utilities {
    private Utilities() {
    }

    /**
     * Adds the actions of the nodes (the bean's), acting on those nodes, Customize... for a bean
     * whose class has a customizer (<code>&lt;BeanClass&gt;LiveCustomizer</code> beside it) and
     * Properties to the menu; with separate, a separator first if the menu has items.
     */
    public static void addMenuItems(LiveBean bean, JPopupMenu menu, Node[] nodes, Component comp,
            boolean separate, WebForm webform) {
        // Without nodes, nothing is added, not even Properties.
        if (nodes == null || nodes.length == 0) {
            return;
        }
        if (separate && menu.getComponentCount() > 0) {
            menu.addSeparator();
        }
        // Actions come from the first node only, but each is bound to all the nodes.
        Action[] actions = nodes[0].getActions(true);
        for (int i = 0; actions != null && i < actions.length; i++) {
            // Properties is skipped here and added last, so it appears once, at the end of the
            // menu.
            if (actions[i] instanceof NodeAction && !(actions[i] instanceof PropertiesAction)) {
                menu.add(((NodeAction) actions[i]).createContextAction(nodes));
            }
        }
        // A new customizer is made for every menu. Any failure to load or construct it simply
        // leaves out Customize.
        Object customizer = bean == null ? null : getCustomizer(bean);
        if (customizer != null) {
            menu.add(new AbstractAction(NbBundle.getMessage(Utilities.class, "Customize")) { // NOI18N
                public void actionPerformed(ActionEvent e) {
                    customize(bean, customizer);
                }
            });
        }
        // Properties is bound to the nodes like the actions above.
        menu.add(((NodeAction) SystemAction.get(PropertiesAction.class)).createContextAction(nodes));
    }

    /** A new customizer of the bean's class, null if it has none. */
    private static Object getCustomizer(LiveBean bean) {
        Class c = bean.getBeanInfo().getBeanDescriptor().getBeanClass();
        try {
            // For bean class a.b.Button this loads a.b.ButtonLiveCustomizer through the same class
            // loader. It needs a no-argument constructor.
            return Class.forName(c.getName() + "LiveCustomizer", true, c.getClassLoader()).getDeclaredConstructor().newInstance(); // NOI18N
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    /** Shows the customizer's panel of the bean in a dialog; OK applies its changes as one edit of the page. */
    static void customize(LiveBean bean, Object customizer) {
        try {
            // Called by reflection, so the customizer needs a public getCustomizerPanel(LiveBean)
            // returning a Component, and a public applyChanges().
            Component panel = (Component) customizer.getClass().getMethod("getCustomizerPanel", LiveBean.class).invoke(customizer, bean); // NOI18N
            DialogDescriptor dd = new DialogDescriptor(panel, NbBundle.getMessage(Utilities.class, "CustomizeTitle", bean.getInstanceName())); // NOI18N
            // Cancel or close applies nothing.
            if (DialogDisplayer.getDefault().notify(dd) == DialogDescriptor.OK_OPTION) {
                FacesModel model = ((LiveUnit) bean.getLiveContext()).getModel();
                // Everything applyChanges alters is one edit titled like the dialog. The lock is
                // released in finally.
                UndoEvent ev = model.writeLock(NbBundle.getMessage(Utilities.class, "CustomizeTitle", bean.getInstanceName())); // NOI18N
                try {
                    customizer.getClass().getMethod("applyChanges").invoke(customizer); // NOI18N
                } finally {
                    model.writeUnlock(ev);
                }
            }
        } catch (ReflectiveOperationException e) {
            // A missing method, or an exception thrown inside one (InvocationTargetException), is
            // reported here instead of being thrown.
            ErrorManager.getDefault().notify(e);
        }
    }
}
