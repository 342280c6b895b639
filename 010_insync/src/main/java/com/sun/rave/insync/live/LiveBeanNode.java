package com.sun.rave.insync.live;

import com.sun.beans2.CategoryDescriptor;
import com.sun.beans2.live.LiveBean;
import com.sun.beans2.live.LiveProperty;
import com.sun.jsfcl.std.property.ChooseOneReferenceDataPropertyEditor;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import org.openide.loaders.DataObject;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;

/**
 * The node of a live bean, as the design views activate it: its property sheet reads and writes
 * the bean's live properties, and it has the cookies of its page's data object. The sheet has a
 * set for each category of the bean's BeanInfo (propertyCategories, in order), holding the
 * properties of that category (a property without one goes to the first); hidden properties are
 * left out.
 */
public class LiveBeanNode extends AbstractNode {

    /**
     * The values are weak too: a strongly held node keeps its bean, so the weak key would never be
     * dropped. A node lives only while something outside the map holds it.
     */
    private static final Map<LiveBean, WeakReference<LiveBeanNode>> nodes = new WeakHashMap<LiveBean, WeakReference<LiveBeanNode>>();

    private final LiveBean bean;

    private DataObject dataObject;

    /** The bean's node, one for each bean. */
    public static synchronized LiveBeanNode getInstance(LiveBean bean) {
        // If the node was collected, its reference is cleared and a new node is made. The method
        // is synchronized, so two callers never get two nodes for one bean.
        WeakReference<LiveBeanNode> r = nodes.get(bean);
        LiveBeanNode n = r == null ? null : r.get();
        if (n == null) {
            n = new LiveBeanNode(bean);
            nodes.put(bean, new WeakReference<LiveBeanNode>(n));
        }
        return n;
    }

    private LiveBeanNode(LiveBean bean) {
        super(Children.LEAF);
        this.bean = bean;
        setName(bean.getInstanceName());
    }

    /** The data object (the page) whose cookies the node has too. */
    public void setDataObject(DataObject dataObject) {
        this.dataObject = dataObject;
    }

    public Node.Cookie getCookie(Class c) {
        Node.Cookie cookie = super.getCookie(c);
        // The node's own cookies come first. The page's cookies are asked only when the node has
        // none of that class and a data object was set.
        return cookie == null && dataObject != null ? dataObject.getCookie(c) : cookie;
    }

    protected Sheet createSheet() {
        Sheet sheet = new Sheet();
        BeanInfo bi = bean.getBeanInfo();
        // If "propertyCategories" is missing or isn't a CategoryDescriptor array, no sets are made
        // here and the default set below is used.
        Object cds = bi == null ? null : bi.getBeanDescriptor().getValue("propertyCategories"); // NOI18N
        for (int i = 0; cds instanceof CategoryDescriptor[] && i < ((CategoryDescriptor[]) cds).length; i++) {
            CategoryDescriptor cd = ((CategoryDescriptor[]) cds)[i];
            Sheet.Set set = new Sheet.Set();
            set.setName(cd.getName());
            set.setDisplayName(cd.getDisplayName());
            sheet.put(set);
        }
        // This makes sure sheet.toArray()[0] exists for the properties without a matching set.
        if (sheet.toArray().length == 0) {
            sheet.put(Sheet.createPropertiesSet());
        }
        LiveProperty[] props = bean.getProperties();
        for (int i = 0; i < props.length; i++) {
            PropertyDescriptor pd = props[i].getPropertyDescriptor();
            Object cd = pd.getValue("category"); // NOI18N
            // A category whose name is not one of the sheet's sets gives null, so the property
            // goes into the first set.
            Sheet.Set set = cd instanceof CategoryDescriptor ? sheet.get(((CategoryDescriptor) cd).getName()) : null;
            if (!pd.isHidden()) {
                (set != null ? set : (Sheet.Set) sheet.toArray()[0]).put(new LivePropertyProperty(props[i]));
            }
        }
        return sheet;
    }

    /** A live property on the property sheet. */
    private class LivePropertyProperty extends Node.Property {
        private final LiveProperty property;

        LivePropertyProperty(LiveProperty property) {
            super(property.getPropertyDescriptor().getPropertyType());
            this.property = property;
            PropertyDescriptor pd = property.getPropertyDescriptor();
            setName(pd.getName());
            setDisplayName(pd.getDisplayName());
            setShortDescription(pd.getShortDescription());
            setExpert(pd.isExpert());
        }

        public boolean canWrite() {
            return true;
        }

        public Object getValue() {
            return property.getValue();
        }

        public void setValue(Object v) {
            property.setValue(v);
        }

        public boolean supportsDefaultValue() {
            return true;
        }

        /**
         * Restoring the default unsets the property instead of writing a value.
         */
        public void restoreDefaultValue() {
            property.unset();
        }

        public PropertyEditor getPropertyEditor() {
            // A new editor is made on each call, with the bean as its source. Without an editor
            // class on the descriptor, Node.Property's default editor is used.
            PropertyEditor pe = property.getPropertyDescriptor().createPropertyEditor(bean);
            if (pe instanceof ChooseOneReferenceDataPropertyEditor) {
                ((ChooseOneReferenceDataPropertyEditor) pe).setLiveProperty(property);
                // its list may be typed in: a text that names no item is taken as the value
                setValue("canEditAsText", Boolean.TRUE); // NOI18N
            }
            return pe != null ? pe : super.getPropertyEditor();
        }
    }
}
