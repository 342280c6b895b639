package javax.faces.component.html;

/**
 * Adds two event sets to the inherited descriptors: value change, bound to the valueChangeListener
 * property, and validator, bound to the validator property.
 */
public class HtmlInputTextBeanInfo extends HtmlInputTextBeanInfoBase {
    static java.lang.Class valueChangeListenerClass;
    static java.lang.Class valueChangeEventClass;
    static java.lang.Class validatorClass;
    static java.lang.Class facesContextClass;
    static java.lang.Class uiComponentClass;
    static java.lang.Class objectClass;

    public java.beans.EventSetDescriptor[] getEventSetDescriptors() {
        try {
            // The event sets are built only once, but the bindingProperty values are set again on
            // every call.
            if (eventSetDescriptors == null) {
                // The add and remove listener methods are both null; only the listener method is
                // given.
                java.beans.EventSetDescriptor valueChange = new java.beans.EventSetDescriptor("valueChange",
                    (valueChangeListenerClass == null) ? valueChangeListenerClass = loadClass("javax.faces.event.ValueChangeListener") : valueChangeListenerClass,
                    new java.lang.reflect.Method[] { ((valueChangeListenerClass == null) ? valueChangeListenerClass = loadClass("javax.faces.event.ValueChangeListener") : valueChangeListenerClass).getMethod("processValueChange", ((valueChangeEventClass == null) ? valueChangeEventClass = loadClass("javax.faces.event.ValueChangeEvent") : valueChangeEventClass)) },
                    null,
                    null
                );

                java.beans.EventSetDescriptor validator = new java.beans.EventSetDescriptor("validator",
                    (validatorClass == null) ? validatorClass = loadClass("javax.faces.validator.Validator") : validatorClass,
                    new java.lang.reflect.Method[] { ((validatorClass == null) ? validatorClass = loadClass("javax.faces.validator.Validator") : validatorClass).getMethod("validate", ((facesContextClass == null) ? facesContextClass = loadClass("javax.faces.context.FacesContext") : facesContextClass), ((uiComponentClass == null) ? uiComponentClass = loadClass("javax.faces.component.UIComponent") : uiComponentClass), ((objectClass == null) ? objectClass = loadClass("java.lang.Object") : objectClass)) },
                    null,
                    null
                );

                eventSetDescriptors = new java.beans.EventSetDescriptor[] { valueChange, validator };
            }

            // The property descriptors are filled in first, so the lookups by name below have a
            // list to search.
            getPropertyDescriptors();
            // Indexes 0 and 1 follow the order of the array built above.
            eventSetDescriptors[0].setValue("bindingProperty", getPropertyDescriptor("valueChangeListener"));
            eventSetDescriptors[1].setValue("bindingProperty", getPropertyDescriptor("validator"));
                    
            return eventSetDescriptors;
        } catch (Exception e) {
        }
        // Any Exception, for example a NoSuchMethodException from getMethod, yields null with no
        // trace. A NoClassDefFoundError from loadClass is not caught and passes through.
        return null;
    }

    static java.lang.Class loadClass(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            throw (java.lang.NoClassDefFoundError)new java.lang.NoClassDefFoundError().initCause(e);
        }
    }
}
