/*
 * Design-time bean metadata for F_Validator. The instance initializer chooses the bean class and
 * four icon names. getBeanDescriptor stores the category list, the core taglib URI with prefix f
 * and no CSS positioning. getPropertyDescriptors describes a read-only, INTERNAL class property
 * and a bindable validatorId property, in that order. Both results are built on first use, cached
 * in inherited fields and run through inherited annotate hooks.
 */
package com.sun.jsfcl.xhtml;

import com.sun.beans2.AttributeDescriptor;
import com.sun.jsfcl.std.PropCategories;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;

public class F_ValidatorBeanInfo extends com.sun.jsfcl.std.HtmlBeanInfoBase {

    {
        // Both getters build descriptors against beanClass, so it must already be set.
        beanClass = F_Validator.class;
        iconFileName_C16 ="F_Validator_C16";  //NOI18N
        iconFileName_C32 ="F_Validator_C32";  //NOI18N
        iconFileName_M16 ="F_Validator_M16";  //NOI18N
        iconFileName_M32 ="F_Validator_M32";  //NOI18N
    }

    public BeanDescriptor getBeanDescriptor() {
        // Built once; the cached descriptor is returned on every later call.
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
            // A null write method means class can be read but not set.
            PropertyDescriptor class_ = new PropertyDescriptor("class", beanClass, "getClass", null);  //NOI18N
            {
                class_.setDisplayName("class");  //NOI18N
                class_.setValue("category", PropCategories.INTERNAL);  //NOI18N
                AttributeDescriptor ad = new AttributeDescriptor("class");  //NOI18N
                ad.setBindable(true);
                class_.setValue("attributeDescriptor", ad);  //NOI18N
            }
            // Resolves the getValidatorId and setValidatorId methods that F_Validator declares, so
            // renaming either breaks introspection here.
            PropertyDescriptor validatorId = new PropertyDescriptor("validatorId", beanClass, "getValidatorId", "setValidatorId");  //NOI18N  //NOI18N
            {
                validatorId.setDisplayName("validatorId");  //NOI18N
                AttributeDescriptor ad = new AttributeDescriptor("validatorId");  //NOI18N
                ad.setBindable(true);
                validatorId.setValue("attributeDescriptor", ad);  //NOI18N
            }

            // Unlike the other bean infos here, class comes first and validatorId second.
            propDescriptors = new PropertyDescriptor[] {
                class_,
                validatorId,
            };
            annotatePropertyDescriptors(propDescriptors);
            } catch (java.beans.IntrospectionException ex) {
                // On IntrospectionException the trace is printed and null is returned, and the
                // build is tried again next call.
                ex.printStackTrace();
            }
        }

        return propDescriptors;
    }
}
