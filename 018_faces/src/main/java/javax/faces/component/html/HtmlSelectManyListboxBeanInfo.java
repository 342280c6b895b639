package javax.faces.component.html;

import java.beans.EventSetDescriptor;
import java.lang.reflect.Method;

/**
 * BeanInfo for HtmlSelectManyListbox. It adds the valueChange and validator event sets to what the
 * base class describes.
 */
public class HtmlSelectManyListboxBeanInfo extends HtmlSelectManyListboxBeanInfoBase {
    /**
     * These are loaded lazily by the ternaries below without synchronization, so two threads may
     * both call loadClass and store the same Class.
     */
    static Class valueChangeListenerClass;
    static Class valueChangeEventClass;
    static Class validatorClass;
    static Class facesContextClass;
    static Class uiComponentClass;
    static Class objectClass;

    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            // The array is built once and cached in the inherited field. Later calls only reassign
            // the bindingProperty values.
            if (this.eventSetDescriptors == null) {
                this.eventSetDescriptors = new EventSetDescriptor[]{
                    new EventSetDescriptor("valueChange", valueChangeListenerClass == null ? (valueChangeListenerClass = loadClass("javax.faces.event.ValueChangeListener")) : valueChangeListenerClass, new Method[]{((valueChangeListenerClass == null) ? (valueChangeListenerClass = loadClass("javax.faces.event.ValueChangeListener")) : valueChangeListenerClass).getMethod("processValueChange", valueChangeEventClass == null ? (valueChangeEventClass = loadClass("javax.faces.event.ValueChangeEvent")) : valueChangeEventClass)}, null, null),
                    new EventSetDescriptor("validator", validatorClass == null ? (validatorClass = loadClass("javax.faces.validator.Validator")) : validatorClass, new Method[]{((validatorClass == null) ? (validatorClass = loadClass("javax.faces.validator.Validator")) : validatorClass).getMethod("validate", facesContextClass == null ? (facesContextClass = loadClass("javax.faces.context.FacesContext")) : facesContextClass, uiComponentClass == null ? (uiComponentClass = loadClass("javax.faces.component.UIComponent")) : uiComponentClass, objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass)}, null, null)
                };
            }
            // The result is discarded. Keep this call ahead of the getPropertyDescriptor lookups
            // below.
            super.getPropertyDescriptors();
            // Index 0 is valueChange and index 1 is validator, matching the array order above.
            this.eventSetDescriptors[0].setValue("bindingProperty", super.getPropertyDescriptor("valueChangeListener"));
            this.eventSetDescriptors[1].setValue("bindingProperty", super.getPropertyDescriptor("validator"));
            return this.eventSetDescriptors;
        } catch (Exception e) {
            // Any Exception, such as a missing listener method, gives null. A NoClassDefFoundError
            // from loadClass is an Error and is not caught here.
            return null;
        }
    }

    /**
     * Turns a missing class into an unchecked NoClassDefFoundError and keeps the
     * ClassNotFoundException as its cause.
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
