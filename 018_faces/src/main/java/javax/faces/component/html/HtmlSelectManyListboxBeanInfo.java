/*
 * Supplies JavaBeans event-set descriptors for HtmlSelectManyListbox: a valueChange set tied to
 * ValueChangeListener.processValueChange and a validator set tied to Validator.validate. The array
 * is built once and cached in the inherited eventSetDescriptors field. Each call then attaches to
 * each descriptor, under the key bindingProperty, the property descriptor of the matching role
 * taken from the base class.
 */
package javax.faces.component.html;

import java.beans.EventSetDescriptor;
import java.lang.reflect.Method;

public class HtmlSelectManyListboxBeanInfo extends HtmlSelectManyListboxBeanInfoBase {
    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            // The array is built only on the first call and reused afterwards, so index 0 is
            // always valueChange and index 1 is always validator.
            if (this.eventSetDescriptors == null) {
                this.eventSetDescriptors = new EventSetDescriptor[]{
                    new EventSetDescriptor("valueChange", javax.faces.event.ValueChangeListener.class, new Method[]{javax.faces.event.ValueChangeListener.class.getMethod("processValueChange", javax.faces.event.ValueChangeEvent.class)}, null, null),
                    new EventSetDescriptor("validator", javax.faces.validator.Validator.class, new Method[]{javax.faces.validator.Validator.class.getMethod("validate", javax.faces.context.FacesContext.class, javax.faces.component.UIComponent.class, Object.class)}, null, null)
                };
            }
            // The return value is ignored. The call runs before the two lookups below, which read
            // property descriptors by name from the base class.
            super.getPropertyDescriptors();
            this.eventSetDescriptors[0].setValue("bindingProperty", super.getPropertyDescriptor("valueChangeListener"));
            this.eventSetDescriptors[1].setValue("bindingProperty", super.getPropertyDescriptor("validator"));
            return this.eventSetDescriptors;
        } catch (Exception e) {
            // Any Exception, such as a missing listener method, gives null. A NoClassDefFoundError
            // is an Error and is not caught here.
            return null;
        }
    }
}
