/*
 * Builds and caches the two JavaBeans event sets of HtmlSelectManyMenu: valueChange, through
 * ValueChangeListener.processValueChange, and validator, through Validator.validate. The cached
 * array lives in the inherited eventSetDescriptors field. On every call, each entry gets a
 * bindingProperty value holding the base class's property descriptor of the same role.
 */
package javax.faces.component.html;

import java.beans.EventSetDescriptor;
import java.lang.reflect.Method;

public class HtmlSelectManyMenuBeanInfo extends HtmlSelectManyMenuBeanInfoBase {
    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            // This is a lazy, one-time build. Later calls return the same array instance, but they
            // still re-set both bindingProperty values.
            if (this.eventSetDescriptors == null) {
                this.eventSetDescriptors = new EventSetDescriptor[]{
                    new EventSetDescriptor("valueChange", javax.faces.event.ValueChangeListener.class, new Method[]{javax.faces.event.ValueChangeListener.class.getMethod("processValueChange", javax.faces.event.ValueChangeEvent.class)}, null, null),
                    new EventSetDescriptor("validator", javax.faces.validator.Validator.class, new Method[]{javax.faces.validator.Validator.class.getMethod("validate", javax.faces.context.FacesContext.class, javax.faces.component.UIComponent.class, Object.class)}, null, null)
                };
            }
            // This runs before the lookups by name below; its result is discarded.
            super.getPropertyDescriptors();
            this.eventSetDescriptors[0].setValue("bindingProperty", super.getPropertyDescriptor("valueChangeListener"));
            this.eventSetDescriptors[1].setValue("bindingProperty", super.getPropertyDescriptor("validator"));
            return this.eventSetDescriptors;
        } catch (Exception e) {
            // Exceptions from getMethod or the EventSetDescriptor constructor give null. Errors
            // pass through.
            return null;
        }
    }
}
