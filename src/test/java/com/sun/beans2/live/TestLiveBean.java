package com.sun.beans2.live;

import com.sun.beans2.live.markup.MarkupLiveBean;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * A small test-local live bean over a real instance (no page model exists yet): its properties are
 * the instance's bean properties, its element a lone element of a fresh document, and its context
 * ("Page1") creates child beans by class name. A binding expression set on a property that is not a
 * String is kept in bindings, as the page would keep it in its source.
 */
public class TestLiveBean implements MarkupLiveBean, LiveContext {
    public final Object instance;
    public final String name;
    public final List children = new ArrayList();
    public final Map bindings = new HashMap();
    private Element element;

    public TestLiveBean(Object instance, String name) {
        this.instance = instance;
        this.name = name;
    }

    public LiveContext getLiveContext() { return this; }
    public String getDisplayName() { return "Page1"; }
    public String getInstanceName() { return name; }
    public Object getInstance() { return instance; }
    public int getChildBeanCount() { return children.size(); }
    public LiveBean getChildBean(int index) { return (LiveBean) children.get(index); }
    public boolean setInstanceName(String name, boolean autoNumber) { return false; }
    public java.beans.BeanInfo getBeanInfo() { return null; }
    public LiveBeanInfo getLiveBeanInfo() { return null; }
    public LiveBean getBeanParent() { return null; }
    public boolean isContainer() { return true; }
    public LiveProperty[] getProperties() { return new LiveProperty[0]; }
    public LiveProject getProject() { return null; }
    public Object getContextData(String key) { return null; }
    public LiveBean getRootContainer() { return this; }
    public boolean canCreateBean(String className, LiveBean parent, Position pos) { return true; }

    public LiveBean createBean(String className, LiveBean parent, Position pos) {
        try {
            TestLiveBean bean = new TestLiveBean(Class.forName(className).getDeclaredConstructor().newInstance(), "bean" + children.size());
            ((TestLiveBean) parent).children.add(bean);
            return bean;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Element getElement() {
        try {
            if (element == null) {
                element = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("h2");
            }
            return element;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public LiveProperty getProperty(String propertyName) {
        try {
            PropertyDescriptor[] pds = Introspector.getBeanInfo(instance.getClass()).getPropertyDescriptors();
            for (int i = 0; i < pds.length; i++) {
                final PropertyDescriptor pd = pds[i];
                if (pd.getName().equals(propertyName)) {
                    return new LiveProperty() {
                        public PropertyDescriptor getPropertyDescriptor() { return pd; }
                        public Object getValue() {
                            try { return pd.getReadMethod().invoke(instance); } catch (Exception e) { throw new RuntimeException(e); }
                        }
                        public boolean setValue(Object value) {
                            if (value instanceof String && ((String) value).startsWith("#{") && pd.getPropertyType() != String.class) {
                                bindings.put(pd.getName(), value);
                                return true;
                            }
                            try { pd.getWriteMethod().invoke(instance, value); return true; } catch (Exception e) { throw new RuntimeException(e); }
                        }
                        public boolean unset() { return false; }
                    };
                }
            }
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
