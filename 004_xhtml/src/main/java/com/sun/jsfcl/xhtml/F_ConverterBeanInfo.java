/*
 * Design-time bean metadata for F_Converter. The instance initializer sets the bean class and four
 * icon names. getBeanDescriptor records the category list, the core taglib URI with prefix f and
 * no CSS positioning. getPropertyDescriptors describes a bindable converterId property and a
 * read-only, INTERNAL class property. Both results are built lazily into inherited cached fields
 * and passed to inherited annotate hooks.
 */
package com.sun.jsfcl.xhtml;

import com.sun.beans2.AttributeDescriptor;
import com.sun.jsfcl.std.PropCategories;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;

public class F_ConverterBeanInfo extends com.sun.jsfcl.std.HtmlBeanInfoBase {

    {
        // Must be set before the getters run, because every descriptor below is resolved against
        // beanClass.
        beanClass = F_Converter.class;
        iconFileName_C16 ="F_Converter_C16";  //NOI18N
        iconFileName_C32 ="F_Converter_C32";  //NOI18N
        iconFileName_M16 ="F_Converter_M16";  //NOI18N
        iconFileName_M32 ="F_Converter_M32";  //NOI18N
    }

    public BeanDescriptor getBeanDescriptor() {
        // The null check makes this a one-time build; repeated calls return the cached descriptor.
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

            annotateBeanDescriptor(beanDescriptor);
        }

        return beanDescriptor;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        if (propDescriptors == null) {
            try {
            // Resolves the getConverterId and setConverterId methods that F_Converter declares; a
            // renamed accessor would make this throw IntrospectionException.
            PropertyDescriptor converterId = new PropertyDescriptor("converterId", beanClass, "getConverterId", "setConverterId");  //NOI18N  //NOI18N
            {
                // No category is set here, unlike class below, so how this property is grouped
                // depends on the annotate hook or the tool.
                converterId.setDisplayName("converterId");  //NOI18N
                AttributeDescriptor ad = new AttributeDescriptor("converterId");  //NOI18N
                ad.setBindable(true);
                converterId.setValue("attributeDescriptor", ad);  //NOI18N
            }
            // A null write method leaves class read-only.
            PropertyDescriptor class_ = new PropertyDescriptor("class", beanClass, "getClass", null);  //NOI18N
            {
                class_.setDisplayName("class");  //NOI18N
                class_.setValue("category", PropCategories.INTERNAL);  //NOI18N
                AttributeDescriptor ad = new AttributeDescriptor("class");  //NOI18N
                ad.setBindable(true);
                class_.setValue("attributeDescriptor", ad);  //NOI18N
            }

            propDescriptors = new PropertyDescriptor[] {
                converterId,
                class_,
            };
            annotatePropertyDescriptors(propDescriptors);
            } catch (java.beans.IntrospectionException ex) {
                // Only prints the trace, leaving propDescriptors null, so null is returned and a
                // later call rebuilds.
                ex.printStackTrace();
            }
        }

        return propDescriptors;
    }
}
