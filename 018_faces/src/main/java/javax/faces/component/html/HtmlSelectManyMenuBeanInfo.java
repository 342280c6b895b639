package javax.faces.component.html;

import java.beans.EventSetDescriptor;
import java.lang.reflect.Method;

/**
 * BeanInfo for HtmlSelectManyMenu. It adds the valueChange and validator event sets to the base
 * class's descriptors.
 */
public class HtmlSelectManyMenuBeanInfo extends HtmlSelectManyMenuBeanInfoBase {
    /**
     * These are filled on first use without locking, so concurrent callers may load the same class
     * twice and store the same Class.
     */
    static Class valueChangeListenerClass;
    static Class valueChangeEventClass;
    static Class validatorClass;
    static Class facesContextClass;
    static Class uiComponentClass;
    static Class objectClass;

    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            // The array is built only on the first call. Every call still sets the bindingProperty
            // values.
            if (this.eventSetDescriptors == null) {
                this.eventSetDescriptors = new EventSetDescriptor[]{
                    new EventSetDescriptor("valueChange", valueChangeListenerClass == null ? (valueChangeListenerClass = loadClass("javax.faces.event.ValueChangeListener")) : valueChangeListenerClass, new Method[]{((valueChangeListenerClass == null) ? (valueChangeListenerClass = loadClass("javax.faces.event.ValueChangeListener")) : valueChangeListenerClass).getMethod("processValueChange", valueChangeEventClass == null ? (valueChangeEventClass = loadClass("javax.faces.event.ValueChangeEvent")) : valueChangeEventClass)}, null, null),
                    new EventSetDescriptor("validator", validatorClass == null ? (validatorClass = loadClass("javax.faces.validator.Validator")) : validatorClass, new Method[]{((validatorClass == null) ? (validatorClass = loadClass("javax.faces.validator.Validator")) : validatorClass).getMethod("validate", facesContextClass == null ? (facesContextClass = loadClass("javax.faces.context.FacesContext")) : facesContextClass, uiComponentClass == null ? (uiComponentClass = loadClass("javax.faces.component.UIComponent")) : uiComponentClass, objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass)}, null, null)
                };
            }
            // The return value is ignored. This call must stay before the getPropertyDescriptor
            // lookups below.
            super.getPropertyDescriptors();
            // Slot 0 holds valueChange and slot 1 holds validator, in the order the array was
            // built.
            this.eventSetDescriptors[0].setValue("bindingProperty", super.getPropertyDescriptor("valueChangeListener"));
            this.eventSetDescriptors[1].setValue("bindingProperty", super.getPropertyDescriptor("validator"));
            return this.eventSetDescriptors;
        } catch (Exception e) {
            // Exceptions from getMethod or the EventSetDescriptor constructor give null. Errors
            // from loadClass pass through.
            return null;
        }
    }

    /**
     * Rethrows ClassNotFoundException as NoClassDefFoundError, with the original as its cause.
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
