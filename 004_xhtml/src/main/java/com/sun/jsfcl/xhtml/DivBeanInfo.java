/*
 * Describes the Div bean to a visual designer through JavaBeans introspection metadata. The
 * constructor fixes the bean class and four icon base names. getBeanDescriptor lazily builds and
 * caches one BeanDescriptor that carries the property category order and two help keys.
 * getPropertyDescriptors lazily builds and caches nineteen PropertyDescriptors, each with display
 * name, optional category, editor and reference data, plus an AttributeDescriptor saying whether
 * the value can be bound. Both getters pass their result to an inherited annotate hook, and both
 * build against the beanClass set by the constructor.
 */
package com.sun.jsfcl.xhtml;

import com.sun.beans2.AttributeDescriptor;
import com.sun.beans2.CategoryDescriptor;
import com.sun.jsfcl.std.HtmlBeanInfoBase;
import com.sun.jsfcl.std.PropCategories;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields of its own; beanClass, the icon names and both cached descriptor fields are
 * inherited and filled in here.
 */
public class DivBeanInfo extends HtmlBeanInfoBase {

    /**
     * Must leave beanClass set before either getter runs, since every descriptor is built against
     * it; values assigned here replace any the base constructor set, because super() runs first.
     */
    public DivBeanInfo() {
        super();        
        beanClass = Div.class;
        iconFileName_C16 = "Div_C16";
        iconFileName_C32 = "Div_C32";
        iconFileName_M16 = "Div_M16";
        iconFileName_M32 = "Div_M32";
    }
    
    /**
     * Builds the descriptor on the first call only; later calls return the same cached instance
     * without redoing any setValue work.
     */
    public BeanDescriptor getBeanDescriptor() {
        if (beanDescriptor == null) {
            beanDescriptor = new BeanDescriptor(beanClass);
            
            // The array is stored as given, so its order is the category order handed to
            // consumers; each property's "category" value below is one of these entries.
            CategoryDescriptor[] cds = new CategoryDescriptor[]
            { 
                PropCategories.GENERAL,
                PropCategories.APPEARANCE,
                PropCategories.DATA,
                PropCategories.EVENTS,
                PropCategories.JAVASCRIPT,
                PropCategories.ADVANCED,
                PropCategories.INTERNAL
            };

            beanDescriptor.setValue("propertyCategories", cds);
            // Two separate keys, one for the component and one for its property sheet, both stored
            // as plain strings for whatever reads them.
            beanDescriptor.setValue("helpKey", "projrave_ui_elements_palette_html_elements_div");
            beanDescriptor.setValue("propertiesHelpKey", "projrave_ui_elements_propsheets_html_div_props");
            // Called last so the base class hook receives a descriptor whose categories and help
            // keys are already set; the cached field is that same object.
            annotateBeanDescriptor(beanDescriptor);
        }
        return beanDescriptor;
    }
    
    /**
     * Returns the cached array once a build succeeds. If any descriptor constructor throws
     * IntrospectionException, propDescriptors stays null, this call returns null, and the next
     * call attempts the whole build again.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        if (propDescriptors == null) {
            try {
                // collected in order; published only once every descriptor was built
                List<PropertyDescriptor> descriptors = new ArrayList<PropertyDescriptor>();
                {
                    // Every block has the same shape: create the descriptor from explicit getter
                    // and setter names on beanClass (IntrospectionException if a named method is
                    // missing), set display name and category, then attach an AttributeDescriptor
                    // with the same property name under "attributeDescriptor".
                    PropertyDescriptor pd = new PropertyDescriptor("onkeyup", beanClass, "getOnkeyup", "setOnkeyup"); //NOI18N
                    pd.setDisplayName("onkeyup");
                    pd.setValue("category", PropCategories.JAVASCRIPT);
                    // Each on* event property carries this same instructions text along with the
                    // JAVASCRIPT category.
                    pd.setValue("instructions", "Please specify JavaScript code for this event.");
                    
                    AttributeDescriptor ad = new AttributeDescriptor("onkeyup"); //NOI18N
                    // Marks the attribute as accepting a binding; id is the only property below
                    // that sets false.
                    ad.setBindable(true);
                    pd.setValue("attributeDescriptor", ad);
                    descriptors.add(pd);
                }
                {
                    // No editor class is set, so title takes the default editor for a String
                    // property.
                    PropertyDescriptor pd = new PropertyDescriptor("title", beanClass, "getTitle", "setTitle"); //NOI18N
                    pd.setDisplayName("title");
                    pd.setValue("category", PropCategories.APPEARANCE);
                    
                    AttributeDescriptor ad = new AttributeDescriptor("title"); //NOI18N
                    ad.setBindable(true);
                    pd.setValue("attributeDescriptor", ad);
                    descriptors.add(pd);
                }
                {
                    PropertyDescriptor pd = new PropertyDescriptor("lang", beanClass, "getLang", "setLang"); //NOI18N
                    pd.setDisplayName("lang");
                    pd.setValue("category", PropCategories.ADVANCED);
                    // The ChooseOne editor draws its choices from the reference data named by
                    // referenceDataDefiner; xmlLang uses the same language-code list.
                    pd.setPropertyEditorClass(com.sun.jsfcl.std.property.ChooseOneReferenceDataPropertyEditor.class);
                    pd.setValue("referenceDataDefiner", "language-code");
                    pd.setValue("referenceDataDefiner", "language-code");
                    
                    AttributeDescriptor ad = new AttributeDescriptor("lang"); //NOI18N
                    ad.setBindable(true);
                    pd.setValue("attributeDescriptor", ad);
                    descriptors.add(pd);
                }
                {
                    // A null write method name makes this property read-only, and getClass
                    // resolves to the final Object method, so the value is the runtime class of
                    // the bean.
                    PropertyDescriptor pd = new PropertyDescriptor("class", beanClass, "getClass", null); //NOI18N
                    pd.setDisplayName("class");
                    pd.setValue("category", PropCategories.INTERNAL);
                    
                    AttributeDescriptor ad = new AttributeDescriptor("class"); //NOI18N
                    ad.setBindable(true);
                    pd.setValue("attributeDescriptor", ad);
                    descriptors.add(pd);
                }
                {
                    PropertyDescriptor pd = new PropertyDescriptor("onclick", beanClass, "getOnclick", "setOnclick"); //NOI18N
                    pd.setDisplayName("onclick");
                    pd.setValue("category", PropCategories.JAVASCRIPT);
                    pd.setValue("instructions", "Please specify JavaScript code for this event.");
                    
                    AttributeDescriptor ad = new AttributeDescriptor("onclick"); //NOI18N
                    ad.setBindable(true);
                    pd.setValue("attributeDescriptor", ad);
                    descriptors.add(pd);
                }
                {
                    // The property name stays classValue for the accessor and attribute, but it is
                    // displayed as styleClass; it uses the ChooseMany editor over the
                    // style-classes reference data, unlike the ChooseOne properties.
                    PropertyDescriptor pd = new PropertyDescriptor("classValue", beanClass, "getClassValue", "setClassValue"); //NOI18N
                    pd.setDisplayName("styleClass");
                    pd.setValue("category", PropCategories.APPEARANCE);
                    pd.setPropertyEditorClass(com.sun.jsfcl.std.property.ChooseManyReferenceDataPropertyEditor.class);
                    pd.setValue("referenceDataDefiner", "style-classes");
                    
                    AttributeDescriptor ad = new AttributeDescriptor("classValue"); //NOI18N
                    ad.setBindable(true);
                    pd.setValue("attributeDescriptor", ad);
                    descriptors.add(pd);
                }
                {
                    // Same editor and language-code reference data as lang, but bound to
                    // getXmlLang and setXmlLang.
                    PropertyDescriptor pd = new PropertyDescriptor("xmlLang", beanClass, "getXmlLang", "setXmlLang"); //NOI18N
                    pd.setDisplayName("xmlLang");
                    pd.setValue("category", PropCategories.ADVANCED);
                    pd.setPropertyEditorClass(com.sun.jsfcl.std.property.ChooseOneReferenceDataPropertyEditor.class);
                    pd.setValue("referenceDataDefiner", "language-code");
                    
                    AttributeDescriptor ad = new AttributeDescriptor("xmlLang"); //NOI18N
                    ad.setBindable(true);
                    pd.setValue("attributeDescriptor", ad);
                    descriptors.add(pd);
                }
                {
                    PropertyDescriptor pd = new PropertyDescriptor("onmouseout", beanClass, "getOnmouseout", "setOnmouseout"); //NOI18N
                    pd.setDisplayName("onmouseout");
                    pd.setValue("category", PropCategories.JAVASCRIPT);
                    pd.setValue("instructions", "Please specify JavaScript code for this event.");
                    
                    AttributeDescriptor ad = new AttributeDescriptor("onmouseout"); //NOI18N
                    ad.setBindable(true);
                    pd.setValue("attributeDescriptor", ad);
                    descriptors.add(pd);
                }
                {
                    PropertyDescriptor pd = new PropertyDescriptor("onkeydown", beanClass, "getOnkeydown", "setOnkeydown"); //NOI18N
                    pd.setDisplayName("onkeydown");
                    pd.setValue("category", PropCategories.JAVASCRIPT);
                    pd.setValue("instructions", "Please specify JavaScript code for this event.");
                    
                    AttributeDescriptor ad = new AttributeDescriptor("onkeydown"); //NOI18N
                    ad.setBindable(true);
                    pd.setValue("attributeDescriptor", ad);
                    descriptors.add(pd);
                }
                {
                    // Uses its own text-direction reference data instead of the language-code list
                    // used by lang and xmlLang.
                    PropertyDescriptor pd = new PropertyDescriptor("dir", beanClass, "getDir", "setDir"); //NOI18N
                    pd.setDisplayName("dir");
                    pd.setValue("category", PropCategories.ADVANCED);
                    pd.setPropertyEditorClass(com.sun.jsfcl.std.property.ChooseOneReferenceDataPropertyEditor.class);
                    pd.setValue("referenceDataDefiner", "text-direction");
                    
                    AttributeDescriptor ad = new AttributeDescriptor("dir"); //NOI18N
                    ad.setBindable(true);
                    pd.setValue("attributeDescriptor", ad);
                    descriptors.add(pd);
                }
                {
                    // id is hidden, has no category and is not bindable, unlike every other
                    // property in this list.
                    PropertyDescriptor pd = new PropertyDescriptor("id", beanClass, "getId", "setId"); //NOI18N
                    pd.setDisplayName("id");
                    pd.setHidden(true);
                    
                    AttributeDescriptor ad = new AttributeDescriptor("id"); //NOI18N
                    ad.setBindable(false);
                    pd.setValue("attributeDescriptor", ad);
                    descriptors.add(pd);
                }
                {
                    PropertyDescriptor pd = new PropertyDescriptor("onmousedown", beanClass, "getOnmousedown", "setOnmousedown"); //NOI18N
                    pd.setDisplayName("onmousedown");
                    pd.setValue("category", PropCategories.JAVASCRIPT);
                    pd.setValue("instructions", "Please specify JavaScript code for this event.");
                    
                    AttributeDescriptor ad = new AttributeDescriptor("onmousedown"); //NOI18N
                    ad.setBindable(true);
                    pd.setValue("attributeDescriptor", ad);
                    descriptors.add(pd);
                }
                {
                    PropertyDescriptor pd = new PropertyDescriptor("onkeypress", beanClass, "getOnkeypress", "setOnkeypress"); //NOI18N
                    pd.setDisplayName("onkeypress");
                    pd.setValue("category", PropCategories.JAVASCRIPT);
                    pd.setValue("instructions", "Please specify JavaScript code for this event.");
                    
                    AttributeDescriptor ad = new AttributeDescriptor("onkeypress"); //NOI18N
                    ad.setBindable(true);
                    pd.setValue("attributeDescriptor", ad);
                    descriptors.add(pd);
                }
                {
                    // align sets neither a category nor an editor, so it gets whatever defaults a
                    // consumer applies when those values are absent.
                    PropertyDescriptor pd = new PropertyDescriptor("align", beanClass, "getAlign", "setAlign"); //NOI18N
                    pd.setDisplayName("align");
                    
                    AttributeDescriptor ad = new AttributeDescriptor("align"); //NOI18N
                    ad.setBindable(true);
                    pd.setValue("attributeDescriptor", ad);
                    descriptors.add(pd);
                }
                {
                    PropertyDescriptor pd = new PropertyDescriptor("ondblclick", beanClass, "getOndblclick", "setOndblclick"); //NOI18N
                    pd.setDisplayName("ondblclick");
                    pd.setValue("category", PropCategories.JAVASCRIPT);
                    pd.setValue("instructions", "Please specify JavaScript code for this event.");
                    
                    AttributeDescriptor ad = new AttributeDescriptor("ondblclick"); //NOI18N
                    ad.setBindable(true);
                    pd.setValue("attributeDescriptor", ad);
                    descriptors.add(pd);
                }
                {
                    // No default is given here; DivLiveBeanInfo fills style with a size when a new
                    // childless Div is created.
                    PropertyDescriptor pd = new PropertyDescriptor("style", beanClass, "getStyle", "setStyle"); //NOI18N
                    pd.setDisplayName("style");
                    pd.setValue("category", PropCategories.APPEARANCE);
                    
                    AttributeDescriptor ad = new AttributeDescriptor("style"); //NOI18N
                    ad.setBindable(true);
                    pd.setValue("attributeDescriptor", ad);
                    descriptors.add(pd);
                }
                {
                    PropertyDescriptor pd = new PropertyDescriptor("onmouseup", beanClass, "getOnmouseup", "setOnmouseup"); //NOI18N
                    pd.setDisplayName("onmouseup");
                    pd.setValue("category", PropCategories.JAVASCRIPT);
                    pd.setValue("instructions", "Please specify JavaScript code for this event.");
                    
                    AttributeDescriptor ad = new AttributeDescriptor("onmouseup"); //NOI18N
                    ad.setBindable(true);
                    pd.setValue("attributeDescriptor", ad);
                    descriptors.add(pd);
                }
                {
                    PropertyDescriptor pd = new PropertyDescriptor("onmousemove", beanClass, "getOnmousemove", "setOnmousemove"); //NOI18N
                    pd.setDisplayName("onmousemove");
                    pd.setValue("category", PropCategories.JAVASCRIPT);
                    pd.setValue("instructions", "Please specify JavaScript code for this event.");
                    
                    AttributeDescriptor ad = new AttributeDescriptor("onmousemove"); //NOI18N
                    ad.setBindable(true);
                    pd.setValue("attributeDescriptor", ad);
                    descriptors.add(pd);
                }
                {
                    PropertyDescriptor pd = new PropertyDescriptor("onmouseover", beanClass, "getOnmouseover", "setOnmouseover"); //NOI18N
                    pd.setDisplayName("onmouseover");
                    pd.setValue("category", PropCategories.JAVASCRIPT);
                    pd.setValue("instructions", "Please specify JavaScript code for this event.");
                    
                    AttributeDescriptor ad = new AttributeDescriptor("onmouseover"); //NOI18N
                    ad.setBindable(true);
                    pd.setValue("attributeDescriptor", ad);
                    descriptors.add(pd);
                }
                // The array is sized from the list, so adding or removing a block needs no other
                // change; the nineteen entries keep the order in which they were added.
                propDescriptors = descriptors.toArray(new PropertyDescriptor[descriptors.size()]);
                // Runs after the field is assigned, so the hook works on the cached array itself,
                // and any change it makes is what later calls return.
                annotatePropertyDescriptors(propDescriptors);
            } catch(IntrospectionException ex) {
                // The failure is only printed; nothing is rethrown to the caller.
                ex.printStackTrace();
            }
        }
        return propDescriptors;
    }
    
}
