/*
 * Supplies JavaBeans metadata for HtmlSelectOneMenu. annotateBeanDescriptor records which child
 * component types are allowed and disallowed. getEventSetDescriptors lazily builds two event sets,
 * valueChange on ValueChangeListener.processValueChange and validator on Validator.validate,
 * caches them in the inherited eventSetDescriptors field, and on each call attaches the base
 * class's matching property descriptor to each under bindingProperty.
 */
package javax.faces.component.html;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.lang.reflect.Method;

public class HtmlSelectOneMenuBeanInfo extends HtmlSelectOneMenuBeanInfoBase {
    /**
     * Stores UIComponent as the single disallowed child type and UISelectItems as the single
     * allowed child type. Both are stored as String arrays of class names.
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
            // This is only built on the first call. The same array is returned on later calls with
            // its bindingProperty values set again.
            if (this.eventSetDescriptors == null) {
                this.eventSetDescriptors = new EventSetDescriptor[]{
                    new EventSetDescriptor("valueChange", javax.faces.event.ValueChangeListener.class, new Method[]{javax.faces.event.ValueChangeListener.class.getMethod("processValueChange", javax.faces.event.ValueChangeEvent.class)}, null, null),
                    new EventSetDescriptor("validator", javax.faces.validator.Validator.class, new Method[]{javax.faces.validator.Validator.class.getMethod("validate", javax.faces.context.FacesContext.class, javax.faces.component.UIComponent.class, Object.class)}, null, null)
                };
            }
            // This runs before the lookups by name below; the returned array is discarded.
            super.getPropertyDescriptors();
            // Index 0 is valueChange, which gets the valueChangeListener property. Index 1 is
            // validator, which gets the validator property.
            this.eventSetDescriptors[0].setValue("bindingProperty", super.getPropertyDescriptor("valueChangeListener"));
            this.eventSetDescriptors[1].setValue("bindingProperty", super.getPropertyDescriptor("validator"));
            return this.eventSetDescriptors;
        } catch (Exception e) {
            // Exceptions from reflection or descriptor construction give null. Errors are
            // not caught.
            return null;
        }
    }
}
