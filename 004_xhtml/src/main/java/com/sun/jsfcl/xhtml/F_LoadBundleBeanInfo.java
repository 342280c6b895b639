/*
 * Design-time bean metadata for F_LoadBundle. The instance initializer fixes the bean class and
 * icon names. getBeanDescriptor adds the category list, the core taglib URI and f prefix, a
 * markupSection of head and no CSS positioning. getPropertyDescriptors describes three properties:
 * var in the DATA category with a chooser editor fed by component-ids reference data, basename
 * with no category, and a read-only, INTERNAL class property. Both results are cached in inherited
 * fields once built, and each goes through an inherited annotate hook.
 */
package com.sun.jsfcl.xhtml;

import com.sun.beans2.AttributeDescriptor;
import com.sun.jsfcl.std.PropCategories;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;

public class F_LoadBundleBeanInfo extends com.sun.jsfcl.std.HtmlBeanInfoBase {

    {
        // Throws NoClassDefFoundError if F_LoadBundle is absent.
        beanClass = F_LoadBundle.class;
        iconFileName_C16 ="F_LoadBundle_C16";  //NOI18N
        iconFileName_C32 ="F_LoadBundle_C32";  //NOI18N
        iconFileName_M16 ="F_LoadBundle_M16";  //NOI18N
        iconFileName_M32 ="F_LoadBundle_M32";  //NOI18N
    }

    public BeanDescriptor getBeanDescriptor() {
        // Lazy build: only the first call with a null field creates and annotates the descriptor.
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

            // Valid markup section(s)
            beanDescriptor.setValue("markupSection","head"); //NOI18N

            //-- CSS POSITIONING
            beanDescriptor.setValue("cssPositioning", "none");  //NOI18N

            // Runs after the markupSection value is set, so the hook sees that value along with
            // the rest.
            annotateBeanDescriptor(beanDescriptor);
        }

        return beanDescriptor;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        if (propDescriptors == null) {
            try {
            // Reflection needs getVar and setVar on beanClass; if either is absent the constructor
            // throws IntrospectionException and no descriptors are cached.
            PropertyDescriptor var = new PropertyDescriptor("var", beanClass, "getVar", "setVar");  //NOI18N  //NOI18N
            {
                var.setDisplayName("var");  //NOI18N
                var.setValue("category", PropCategories.DATA);  //NOI18N
                var.setPropertyEditorClass(
                    com.sun.jsfcl.std.property.ChooseOneReferenceDataPropertyEditor.class  //NOI18N
                );
                // var takes its chooser values from the component-ids definer, unlike the
                // media-types definer used by the listener bean infos.
                var.setValue("referenceDataDefiner", "component-ids");  //NOI18N
                AttributeDescriptor ad = new AttributeDescriptor("var");  //NOI18N
                ad.setBindable(true);
                var.setValue("attributeDescriptor", ad);  //NOI18N
            }
            // basename gets only a display name and a bindable attribute descriptor, with no
            // category or custom editor.
            PropertyDescriptor basename = new PropertyDescriptor("basename", beanClass, "getBasename", "setBasename");  //NOI18N  //NOI18N
            {
                basename.setDisplayName("basename");  //NOI18N
                AttributeDescriptor ad = new AttributeDescriptor("basename");  //NOI18N
                ad.setBindable(true);
                basename.setValue("attributeDescriptor", ad);  //NOI18N
            }
            // A null write method makes class read-only.
            PropertyDescriptor class_ = new PropertyDescriptor("class", beanClass, "getClass", null);  //NOI18N
            {
                class_.setDisplayName("class");  //NOI18N
                class_.setValue("category", PropCategories.INTERNAL);  //NOI18N
                AttributeDescriptor ad = new AttributeDescriptor("class");  //NOI18N
                ad.setBindable(true);
                class_.setValue("attributeDescriptor", ad);  //NOI18N
            }

            propDescriptors = new PropertyDescriptor[] {
                var,
                basename,
                class_,
            };
            // The order var, basename, class is fixed here before the hook sees the array.
            annotatePropertyDescriptors(propDescriptors);
            } catch (java.beans.IntrospectionException ex) {
                // Any property failing introspection discards all three, and the method returns
                // null until a later call succeeds.
                ex.printStackTrace();
            }
        }

        return propDescriptors;
    }
}
