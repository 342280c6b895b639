package javax.faces.component.html;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.lang.reflect.Method;

/**
 * BeanInfo for HtmlSelectOneMenu. It restricts child types and adds the valueChange and validator
 * event sets.
 */
public class HtmlSelectOneMenuBeanInfo extends HtmlSelectOneMenuBeanInfoBase {
    /**
     * These are lazily set without synchronization; concurrent first calls may each load the
     * class.
     */
    static Class valueChangeListenerClass;
    static Class valueChangeEventClass;
    static Class validatorClass;
    static Class facesContextClass;
    static Class uiComponentClass;
    static Class objectClass;

    @Override
    public void annotateBeanDescriptor(BeanDescriptor beanDescriptor) {
        // The general UIComponent type is disallowed, and its subclass UISelectItems is the only
        // allowed child type. Both keys are set.
        beanDescriptor.setValue("disallowedChildTypes", new String[]{
            "javax.faces.component.UIComponent"
        });
        beanDescriptor.setValue("allowedChildTypes", new String[]{
            "javax.faces.component.UISelectItems"
        });
    }

    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            // The array is built only once. Each call still refreshes bindingProperty on both
            // entries.
            if (this.eventSetDescriptors == null) {
                this.eventSetDescriptors = new EventSetDescriptor[]{
                    new EventSetDescriptor("valueChange", valueChangeListenerClass == null ? (valueChangeListenerClass = loadClass("javax.faces.event.ValueChangeListener")) : valueChangeListenerClass, new Method[]{((valueChangeListenerClass == null) ? (valueChangeListenerClass = loadClass("javax.faces.event.ValueChangeListener")) : valueChangeListenerClass).getMethod("processValueChange", valueChangeEventClass == null ? (valueChangeEventClass = loadClass("javax.faces.event.ValueChangeEvent")) : valueChangeEventClass)}, null, null),
                    new EventSetDescriptor("validator", validatorClass == null ? (validatorClass = loadClass("javax.faces.validator.Validator")) : validatorClass, new Method[]{((validatorClass == null) ? (validatorClass = loadClass("javax.faces.validator.Validator")) : validatorClass).getMethod("validate", facesContextClass == null ? (facesContextClass = loadClass("javax.faces.context.FacesContext")) : facesContextClass, uiComponentClass == null ? (uiComponentClass = loadClass("javax.faces.component.UIComponent")) : uiComponentClass, objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass)}, null, null)
                };
            }
            // The return value is unused. This call must precede the getPropertyDescriptor lookups
            // below.
            super.getPropertyDescriptors();
            // Slot 0 is valueChange and slot 1 is validator, as built above.
            this.eventSetDescriptors[0].setValue("bindingProperty", super.getPropertyDescriptor("valueChangeListener"));
            this.eventSetDescriptors[1].setValue("bindingProperty", super.getPropertyDescriptor("validator"));
            return this.eventSetDescriptors;
        } catch (Exception e) {
            // Exceptions from reflection or descriptor construction give null. Errors from
            // loadClass are not caught.
            return null;
        }
    }

    /**
     * Converts ClassNotFoundException to NoClassDefFoundError and keeps the cause.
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
