/*
 * Describes HtmlSelectOneListbox to JavaBeans tools. The bean descriptor gets two child-type
 * lists, and two event sets are built and cached in the inherited eventSetDescriptors field:
 * valueChange on ValueChangeListener.processValueChange and validator on Validator.validate. Each
 * call to getEventSetDescriptors also attaches the matching base-class property descriptor to each
 * event set under bindingProperty.
 */
package javax.faces.component.html;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.lang.reflect.Method;

public class HtmlSelectOneListboxBeanInfo extends HtmlSelectOneListboxBeanInfoBase {
    /**
     * Lists UIComponent under disallowedChildTypes and UISelectItems under allowedChildTypes. Each
     * value is a one-element String array of a fully qualified class name.
     */
    @Override
    public void annotateBeanDescriptor(BeanDescriptor beanDescriptor) {
        beanDescriptor.setValue("disallowedChildTypes", new String[]{
            "javax.faces.component.UIComponent"
        });
        beanDescriptor.setValue("allowedChildTypes", new String[]{
            "javax.faces.component.UISelectItems"
        });
    }

    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            // The array is built only while the field is null, so the two descriptors are created
            // once per instance.
            if (this.eventSetDescriptors == null) {
                this.eventSetDescriptors = new EventSetDescriptor[]{
                    new EventSetDescriptor("valueChange", javax.faces.event.ValueChangeListener.class, new Method[]{javax.faces.event.ValueChangeListener.class.getMethod("processValueChange", javax.faces.event.ValueChangeEvent.class)}, null, null),
                    new EventSetDescriptor("validator", javax.faces.validator.Validator.class, new Method[]{javax.faces.validator.Validator.class.getMethod("validate", javax.faces.context.FacesContext.class, javax.faces.component.UIComponent.class, Object.class)}, null, null)
                };
            }
            // This call comes first, and its result is unused, before the two property lookups by
            // name.
            super.getPropertyDescriptors();
            // Entry 0, valueChange, is paired with the valueChangeListener property; entry 1,
            // validator, is paired with the validator property.
            this.eventSetDescriptors[0].setValue("bindingProperty", super.getPropertyDescriptor("valueChangeListener"));
            this.eventSetDescriptors[1].setValue("bindingProperty", super.getPropertyDescriptor("validator"));
            return this.eventSetDescriptors;
        } catch (Exception e) {
            // Any Exception gives null instead of descriptors. A NoClassDefFoundError
            // still propagates.
            return null;
        }
    }
}
