/*
 * Supplies java.beans design-time metadata for the Ol class: a bean descriptor carrying a list of
 * property categories and two help keys, and a table of 21 property descriptors. Each property
 * descriptor can be tagged with a category, instructions, an editor class and a reference-data
 * name, and each carries an AttributeDescriptor saying whether the property can be bound. Both
 * results are built lazily on first request into fields inherited from HtmlBeanInfoBase and
 * returned from that cache afterwards. The constructor must set beanClass first, because every
 * descriptor is built against it. Each getter passes its finished result to a base-class annotate
 * method before returning it.
 */
package com.sun.jsfcl.xhtml;

import com.sun.beans2.AttributeDescriptor;
import com.sun.beans2.CategoryDescriptor;
import com.sun.jsfcl.std.HtmlBeanInfoBase;
import com.sun.jsfcl.std.PropCategories;
import com.sun.jsfcl.std.property.ChooseManyReferenceDataPropertyEditor;
import com.sun.jsfcl.std.property.ChooseOneReferenceDataPropertyEditor;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * Extends HtmlBeanInfoBase, which declares the beanClass, icon-name and cached-descriptor fields
 * written here, since none of them is declared in this class.
 */
public class OlBeanInfo
extends HtmlBeanInfoBase {
  
  /**
   * Only records configuration; no descriptor is built until one of the two getters is first
   * called.
   */
  public OlBeanInfo() {
    // beanClass must be assigned before either getter runs, since the BeanDescriptor and every
    // PropertyDescriptor below are constructed from it.
    beanClass = Ol.class;
    // The four icon names share the prefix Ol_ and differ only by suffix, so renaming the bean
    // class means updating all four strings.
    iconFileName_C16 = "Ol_C16";
    iconFileName_C32 = "Ol_C32";
    iconFileName_M16 = "Ol_M16";
    iconFileName_M32 = "Ol_M32";
  }

  /**
   * Builds the descriptor on the first call and returns the same instance on every later call, so
   * the values set inside the null check are applied once per OlBeanInfo instance.
   */
  public BeanDescriptor getBeanDescriptor() {
    if (beanDescriptor == null) {
      beanDescriptor = new BeanDescriptor(beanClass);

      // The "propertyCategories" value is an array of seven CategoryDescriptors in a fixed order;
      // the "category" values set on properties below use four of them: APPEARANCE, JAVASCRIPT,
      // ADVANCED and INTERNAL.
      beanDescriptor.setValue("propertyCategories", 
          new CategoryDescriptor[] { 
            PropCategories.GENERAL,
            PropCategories.APPEARANCE,
            PropCategories.DATA,
            PropCategories.EVENTS,
            PropCategories.JAVASCRIPT,
            PropCategories.ADVANCED,
            PropCategories.INTERNAL
          }
      );      
      beanDescriptor.setValue("helpKey", "projrave_ui_elements_palette_html_elements_ol");
      beanDescriptor.setValue("propertiesHelpKey", "projrave_ui_elements_propsheets_html_ol_props");
      // Called last and only inside the null check, so it sees the finished category list and help
      // keys and runs only on the first build.
      annotateBeanDescriptor(beanDescriptor);
    }
    return beanDescriptor;
  }

  /**
   * Lazily builds and caches the property table. Every property repeats the same steps: a
   * PropertyDescriptor resolved from getter and setter names on beanClass, a display name,
   * optional "category", "instructions", editor class and "referenceDataDefiner" values, then an
   * AttributeDescriptor stored under "attributeDescriptor". To add a property, repeat such a block
   * and also add its variable to the array at the end; a descriptor left out of the array is built
   * but never returned.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    if (propDescriptors == null) {
      try {
        // The java.beans constructor looks up getCompact and setCompact on beanClass and throws
        // IntrospectionException if either cannot be found, which aborts the whole table; compact,
        // start and id are the three properties given no "category" value.
        PropertyDescriptor compact = new PropertyDescriptor("compact", beanClass, "getCompact", "setCompact");
        compact.setDisplayName("compact");
        AttributeDescriptor compact_attributeDescriptor = new AttributeDescriptor("compact");
        compact_attributeDescriptor.setBindable(true);
        compact.setValue("attributeDescriptor", compact_attributeDescriptor);
        // Each event-handler property gets category JAVASCRIPT plus the same "instructions" text;
        // ten of the 21 properties follow this pattern, from onkeyup through onmouseover.
        PropertyDescriptor onkeyup = new PropertyDescriptor("onkeyup", beanClass, "getOnkeyup", "setOnkeyup");
        onkeyup.setDisplayName("onkeyup");
        onkeyup.setValue("category", PropCategories.JAVASCRIPT);
        onkeyup.setValue("instructions", "Please specify JavaScript code for this event.");
        AttributeDescriptor onkeyup_attributeDescriptor = new AttributeDescriptor("onkeyup");
        onkeyup_attributeDescriptor.setBindable(true);
        onkeyup.setValue("attributeDescriptor", onkeyup_attributeDescriptor);
        PropertyDescriptor start = new PropertyDescriptor("start", beanClass, "getStart", "setStart");
        start.setDisplayName("start");
        AttributeDescriptor start_attributeDescriptor = new AttributeDescriptor("start");
        start_attributeDescriptor.setBindable(true);
        start.setValue("attributeDescriptor", start_attributeDescriptor);
        PropertyDescriptor type = new PropertyDescriptor("type", beanClass, "getType", "setType");
        type.setDisplayName("type");
        type.setValue("category", PropCategories.ADVANCED);
        // type, lang, xmlLang and dir use ChooseOneReferenceDataPropertyEditor, each paired with a
        // "referenceDataDefiner" string naming the reference data for that editor.
        type.setPropertyEditorClass(ChooseOneReferenceDataPropertyEditor.class);
        type.setValue("referenceDataDefiner", "media-types");
        AttributeDescriptor type_attributeDescriptor = new AttributeDescriptor("type");
        type_attributeDescriptor.setBindable(true);
        type.setValue("attributeDescriptor", type_attributeDescriptor);
        PropertyDescriptor title = new PropertyDescriptor("title", beanClass, "getTitle", "setTitle");
        title.setDisplayName("title");
        title.setValue("category", PropCategories.APPEARANCE);
        AttributeDescriptor title_attributeDescriptor = new AttributeDescriptor("title");
        title_attributeDescriptor.setBindable(true);
        title.setValue("attributeDescriptor", title_attributeDescriptor);
        PropertyDescriptor lang = new PropertyDescriptor("lang", beanClass, "getLang", "setLang");
        lang.setDisplayName("lang");
        lang.setValue("category", PropCategories.ADVANCED);
        lang.setPropertyEditorClass(ChooseOneReferenceDataPropertyEditor.class);
        lang.setValue("referenceDataDefiner", "language-code");
        lang.setValue("referenceDataDefiner", "language-code");
        AttributeDescriptor lang_attributeDescriptor = new AttributeDescriptor("lang");
        lang_attributeDescriptor.setBindable(true);
        lang.setValue("attributeDescriptor", lang_attributeDescriptor);
        // A null write method name makes this a read-only property; getClass is inherited from
        // java.lang.Object, so the read-method lookup succeeds for any beanClass.
        PropertyDescriptor _class = new PropertyDescriptor("class", beanClass, "getClass", null);
        _class.setDisplayName("class");
        _class.setValue("category", PropCategories.INTERNAL);
        AttributeDescriptor _class_attributeDescriptor = new AttributeDescriptor("class");
        _class_attributeDescriptor.setBindable(true);
        _class.setValue("attributeDescriptor", _class_attributeDescriptor);
        PropertyDescriptor onclick = new PropertyDescriptor("onclick", beanClass, "getOnclick", "setOnclick");
        onclick.setDisplayName("onclick");
        onclick.setValue("category", PropCategories.JAVASCRIPT);
        onclick.setValue("instructions", "Please specify JavaScript code for this event.");
        AttributeDescriptor onclick_attributeDescriptor = new AttributeDescriptor("onclick");
        onclick_attributeDescriptor.setBindable(true);
        onclick.setValue("attributeDescriptor", onclick_attributeDescriptor);
        // The property name classValue matches getClassValue and setClassValue, but the name shown
        // is "styleClass"; it is the only property here given
        // ChooseManyReferenceDataPropertyEditor rather than the ChooseOne variant.
        PropertyDescriptor classValue = new PropertyDescriptor("classValue", beanClass, "getClassValue", "setClassValue");
        classValue.setDisplayName("styleClass");
        classValue.setValue("category", PropCategories.APPEARANCE);
        classValue.setPropertyEditorClass(ChooseManyReferenceDataPropertyEditor.class);
        classValue.setValue("referenceDataDefiner", "style-classes");
        AttributeDescriptor classValue_attributeDescriptor = new AttributeDescriptor("classValue");
        classValue_attributeDescriptor.setBindable(true);
        classValue.setValue("attributeDescriptor", classValue_attributeDescriptor);
        PropertyDescriptor xmlLang = new PropertyDescriptor("xmlLang", beanClass, "getXmlLang", "setXmlLang");
        xmlLang.setDisplayName("xmlLang");
        xmlLang.setValue("category", PropCategories.ADVANCED);
        xmlLang.setPropertyEditorClass(ChooseOneReferenceDataPropertyEditor.class);
        xmlLang.setValue("referenceDataDefiner", "language-code");
        AttributeDescriptor xmlLang_attributeDescriptor = new AttributeDescriptor("xmlLang");
        xmlLang_attributeDescriptor.setBindable(true);
        xmlLang.setValue("attributeDescriptor", xmlLang_attributeDescriptor);
        PropertyDescriptor onmouseout = new PropertyDescriptor("onmouseout", beanClass, "getOnmouseout", "setOnmouseout");
        onmouseout.setDisplayName("onmouseout");
        onmouseout.setValue("category", PropCategories.JAVASCRIPT);
        onmouseout.setValue("instructions", "Please specify JavaScript code for this event.");
        AttributeDescriptor onmouseout_attributeDescriptor = new AttributeDescriptor("onmouseout");
        onmouseout_attributeDescriptor.setBindable(true);
        onmouseout.setValue("attributeDescriptor", onmouseout_attributeDescriptor);
        PropertyDescriptor onkeydown = new PropertyDescriptor("onkeydown", beanClass, "getOnkeydown", "setOnkeydown");
        onkeydown.setDisplayName("onkeydown");
        onkeydown.setValue("category", PropCategories.JAVASCRIPT);
        onkeydown.setValue("instructions", "Please specify JavaScript code for this event.");
        AttributeDescriptor onkeydown_attributeDescriptor = new AttributeDescriptor("onkeydown");
        onkeydown_attributeDescriptor.setBindable(true);
        onkeydown.setValue("attributeDescriptor", onkeydown_attributeDescriptor);
        PropertyDescriptor dir = new PropertyDescriptor("dir", beanClass, "getDir", "setDir");
        dir.setDisplayName("dir");
        dir.setValue("category", PropCategories.ADVANCED);
        dir.setPropertyEditorClass(ChooseOneReferenceDataPropertyEditor.class);
        dir.setValue("referenceDataDefiner", "text-direction");
        AttributeDescriptor dir_attributeDescriptor = new AttributeDescriptor("dir");
        dir_attributeDescriptor.setBindable(true);
        dir.setValue("attributeDescriptor", dir_attributeDescriptor);
        // id is the only property marked hidden through setHidden and the only one whose
        // AttributeDescriptor is set non-bindable; every other property is bindable.
        PropertyDescriptor id = new PropertyDescriptor("id", beanClass, "getId", "setId");
        id.setDisplayName("id");
        id.setHidden(true);
        AttributeDescriptor id_attributeDescriptor = new AttributeDescriptor("id");
        id_attributeDescriptor.setBindable(false);
        id.setValue("attributeDescriptor", id_attributeDescriptor);
        PropertyDescriptor onmousedown = new PropertyDescriptor("onmousedown", beanClass, "getOnmousedown", "setOnmousedown");
        onmousedown.setDisplayName("onmousedown");
        onmousedown.setValue("category", PropCategories.JAVASCRIPT);
        onmousedown.setValue("instructions", "Please specify JavaScript code for this event.");
        AttributeDescriptor onmousedown_attributeDescriptor = new AttributeDescriptor("onmousedown");
        onmousedown_attributeDescriptor.setBindable(true);
        onmousedown.setValue("attributeDescriptor", onmousedown_attributeDescriptor);
        PropertyDescriptor onkeypress = new PropertyDescriptor("onkeypress", beanClass, "getOnkeypress", "setOnkeypress");
        onkeypress.setDisplayName("onkeypress");
        onkeypress.setValue("category", PropCategories.JAVASCRIPT);
        onkeypress.setValue("instructions", "Please specify JavaScript code for this event.");
        AttributeDescriptor onkeypress_attributeDescriptor = new AttributeDescriptor("onkeypress");
        onkeypress_attributeDescriptor.setBindable(true);
        onkeypress.setValue("attributeDescriptor", onkeypress_attributeDescriptor);
        PropertyDescriptor ondblclick = new PropertyDescriptor("ondblclick", beanClass, "getOndblclick", "setOndblclick");
        ondblclick.setDisplayName("ondblclick");
        ondblclick.setValue("category", PropCategories.JAVASCRIPT);
        ondblclick.setValue("instructions", "Please specify JavaScript code for this event.");
        AttributeDescriptor ondblclick_attributeDescriptor = new AttributeDescriptor("ondblclick");
        ondblclick_attributeDescriptor.setBindable(true);
        ondblclick.setValue("attributeDescriptor", ondblclick_attributeDescriptor);
        PropertyDescriptor style = new PropertyDescriptor("style", beanClass, "getStyle", "setStyle");
        style.setDisplayName("style");
        style.setValue("category", PropCategories.APPEARANCE);
        AttributeDescriptor style_attributeDescriptor = new AttributeDescriptor("style");
        style_attributeDescriptor.setBindable(true);
        style.setValue("attributeDescriptor", style_attributeDescriptor);
        PropertyDescriptor onmouseup = new PropertyDescriptor("onmouseup", beanClass, "getOnmouseup", "setOnmouseup");
        onmouseup.setDisplayName("onmouseup");
        onmouseup.setValue("category", PropCategories.JAVASCRIPT);
        onmouseup.setValue("instructions", "Please specify JavaScript code for this event.");
        AttributeDescriptor onmouseup_attributeDescriptor = new AttributeDescriptor("onmouseup");
        onmouseup_attributeDescriptor.setBindable(true);
        onmouseup.setValue("attributeDescriptor", onmouseup_attributeDescriptor);
        PropertyDescriptor onmousemove = new PropertyDescriptor("onmousemove", beanClass, "getOnmousemove", "setOnmousemove");
        onmousemove.setDisplayName("onmousemove");
        onmousemove.setValue("category", PropCategories.JAVASCRIPT);
        onmousemove.setValue("instructions", "Please specify JavaScript code for this event.");
        AttributeDescriptor onmousemove_attributeDescriptor = new AttributeDescriptor("onmousemove");
        onmousemove_attributeDescriptor.setBindable(true);
        onmousemove.setValue("attributeDescriptor", onmousemove_attributeDescriptor);
        PropertyDescriptor onmouseover = new PropertyDescriptor("onmouseover", beanClass, "getOnmouseover", "setOnmouseover");
        onmouseover.setDisplayName("onmouseover");
        onmouseover.setValue("category", PropCategories.JAVASCRIPT);
        onmouseover.setValue("instructions", "Please specify JavaScript code for this event.");
        AttributeDescriptor onmouseover_attributeDescriptor = new AttributeDescriptor("onmouseover");
        onmouseover_attributeDescriptor.setBindable(true);
        onmouseover.setValue("attributeDescriptor", onmouseover_attributeDescriptor);
        // The array holds references to the descriptors configured above, in the order callers
        // will receive them.
        propDescriptors = new PropertyDescriptor[] {
          compact,
          onkeyup,
          start,
          type,
          title,
          lang,
          _class,
          onclick,
          classValue,
          xmlLang,
          onmouseout,
          onkeydown,
          dir,
          id,
          onmousedown,
          onkeypress,
          ondblclick,
          style,
          onmouseup,
          onmousemove,
          onmouseover
        };
        // Runs after the array is assigned and only inside the null check, so annotation is
        // applied once, to all 21 descriptors together.
        annotatePropertyDescriptors(propDescriptors);
      } catch (IntrospectionException e) {
        // A failed lookup in any PropertyDescriptor constructor lands here before propDescriptors
        // is assigned, so the trace is printed, the field stays null, this call returns null and
        // the next call retries the whole build.
        e.printStackTrace();
      }
    }
    // Returns the cached array itself, so every caller shares the same array and descriptor
    // objects.
    return propDescriptors;
  }

}
