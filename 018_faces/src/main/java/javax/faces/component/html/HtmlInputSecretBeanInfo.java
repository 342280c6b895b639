/*
 * Adds two event sets to the secret-field BeanInfo, value change and validator, and links each one
 * to the property descriptor of the same role, valueChangeListener or validator.
 */
package javax.faces.component.html;

public class HtmlInputSecretBeanInfo extends HtmlInputSecretBeanInfoBase {
    public java.beans.EventSetDescriptor[] getEventSetDescriptors() {
        try {
            // Both event descriptors are built only while the inherited field is null. The add and
            // remove methods are null, so no listener registration methods are named.
            if (eventSetDescriptors == null) {
                java.beans.EventSetDescriptor valueChange = new java.beans.EventSetDescriptor("valueChange",
                    javax.faces.event.ValueChangeListener.class,
                    new java.lang.reflect.Method[] { javax.faces.event.ValueChangeListener.class.getMethod("processValueChange", javax.faces.event.ValueChangeEvent.class) },
                    null,
                    null
                );

                java.beans.EventSetDescriptor validator = new java.beans.EventSetDescriptor("validator",
                    javax.faces.validator.Validator.class,
                    new java.lang.reflect.Method[] { javax.faces.validator.Validator.class.getMethod("validate", javax.faces.context.FacesContext.class, javax.faces.component.UIComponent.class, java.lang.Object.class) },
                    null,
                    null
                );

                eventSetDescriptors = new java.beans.EventSetDescriptor[] { valueChange, validator };
            }

            // Called only for its effect before the lookups by name; the returned array is
            // discarded.
            getPropertyDescriptors();
            // Index 0 must stay valueChange and index 1 validator to match the array built above.
            // These links are set again on every call, not only the first.
            eventSetDescriptors[0].setValue("bindingProperty", getPropertyDescriptor("valueChangeListener"));
            eventSetDescriptors[1].setValue("bindingProperty", getPropertyDescriptor("validator"));
                    
            return eventSetDescriptors;
        } catch (Exception e) {
        }
        // Any Exception, for example a NoSuchMethodException from getMethod, yields null with no
        // trace. A NoClassDefFoundError is not caught and passes through.
        return null;
    }
}
