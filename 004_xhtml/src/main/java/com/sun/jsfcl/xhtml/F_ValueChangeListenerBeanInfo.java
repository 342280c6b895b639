/*
 * Design-time bean metadata for F_ValueChangeListener, with the same structure as the
 * action-listener bean info. The instance initializer sets the bean class and four icon names.
 * getBeanDescriptor stores the category list, the core taglib URI with prefix f and no CSS
 * positioning. getPropertyDescriptors describes a bindable type property in the ADVANCED category
 * with a chooser editor fed by media-types reference data, plus a read-only, INTERNAL class
 * property. Each result is built lazily, kept in an inherited field and passed to an inherited
 * annotate hook once complete.
 */
package com.sun.jsfcl.xhtml;

import com.sun.beans2.AttributeDescriptor;
import com.sun.jsfcl.std.PropCategories;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;

public class F_ValueChangeListenerBeanInfo extends com.sun.jsfcl.std.HtmlBeanInfoBase {

    {
        // A missing F_ValueChangeListener throws NoClassDefFoundError.
        beanClass = F_ValueChangeListener.class;
        // Four icon name variants; these strings are handed to the inherited base as set.
        iconFileName_C16 ="F_ValueChangeListener_C16";  //NOI18N
        iconFileName_C32 ="F_ValueChangeListener_C32";  //NOI18N
        iconFileName_M16 ="F_ValueChangeListener_M16";  //NOI18N
        iconFileName_M32 ="F_ValueChangeListener_M32";  //NOI18N
    }

    public BeanDescriptor getBeanDescriptor() {
        // Only the first call with a null field builds the descriptor; later calls reuse it.
        if (beanDescriptor == null) {
            beanDescriptor = new BeanDescriptor(beanClass);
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

            // The hook is invoked last so every value set above is already present.
            annotateBeanDescriptor(beanDescriptor);
        }

        return beanDescriptor;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        if (propDescriptors == null) {
            try {
            // Requires getType and setType on beanClass; without them the constructor throws and
            // nothing is cached.
            PropertyDescriptor type = new PropertyDescriptor("type", beanClass, "getType", "setType");  //NOI18N  //NOI18N
            {
                type.setDisplayName("type");  //NOI18N
                type.setValue("category", PropCategories.ADVANCED);  //NOI18N
                type.setPropertyEditorClass(
                    com.sun.jsfcl.std.property.ChooseOneReferenceDataPropertyEditor.class  //NOI18N
                );
                // media-types is the definer key stored alongside the chooser editor class.
                type.setValue("referenceDataDefiner", "media-types");  //NOI18N
                AttributeDescriptor ad = new AttributeDescriptor("type");  //NOI18N
                ad.setBindable(true);
                type.setValue("attributeDescriptor", ad);  //NOI18N
            }
            // A null write method keeps class read-only.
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
            // The order type then class is fixed before annotation.
            annotatePropertyDescriptors(propDescriptors);
            } catch (java.beans.IntrospectionException ex) {
                // Leaves propDescriptors null, so callers get null and the next call repeats the
                // build.
                ex.printStackTrace();
            }
        }

        return propDescriptors;
    }
}
