package javax.faces.component.html;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.lang.reflect.Method;

/**
 * BeanInfo for HtmlSelectOneListbox. It restricts child types and adds the valueChange and
 * validator event sets.
 */
public class HtmlSelectOneListboxBeanInfo extends HtmlSelectOneListboxBeanInfoBase {
    /**
     * These are cached lazily without locking; a race only repeats a Class.forName call.
     */
    static Class valueChangeListenerClass;
    static Class valueChangeEventClass;
    static Class validatorClass;
    static Class facesContextClass;
    static Class uiComponentClass;
    static Class objectClass;

    @Override
    public void annotateBeanDescriptor(BeanDescriptor beanDescriptor) {
        // UIComponent is listed as disallowed, while UISelectItems, a UIComponent subclass, is the
        // one allowed child type. Both keys are set together.
        beanDescriptor.setValue("disallowedChildTypes", new String[]{
            "javax.faces.component.UIComponent"
        });
        beanDescriptor.setValue("allowedChildTypes", new String[]{
            "javax.faces.component.UISelectItems"
        });
    }

    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            // The array is built once and kept in the inherited field. Only the bindingProperty
            // values are set again on later calls.
            if (this.eventSetDescriptors == null) {
                this.eventSetDescriptors = new EventSetDescriptor[]{
                    new EventSetDescriptor("valueChange", valueChangeListenerClass == null ? (valueChangeListenerClass = loadClass("javax.faces.event.ValueChangeListener")) : valueChangeListenerClass, new Method[]{((valueChangeListenerClass == null) ? (valueChangeListenerClass = loadClass("javax.faces.event.ValueChangeListener")) : valueChangeListenerClass).getMethod("processValueChange", valueChangeEventClass == null ? (valueChangeEventClass = loadClass("javax.faces.event.ValueChangeEvent")) : valueChangeEventClass)}, null, null),
                    new EventSetDescriptor("validator", validatorClass == null ? (validatorClass = loadClass("javax.faces.validator.Validator")) : validatorClass, new Method[]{((validatorClass == null) ? (validatorClass = loadClass("javax.faces.validator.Validator")) : validatorClass).getMethod("validate", facesContextClass == null ? (facesContextClass = loadClass("javax.faces.context.FacesContext")) : facesContextClass, uiComponentClass == null ? (uiComponentClass = loadClass("javax.faces.component.UIComponent")) : uiComponentClass, objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass)}, null, null)
                };
            }
            // The result is discarded. Keep this call ahead of the two getPropertyDescriptor
            // lookups.
            super.getPropertyDescriptors();
            // Index 0 must stay valueChange and index 1 validator to match the array above.
            this.eventSetDescriptors[0].setValue("bindingProperty", super.getPropertyDescriptor("valueChangeListener"));
            this.eventSetDescriptors[1].setValue("bindingProperty", super.getPropertyDescriptor("validator"));
            return this.eventSetDescriptors;
        } catch (Exception e) {
            // Any Exception gives null instead of descriptors. A NoClassDefFoundError from
            // loadClass still propagates.
            return null;
        }
    }

    /**
     * Wraps ClassNotFoundException in an unchecked NoClassDefFoundError and keeps it as the cause.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            throw (NoClassDefFoundError) error.initCause(e);
        }
    }
}
