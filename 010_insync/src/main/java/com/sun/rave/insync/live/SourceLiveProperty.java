package com.sun.rave.insync.live;

import com.sun.beans2.AttributeDescriptor;
import com.sun.beans2.live.LiveProperty;
import com.sun.rave.insync.UndoEvent;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.Method;

import org.openide.util.NbBundle;

/**
 * A property of a page's bean: its source is the element's attribute of that name, its value
 * is that attribute set on the bean's instance. A value binding (#{...}) stays text.
 */
public class SourceLiveProperty implements LiveProperty {

    private final SourceLiveBean bean;

    private final PropertyDescriptor descriptor;

    SourceLiveProperty(SourceLiveBean bean, PropertyDescriptor descriptor) {
        this.bean = bean;
        this.descriptor = descriptor;
    }

    public PropertyDescriptor getPropertyDescriptor() {
        return descriptor;
    }

    /** The attribute: its BeanInfo's attribute descriptor's, else the property's name. */
    private String getAttributeName() {
        Object ad = descriptor.getValue("attributeDescriptor"); // NOI18N
        return ad instanceof AttributeDescriptor ? ((AttributeDescriptor) ad).getName() : descriptor.getName();
    }

    /** The attribute's text, null if the element has no such attribute. */
    public String getValueSource() {
        return bean.element.hasAttribute(getAttributeName()) ? bean.element.getAttribute(getAttributeName()) : null;
    }

    public boolean isModified() {
        return getValueSource() != null;
    }

    static boolean isBinding(String text) {
        return text.startsWith("#{") && text.endsWith("}"); // NOI18N
    }

    public Object getValue() {
        String text = getValueSource();
        if (text != null && isBinding(text)) {
            return text;
        }
        Object instance = bean.getInstance();
        Method read = descriptor.getReadMethod();
        if (instance != null && read != null) {
            try {
                return read.invoke(instance);
            } catch (Exception e) {
                // the source's text stands for the value
            }
        }
        return text;
    }

    /** Writes the value as the attribute's text and sets it on the instance; null unsets it. */
    public boolean setValue(Object value) {
        if (value == null) {
            return unset();
        }
        UndoEvent ev = bean.unit.getModel().writeLock(NbBundle.getMessage(SourceLiveProperty.class, "SetProperty", this)); // NOI18N
        try {
            bean.element.setAttribute(getAttributeName(), toText(value));
            applyToInstance();
            bean.unit.firePropertyChanged(this);
        } finally {
            bean.unit.getModel().writeUnlock(ev);
        }
        return true;
    }

    /** Removes the attribute; the instance gets the value a new instance has. */
    public boolean unset() {
        if (!isModified()) {
            return false;
        }
        UndoEvent ev = bean.unit.getModel().writeLock(NbBundle.getMessage(SourceLiveProperty.class, "UnsetProperty", this)); // NOI18N
        try {
            bean.element.removeAttribute(getAttributeName());
            Object instance = bean.getInstance();
            Object fresh = instance == null ? null : bean.unit.newInstance(bean.beanClass);
            if (fresh != null && descriptor.getReadMethod() != null) {
                try {
                    descriptor.getWriteMethod().invoke(instance, descriptor.getReadMethod().invoke(fresh));
                } catch (Exception e) {
                    // the instance keeps its value
                }
            }
            bean.unit.firePropertyChanged(this);
        } finally {
            bean.unit.getModel().writeUnlock(ev);
        }
        return true;
    }

    /** Sets the attribute's value on the instance, unless it is a binding or doesn't convert. */
    void applyToInstance() {
        String text = getValueSource();
        Object instance = bean.getInstance();
        if (text == null || isBinding(text) || instance == null) {
            return;
        }
        Class type = descriptor.getPropertyType();
        Object value = null;
        if (type != null && type.isInstance(text)) {
            value = text;
        } else {
            PropertyEditor pe = type == null ? null : PropertyEditorManager.findEditor(type);
            try {
                if (pe != null) {
                    pe.setAsText(text);
                    value = pe.getValue();
                }
            } catch (IllegalArgumentException e) {
                // the text is not a value of the type
            }
        }
        if (value != null) {
            try {
                descriptor.getWriteMethod().invoke(instance, value);
            } catch (Exception e) {
                // the instance keeps its value
            }
        }
    }

    private String toText(Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        PropertyEditor pe = PropertyEditorManager.findEditor(value.getClass());
        if (pe != null) {
            pe.setValue(value);
            if (pe.getAsText() != null) {
                return pe.getAsText();
            }
        }
        return String.valueOf(value);
    }

    public String toString() {
        return bean.getInstanceName() + "." + getAttributeName(); // NOI18N
    }
}
