package com.sun.rave.insync.live;

import com.sun.beans2.AttributeDescriptor;
import com.sun.beans2.live.LiveBean;
import com.sun.beans2.live.LiveProperty;
import com.sun.rave.insync.UndoEvent;
import com.sun.rave.insync.beans.BeansUnit;
import com.sun.rave.insync.java.Expression;
import com.sun.rave.insync.java.Statement;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.Method;
import java.util.Locale;

import org.openide.util.NbBundle;

/**
 * A property of a page's bean: its source is the element's attribute of that name, its value
 * is that attribute set on the bean's instance. A value binding (#{...}) stays text. The property
 * of a bean that the page bean makes is set in the page bean's constructor (bean.setX(value);),
 * unless it has the value that a new instance has.
 */
public class SourceLiveProperty implements LiveProperty {

    private final SourceLiveBean bean;

    private final PropertyDescriptor descriptor;

    SourceLiveProperty(SourceLiveBean bean, PropertyDescriptor descriptor) {
        this.bean = bean;
        this.descriptor = descriptor;
    }

    public LiveBean getLiveBean() {
        return bean;
    }

    public PropertyDescriptor getPropertyDescriptor() {
        return descriptor;
    }

    /** The attribute: its BeanInfo's attribute descriptor's, else the property's name. */
    private String getAttributeName() {
        Object ad = descriptor.getValue("attributeDescriptor"); // NOI18N
        return ad instanceof AttributeDescriptor ? ((AttributeDescriptor) ad).getName() : descriptor.getName();
    }

    /** The page bean's setting of the property, null if there is none or the bean is markup. */
    private Statement getSetting() {
        Method write = descriptor.getWriteMethod();
        // A markup bean has no field, so it has no setting in the page bean's constructor.
        return bean.field == null || write == null ? null
                : bean.unit.getBeansUnit().getBeanSetting(bean.getInstanceName(), write.getName());
    }

    /** The attribute's text (the Java source of the setting's value), null if there is none. */
    public String getValueSource() {
        if (bean.field != null) {
            String text = getSetting() == null ? null : BeansUnit.getSource(getSetting());
            // The setting's source is a call such as bean.setX(foo(1)); the text between its first
            // '(' and last ')' is the value's source, here "foo(1)".
            return text == null ? null : text.substring(text.indexOf('(') + 1, text.lastIndexOf(')'));
        }
        return bean.element.hasAttribute(getAttributeName()) ? bean.element.getAttribute(getAttributeName()) : null;
    }

    public boolean isModified() {
        return getValueSource() != null;
    }

    static boolean isBinding(String text) {
        // A value binding such as "#{Page1.name}" is kept as text and never evaluated here.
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

    /** Writes the value as the attribute's text (or setting) and sets it on the instance; null unsets it. */
    public boolean setValue(Object value) {
        // A page bean's property that equals a new instance's value gets no setting, so setting
        // that value removes the setting. read returns null when it fails, and no non-null value
        // equals null.
        if (value == null || (bean.field != null && value.equals(read(bean.unit.newInstance(bean.beanClass))))) {
            return unset();
        }
        // The lock is paired with writeUnlock in the finally, so it is released even when a write
        // throws.
        UndoEvent ev = bean.unit.getModel().writeLock(NbBundle.getMessage(SourceLiveProperty.class, "SetProperty", this)); // NOI18N
        try {
            if (bean.field != null) {
                bean.unit.getBeansUnit().setBeanSetting(bean.getInstanceName(), descriptor.getWriteMethod().getName(), toJava(value));
                write(bean.getInstance(), value);
            } else {
                // The attribute is written first; applyToInstance then converts that text back, so
                // the instance holds what the markup says.
                bean.element.setAttribute(getAttributeName(), toText(value));
                applyToInstance();
            }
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
            if (bean.field != null) {
                bean.unit.getBeansUnit().setBeanSetting(bean.getInstanceName(), descriptor.getWriteMethod().getName(), null);
            } else {
                bean.element.removeAttribute(getAttributeName());
            }
            Object instance = bean.getInstance();
            // A new instance is made only when there is an instance to restore; its read value is
            // the default.
            Object fresh = instance == null ? null : bean.unit.newInstance(bean.beanClass);
            if (fresh != null && descriptor.getReadMethod() != null) {
                write(instance, read(fresh));
            }
            bean.unit.firePropertyChanged(this);
        } finally {
            bean.unit.getModel().writeUnlock(ev);
        }
        return true;
    }

    /**
     * Sets the attribute's value on the instance, unless it is a binding or doesn't convert; or
     * the value of the page bean's setting, as its source gives it.
     */
    void applyToInstance() {
        // Only a single-argument call bean.setX(arg) gives a value to write.
        Expression call = getSetting() instanceof Statement.Exec ? ((Statement.Exec) getSetting()).getExpression() : null;
        if (call instanceof Expression.Apply && ((Expression.Apply) call).getArgs().getExpressionCount() == 1) {
            write(bean.getInstance(), ((Expression.Apply) call).getArgs().getExpression(0).getValue());
        }
        // For a page bean's property the text is null, so only its setting above applies.
        String text = bean.field != null ? null : getValueSource();
        Object instance = bean.getInstance();
        if (text == null || isBinding(text) || instance == null) {
            return;
        }
        Class type = descriptor.getPropertyType();
        Object value = null;
        // A String property takes the text as it is, without an editor.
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
        // The value stays null when there is no editor or the text doesn't convert; the instance
        // then keeps its value.
        if (value != null) {
            write(instance, value);
        }
    }

    private Object read(Object instance) {
        try {
            return descriptor.getReadMethod().invoke(instance);
        } catch (Exception e) {
            return null;
        }
    }

    private void write(Object instance, Object value) {
        try {
            descriptor.getWriteMethod().invoke(instance, value);
        } catch (Exception e) {
            // the instance keeps its value
        }
    }

    /** The value as Java source: as its property editor writes it, a locale by its language tag. */
    static String toJava(Object value) {
        if (value instanceof Locale) {
            return "java.util.Locale.forLanguageTag(" + toJava(((Locale) value).toLanguageTag()) + ")"; // NOI18N
        }
        // value is non-null here, because setValue unsets on null.
        PropertyEditor pe = PropertyEditorManager.findEditor(value.getClass());
        if (pe != null) {
            pe.setValue(value);
        }
        String java = pe == null ? null : pe.getJavaInitializationString();
        // "???" is what PropertyEditorSupport gives when the editor can't write Java. Otherwise
        // the value's text is written as a String.
        return java != null && !java.equals("???") ? java : toJava(String.valueOf(value)); // NOI18N
    }

    private String toText(Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        PropertyEditor pe = PropertyEditorManager.findEditor(value.getClass());
        if (pe != null) {
            pe.setValue(value);
            // getAsText is null when the editor has no text form; String.valueOf is used then.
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
