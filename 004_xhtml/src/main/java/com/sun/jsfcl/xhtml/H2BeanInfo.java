/*
 * Describes the H2 component to a bean-aware design tool. The constructor fills fields inherited
 * from HtmlBeanInfoBase: the bean class and four icon names. getBeanDescriptor and
 * getPropertyDescriptors each build their result on the first call, store it in an inherited field
 * and return that same object on later calls. Each property pairs a standard PropertyDescriptor
 * with an AttributeDescriptor stored under the "attributeDescriptor" key. Each result is passed to
 * the base class's annotate method before it is returned.
 */
package com.sun.jsfcl.xhtml;

import com.sun.beans2.AttributeDescriptor;
import com.sun.beans2.CategoryDescriptor;
import com.sun.jsfcl.std.HtmlBeanInfoBase;
import com.sun.jsfcl.std.PropCategories;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class H2BeanInfo extends HtmlBeanInfoBase
{
    public H2BeanInfo()
    {
        // Every PropertyDescriptor built below introspects this class by the getter and setter
        // names it is given. Renaming an accessor on H2 therefore makes the constructor throw
        // IntrospectionException.
        beanClass = H2.class;
        iconFileName_C16 = "H2_C16";
        iconFileName_C32 = "H2_C32";
        iconFileName_M16 = "H2_M16";
        iconFileName_M32 = "H2_M32";
    }

    /**
     * The descriptor is built only while the field is null. Callers then share one instance, so
     * values set on it later are seen by every caller.
     */
    public BeanDescriptor getBeanDescriptor()
    {
        if(beanDescriptor == null)
        {
            beanDescriptor = (new BeanDescriptor(beanClass));
            // Seven categories are listed here. The properties below use only JAVASCRIPT,
            // APPEARANCE, ADVANCED and INTERNAL. GENERAL, DATA and EVENTS carry no property in
            // this class.
            beanDescriptor.setValue("propertyCategories", (new CategoryDescriptor[] {
                PropCategories.GENERAL, PropCategories.APPEARANCE, PropCategories.DATA, PropCategories.EVENTS, PropCategories.JAVASCRIPT, PropCategories.ADVANCED, PropCategories.INTERNAL
            }));
            // The two help entries are plain string values stored under fixed keys on the
            // descriptor; nothing here resolves them.
            beanDescriptor.setValue("helpKey", "projrave_ui_elements_palette_html_elements_h2");
            beanDescriptor.setValue("propertiesHelpKey", "projrave_ui_elements_propsheets_html_h2_props");
            // This call comes after every setValue above, so the base class receives the fully
            // populated descriptor.
            annotateBeanDescriptor(beanDescriptor);
        }
        return beanDescriptor;
    }

    /**
     * The method builds all nineteen descriptors in one try block and publishes the array only at
     * the end. If one constructor throws, the field stays null, the method returns null, and the
     * next call starts over from scratch.
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        if(propDescriptors == null)
            try
            {
                // Every property follows the same recipe: a descriptor with explicit read and
                // write method names, a display name, usually a category, and an
                // AttributeDescriptor under "attributeDescriptor". Copy this shape when adding a
                // property.
                PropertyDescriptor onkeyupDescriptor = new PropertyDescriptor("onkeyup", beanClass, "getOnkeyup", "setOnkeyup");
                onkeyupDescriptor.setDisplayName("onkeyup");
                onkeyupDescriptor.setValue("category", PropCategories.JAVASCRIPT);
                // All ten event properties (onkeyup through onmouseover) carry this same
                // instructions text along with the JAVASCRIPT category.
                onkeyupDescriptor.setValue("instructions", "Please specify JavaScript code for this event.");
                AttributeDescriptor onkeyupAttributeDescriptor = new AttributeDescriptor("onkeyup");
                // Every attribute in this class is marked bindable except id.
                onkeyupAttributeDescriptor.setBindable(true);
                onkeyupDescriptor.setValue("attributeDescriptor", onkeyupAttributeDescriptor);
                PropertyDescriptor titleDescriptor = new PropertyDescriptor("title", beanClass, "getTitle", "setTitle");
                titleDescriptor.setDisplayName("title");
                titleDescriptor.setValue("category", PropCategories.APPEARANCE);
                AttributeDescriptor titleAttributeDescriptor = new AttributeDescriptor("title");
                titleAttributeDescriptor.setBindable(true);
                titleDescriptor.setValue("attributeDescriptor", titleAttributeDescriptor);
                PropertyDescriptor langDescriptor = new PropertyDescriptor("lang", beanClass, "getLang", "setLang");
                langDescriptor.setDisplayName("lang");
                langDescriptor.setValue("category", PropCategories.ADVANCED);
                // One editor class is shared by lang, xmlLang and dir.
                langDescriptor.setPropertyEditorClass(com.sun.jsfcl.std.property.ChooseOneReferenceDataPropertyEditor.class);
                // The "referenceDataDefiner" value names the reference data list that the property
                // editor offers. lang and xmlLang both point at the same language list.
                langDescriptor.setValue("referenceDataDefiner", "language-code");
                langDescriptor.setValue("referenceDataDefiner", "language-code");
                AttributeDescriptor langAttributeDescriptor = new AttributeDescriptor("lang");
                langAttributeDescriptor.setBindable(true);
                langDescriptor.setValue("attributeDescriptor", langAttributeDescriptor);
                // A null write-method name makes this descriptor read-only. Its read method is
                // getClass, so no setter is required on the bean.
                PropertyDescriptor classDescriptor = new PropertyDescriptor("class", beanClass, "getClass", null);
                classDescriptor.setDisplayName("class");
                classDescriptor.setValue("category", PropCategories.INTERNAL);
                AttributeDescriptor classAttributeDescriptor = new AttributeDescriptor("class");
                classAttributeDescriptor.setBindable(true);
                classDescriptor.setValue("attributeDescriptor", classAttributeDescriptor);
                PropertyDescriptor onclickDescriptor = new PropertyDescriptor("onclick", beanClass, "getOnclick", "setOnclick");
                onclickDescriptor.setDisplayName("onclick");
                onclickDescriptor.setValue("category", PropCategories.JAVASCRIPT);
                onclickDescriptor.setValue("instructions", "Please specify JavaScript code for this event.");
                AttributeDescriptor onclickAttributeDescriptor = new AttributeDescriptor("onclick");
                onclickAttributeDescriptor.setBindable(true);
                onclickDescriptor.setValue("attributeDescriptor", onclickAttributeDescriptor);
                PropertyDescriptor classValueDescriptor = new PropertyDescriptor("classValue", beanClass, "getClassValue", "setClassValue");
                // This is the only property whose display name differs from its property name.
                // Code that looks properties up by name must use "classValue", while the tool
                // shows "styleClass".
                classValueDescriptor.setDisplayName("styleClass");
                classValueDescriptor.setValue("category", PropCategories.APPEARANCE);
                // Unlike the single-choice editor used for lang, xmlLang and dir, this editor
                // allows several entries from the "style-classes" list.
                classValueDescriptor.setPropertyEditorClass(com.sun.jsfcl.std.property.ChooseManyReferenceDataPropertyEditor.class);
                classValueDescriptor.setValue("referenceDataDefiner", "style-classes");
                AttributeDescriptor classValueAttributeDescriptor = new AttributeDescriptor("classValue");
                classValueAttributeDescriptor.setBindable(true);
                classValueDescriptor.setValue("attributeDescriptor", classValueAttributeDescriptor);
                PropertyDescriptor xmlLangDescriptor = new PropertyDescriptor("xmlLang", beanClass, "getXmlLang", "setXmlLang");
                xmlLangDescriptor.setDisplayName("xmlLang");
                xmlLangDescriptor.setValue("category", PropCategories.ADVANCED);
                xmlLangDescriptor.setPropertyEditorClass(com.sun.jsfcl.std.property.ChooseOneReferenceDataPropertyEditor.class);
                xmlLangDescriptor.setValue("referenceDataDefiner", "language-code");
                AttributeDescriptor xmlLangAttributeDescriptor = new AttributeDescriptor("xmlLang");
                xmlLangAttributeDescriptor.setBindable(true);
                xmlLangDescriptor.setValue("attributeDescriptor", xmlLangAttributeDescriptor);
                PropertyDescriptor onmouseoutDescriptor = new PropertyDescriptor("onmouseout", beanClass, "getOnmouseout", "setOnmouseout");
                onmouseoutDescriptor.setDisplayName("onmouseout");
                onmouseoutDescriptor.setValue("category", PropCategories.JAVASCRIPT);
                onmouseoutDescriptor.setValue("instructions", "Please specify JavaScript code for this event.");
                AttributeDescriptor onmouseoutAttributeDescriptor = new AttributeDescriptor("onmouseout");
                onmouseoutAttributeDescriptor.setBindable(true);
                onmouseoutDescriptor.setValue("attributeDescriptor", onmouseoutAttributeDescriptor);
                PropertyDescriptor onkeydownDescriptor = new PropertyDescriptor("onkeydown", beanClass, "getOnkeydown", "setOnkeydown");
                onkeydownDescriptor.setDisplayName("onkeydown");
                onkeydownDescriptor.setValue("category", PropCategories.JAVASCRIPT);
                onkeydownDescriptor.setValue("instructions", "Please specify JavaScript code for this event.");
                AttributeDescriptor onkeydownAttributeDescriptor = new AttributeDescriptor("onkeydown");
                onkeydownAttributeDescriptor.setBindable(true);
                onkeydownDescriptor.setValue("attributeDescriptor", onkeydownAttributeDescriptor);
                // dir draws its choices from the "text-direction" list, not from the language list
                // that lang uses.
                PropertyDescriptor dirDescriptor = new PropertyDescriptor("dir", beanClass, "getDir", "setDir");
                dirDescriptor.setDisplayName("dir");
                dirDescriptor.setValue("category", PropCategories.ADVANCED);
                dirDescriptor.setPropertyEditorClass(com.sun.jsfcl.std.property.ChooseOneReferenceDataPropertyEditor.class);
                dirDescriptor.setValue("referenceDataDefiner", "text-direction");
                AttributeDescriptor dirAttributeDescriptor = new AttributeDescriptor("dir");
                dirAttributeDescriptor.setBindable(true);
                dirDescriptor.setValue("attributeDescriptor", dirAttributeDescriptor);
                // id is hidden and has no category, so it never appears under any category in the
                // sheet.
                PropertyDescriptor idDescriptor = new PropertyDescriptor("id", beanClass, "getId", "setId");
                idDescriptor.setDisplayName("id");
                idDescriptor.setHidden(true);
                AttributeDescriptor idAttributeDescriptor = new AttributeDescriptor("id");
                // This is the only false binding flag among the nineteen attributes.
                idAttributeDescriptor.setBindable(false);
                idDescriptor.setValue("attributeDescriptor", idAttributeDescriptor);
                PropertyDescriptor onmousedownDescriptor = new PropertyDescriptor("onmousedown", beanClass, "getOnmousedown", "setOnmousedown");
                onmousedownDescriptor.setDisplayName("onmousedown");
                onmousedownDescriptor.setValue("category", PropCategories.JAVASCRIPT);
                onmousedownDescriptor.setValue("instructions", "Please specify JavaScript code for this event.");
                AttributeDescriptor onmousedownAttributeDescriptor = new AttributeDescriptor("onmousedown");
                onmousedownAttributeDescriptor.setBindable(true);
                onmousedownDescriptor.setValue("attributeDescriptor", onmousedownAttributeDescriptor);
                PropertyDescriptor onkeypressDescriptor = new PropertyDescriptor("onkeypress", beanClass, "getOnkeypress", "setOnkeypress");
                onkeypressDescriptor.setDisplayName("onkeypress");
                onkeypressDescriptor.setValue("category", PropCategories.JAVASCRIPT);
                onkeypressDescriptor.setValue("instructions", "Please specify JavaScript code for this event.");
                AttributeDescriptor onkeypressAttributeDescriptor = new AttributeDescriptor("onkeypress");
                onkeypressAttributeDescriptor.setBindable(true);
                onkeypressDescriptor.setValue("attributeDescriptor", onkeypressAttributeDescriptor);
                // align sets neither a category nor a property editor, so it relies on whatever
                // defaults apply to an uncategorised descriptor.
                PropertyDescriptor alignDescriptor = new PropertyDescriptor("align", beanClass, "getAlign", "setAlign");
                alignDescriptor.setDisplayName("align");
                AttributeDescriptor alignAttributeDescriptor = new AttributeDescriptor("align");
                alignAttributeDescriptor.setBindable(true);
                alignDescriptor.setValue("attributeDescriptor", alignAttributeDescriptor);
                PropertyDescriptor ondblclickDescriptor = new PropertyDescriptor("ondblclick", beanClass, "getOndblclick", "setOndblclick");
                ondblclickDescriptor.setDisplayName("ondblclick");
                ondblclickDescriptor.setValue("category", PropCategories.JAVASCRIPT);
                ondblclickDescriptor.setValue("instructions", "Please specify JavaScript code for this event.");
                AttributeDescriptor ondblclickAttributeDescriptor = new AttributeDescriptor("ondblclick");
                ondblclickAttributeDescriptor.setBindable(true);
                ondblclickDescriptor.setValue("attributeDescriptor", ondblclickAttributeDescriptor);
                PropertyDescriptor styleDescriptor = new PropertyDescriptor("style", beanClass, "getStyle", "setStyle");
                styleDescriptor.setDisplayName("style");
                styleDescriptor.setValue("category", PropCategories.APPEARANCE);
                AttributeDescriptor styleAttributeDescriptor = new AttributeDescriptor("style");
                styleAttributeDescriptor.setBindable(true);
                styleDescriptor.setValue("attributeDescriptor", styleAttributeDescriptor);
                PropertyDescriptor onmouseupDescriptor = new PropertyDescriptor("onmouseup", beanClass, "getOnmouseup", "setOnmouseup");
                onmouseupDescriptor.setDisplayName("onmouseup");
                onmouseupDescriptor.setValue("category", PropCategories.JAVASCRIPT);
                onmouseupDescriptor.setValue("instructions", "Please specify JavaScript code for this event.");
                AttributeDescriptor onmouseupAttributeDescriptor = new AttributeDescriptor("onmouseup");
                onmouseupAttributeDescriptor.setBindable(true);
                onmouseupDescriptor.setValue("attributeDescriptor", onmouseupAttributeDescriptor);
                PropertyDescriptor onmousemoveDescriptor = new PropertyDescriptor("onmousemove", beanClass, "getOnmousemove", "setOnmousemove");
                onmousemoveDescriptor.setDisplayName("onmousemove");
                onmousemoveDescriptor.setValue("category", PropCategories.JAVASCRIPT);
                onmousemoveDescriptor.setValue("instructions", "Please specify JavaScript code for this event.");
                AttributeDescriptor onmousemoveAttributeDescriptor = new AttributeDescriptor("onmousemove");
                onmousemoveAttributeDescriptor.setBindable(true);
                onmousemoveDescriptor.setValue("attributeDescriptor", onmousemoveAttributeDescriptor);
                PropertyDescriptor onmouseoverDescriptor = new PropertyDescriptor("onmouseover", beanClass, "getOnmouseover", "setOnmouseover");
                onmouseoverDescriptor.setDisplayName("onmouseover");
                onmouseoverDescriptor.setValue("category", PropCategories.JAVASCRIPT);
                onmouseoverDescriptor.setValue("instructions", "Please specify JavaScript code for this event.");
                AttributeDescriptor onmouseoverAttributeDescriptor = new AttributeDescriptor("onmouseover");
                onmouseoverAttributeDescriptor.setBindable(true);
                onmouseoverDescriptor.setValue("attributeDescriptor", onmouseoverAttributeDescriptor);
                // The array keeps this fixed, unsorted order, and callers receive the properties
                // in this sequence. A new descriptor that is built above but not added here is
                // silently dropped.
                propDescriptors = (new PropertyDescriptor[] {
                    onkeyupDescriptor, titleDescriptor, langDescriptor, classDescriptor, onclickDescriptor, classValueDescriptor, xmlLangDescriptor, onmouseoutDescriptor, onkeydownDescriptor, dirDescriptor, 
                    idDescriptor, onmousedownDescriptor, onkeypressDescriptor, alignDescriptor, ondblclickDescriptor, styleDescriptor, onmouseupDescriptor, onmousemoveDescriptor, onmouseoverDescriptor
                });
                // Annotation runs only after the array is stored, and it runs inside the try
                // block, so it is also part of the first call.
                annotatePropertyDescriptors(propDescriptors);
            }
            catch(IntrospectionException e)
            {
                // The exception is only printed. The caller sees a null return instead of an
                // exception.
                e.printStackTrace();
            }
        return propDescriptors;
    }
}
