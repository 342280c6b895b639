/*
 * A node of the bean tree that LiveUnit builds from a page, standing for a markup element, a page
 * bean field, or the page bean itself when both are null. LiveUnit's scan sets each bean's parent
 * and children, and keeps the same bean for an element or field across scans. The instance, the
 * property list and the live hooks are each built once on first use and then cached. Renaming is
 * handed back to the unit, and the TreeNode methods expose the same children list as the LiveBean
 * methods.
 */
package com.sun.rave.insync.live;

import com.sun.beans2.live.LiveBean;
import com.sun.beans2.live.LiveBeanInfo;
import com.sun.beans2.live.LiveContext;
import com.sun.beans2.live.LiveProperty;
import com.sun.beans2.live.markup.MarkupLiveBean;
import com.sun.rave.insync.java.Field;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

import org.w3c.dom.Element;

/**
 * A bean of a page: an element of its markup, a field of the page bean that the page bean makes
 * (its properties set in the page bean's constructor), or the page bean itself, the root of the
 * tree; with a design-time instance of its class on which the attributes or settings are set.
 */
public class SourceLiveBean implements MarkupLiveBean, TreeNode {

    final LiveUnit unit;

    final Class beanClass;

    final Element element;

    /** The page bean's field of a bean that the page bean makes, else null. */
    Field field;

    /**
     * Set again by LiveUnit.scan each time the page is read, so a kept bean follows its element's
     * current place.
     */
    SourceLiveBean parent;

    /**
     * Cleared and refilled by scan for element beans and the root, in document order, with the
     * root's field beans added after its elements.
     */
    final List<SourceLiveBean> children = new ArrayList<SourceLiveBean>();

    private Object instance;

    private SourceLiveProperty[] properties;

    private LiveBeanInfo liveBeanInfo;

    /**
     * Tells "not looked up yet" apart from "looked up, none found", so a class with no
     * LiveBeanInfo is not loaded again on every call.
     */
    private boolean liveBeanInfoLooked;

    SourceLiveBean(LiveUnit unit, Class beanClass, Element element) {
        this.unit = unit;
        this.beanClass = beanClass;
        this.element = element;
    }

    public LiveContext getLiveContext() {
        return unit;
    }

    public Element getElement() {
        return element;
    }

    /** The instance, made on first use with the element's attributes set on it. */
    public Object getInstance() {
        // The root has no element and no field, so it never gets an instance; if newInstance
        // fails, instance stays null and the next call tries again.
        if (instance == null && (element != null || field != null)) {
            instance = unit.newInstance(beanClass);
            if (instance != null) {
                for (SourceLiveProperty p : getPropertiesInternal()) {
                    p.applyToInstance();
                }
            }
        }
        return instance;
    }

    public String getInstanceName() {
        if (field != null) {
            return field.getName();
        }
        if (element == null) {
            return unit.getModel().getBeanName();
        }
        String id = element.getAttribute("id"); // NOI18N
        // DOM's getAttribute gives "" for a missing attribute, so an element without an id, such
        // as a plain body, is named by its local name, "body".
        return id.length() > 0 ? id : element.getLocalName();
    }

    public boolean setInstanceName(String name, boolean autoNumber) {
        return unit.renameBean(this, name, autoNumber);
    }

    public BeanInfo getBeanInfo() {
        return unit.getBeanInfo(beanClass);
    }

    public LiveBeanInfo getLiveBeanInfo() {
        if (!liveBeanInfoLooked) {
            liveBeanInfoLooked = true;
            liveBeanInfo = unit.getLiveBeanInfo(beanClass);
        }
        return liveBeanInfo;
    }

    public LiveBean getBeanParent() {
        return parent;
    }

    public boolean isContainer() {
        if (element == null) {
            // The root holds beans, but a page bean field bean does not.
            return field == null;
        }
        Object c = getBeanInfo().getBeanDescriptor().getValue("isContainer"); // NOI18N
        // Only an explicit Boolean.FALSE marks an element as no container; a missing value or any
        // other value counts as a container.
        return !Boolean.FALSE.equals(c);
    }

    public int getChildBeanCount() {
        return children.size();
    }

    public LiveBean getChildBean(int index) {
        return children.get(index);
    }

    SourceLiveProperty[] getPropertiesInternal() {
        if (properties == null) {
            ArrayList<SourceLiveProperty> list = new ArrayList<SourceLiveProperty>();
            // The root gets no properties. Read-only properties are left out because the sheet
            // writes every property it shows.
            PropertyDescriptor[] pds = element == null && field == null ? new PropertyDescriptor[0] : getBeanInfo().getPropertyDescriptors();
            for (int i = 0; pds != null && i < pds.length; i++) {
                if (pds[i].getWriteMethod() != null) {
                    list.add(new SourceLiveProperty(this, pds[i]));
                }
            }
            properties = list.toArray(new SourceLiveProperty[list.size()]);
        }
        return properties;
    }

    public LiveProperty[] getProperties() {
        // A copy, so callers cannot change the cached array that getInstance and getProperty rely
        // on.
        return getPropertiesInternal().clone();
    }

    public LiveProperty getProperty(String name) {
        for (SourceLiveProperty p : getPropertiesInternal()) {
            if (p.getPropertyDescriptor().getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    // INTERFACE: TreeNode ----------------------------------------------------

    public TreeNode getChildAt(int childIndex) {
        return children.get(childIndex);
    }

    public int getChildCount() {
        return children.size();
    }

    public TreeNode getParent() {
        return parent;
    }

    public int getIndex(TreeNode node) {
        return children.indexOf(node);
    }

    public boolean getAllowsChildren() {
        return isContainer();
    }

    /**
     * Decided by the children the bean has now, unlike getAllowsChildren, which asks isContainer.
     */
    public boolean isLeaf() {
        return children.isEmpty();
    }

    public Enumeration<? extends TreeNode> children() {
        return Collections.enumeration(children);
    }

    public String toString() {
        return getInstanceName();
    }
}
