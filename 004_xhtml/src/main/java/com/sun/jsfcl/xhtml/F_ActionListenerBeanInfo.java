/*
 * Design-time bean metadata for F_ActionListener, built with java.beans descriptors. An instance
 * initializer picks the bean class and four icon names. getBeanDescriptor then builds a
 * BeanDescriptor with the category list, the core taglib URI and prefix and no CSS positioning.
 * getPropertyDescriptors exposes a bindable type property in the ADVANCED category and a read-only
 * class property in the INTERNAL category. Both results are built lazily on first call, kept in
 * inherited fields and handed back unchanged on later calls, and each is passed to an inherited
 * annotate hook after its own values are set.
 */
package com.sun.jsfcl.xhtml;

import com.sun.beans2.AttributeDescriptor;
import com.sun.jsfcl.std.PropCategories;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;

public class F_ActionListenerBeanInfo extends com.sun.jsfcl.std.HtmlBeanInfoBase {

    {
        // beanClass is read by every descriptor constructor below, so it must be assigned before
        // either getter runs.
        beanClass = F_ActionListener.class;
        iconFileName_C16 ="F_ActionListener_C16";  //NOI18N
        iconFileName_C32 ="F_ActionListener_C32";  //NOI18N
        iconFileName_M16 ="F_ActionListener_M16";  //NOI18N
        iconFileName_M32 ="F_ActionListener_M32";  //NOI18N
    }

    public BeanDescriptor getBeanDescriptor() {
        // Built only while the cached field is null; later calls return the same descriptor
        // instance.
        if (beanDescriptor == null) {
            beanDescriptor = new BeanDescriptor(beanClass);
            // Array order is the order in which these categories are offered for grouping
            // properties.
            beanDescriptor.setValue("propertyCategories", //NOI18N
                new com.sun.beans2.CategoryDescriptor[] {
                    com.sun.jsfcl.std.PropCategories.GENERAL,
                    com.sun.jsfcl.std.PropCategories.APPEARANCE,
                    com.sun.jsfcl.std.PropCategories.DATA,
                    com.sun.jsfcl.std.PropCategories.EVENTS,
                    com.sun.jsfcl.std.PropCategories.JAVASCRIPT,
                    com.sun.jsfcl.std.PropCategories.ADVANCED,
                    com.sun.jsfcl.std.PropCategories.INTERNAL
                });

            //Default taglib uri and prefix
            beanDescriptor.setValue("taglibUri", "http://java.sun.com/jsf/core");  //NOI18N
            beanDescriptor.setValue("taglibPrefix", "f");  //NOI18N

            //-- CSS POSITIONING
            beanDescriptor.setValue("cssPositioning", "none");  //NOI18N

            // Called after all values above are set, so the hook sees the complete descriptor.
            annotateBeanDescriptor(beanDescriptor);
        }

        return beanDescriptor;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        if (propDescriptors == null) {
            try {
            // The PropertyDescriptor constructor looks up getType and setType on beanClass by
            // reflection and throws IntrospectionException if either is missing.
            PropertyDescriptor type = new PropertyDescriptor("type", beanClass, "getType", "setType");  //NOI18N  //NOI18N
            {
                type.setDisplayName("type");  //NOI18N
                type.setValue("category", PropCategories.ADVANCED);  //NOI18N
                type.setPropertyEditorClass(
                    com.sun.jsfcl.std.property.ChooseOneReferenceDataPropertyEditor.class  //NOI18N
                );
                // The media-types definer key is stored next to the chooser editor class set just
                // above.
                type.setValue("referenceDataDefiner", "media-types");  //NOI18N
                AttributeDescriptor ad = new AttributeDescriptor("type");  //NOI18N
                ad.setBindable(true);
                type.setValue("attributeDescriptor", ad);  //NOI18N
            }
            // A null write method makes class read-only; getClass resolves to Object.getClass.
            PropertyDescriptor class_ = new PropertyDescriptor("class", beanClass, "getClass", null);  //NOI18N
            {
                class_.setDisplayName("class");  //NOI18N
                class_.setValue("category", PropCategories.INTERNAL);  //NOI18N
                AttributeDescriptor ad = new AttributeDescriptor("class");  //NOI18N
                ad.setBindable(true);
                class_.setValue("attributeDescriptor", ad);  //NOI18N
            }

            propDescriptors = new PropertyDescriptor[] {
                type,
                class_,
            };
            // Runs only once the array holds both descriptors, in the order type then class.
            annotatePropertyDescriptors(propDescriptors);
            } catch (java.beans.IntrospectionException ex) {
                // On failure propDescriptors stays null, so this call returns null and the next
                // call tries the whole build again.
                ex.printStackTrace();
            }
        }

        return propDescriptors;
    }
}
