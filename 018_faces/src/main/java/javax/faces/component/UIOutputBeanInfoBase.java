/*
 * Describes the UIOutput component to a design-time bean introspector as the "outputText" tag of
 * the "h" tag library: a non-container bean descriptor with display text and help keys, and
 * thirteen property descriptors. Each public getter builds its result once, caches it in an
 * inherited field, passes it to an inherited annotate hook, and then keeps returning the cached
 * object. Two properties, converter and value, get custom property editor classes and the DATA
 * category. "value" is also named as the default property in the constructor. beanClass must be
 * set first, since every descriptor is created against it.
 */
package javax.faces.component;

import com.sun.beans2.AttributeDescriptor;
import com.sun.beans2.CategoryDescriptor;
import com.sun.beans2.FacetDescriptor;
import com.sun.jsfcl.std.BeanDescriptorBase;
import com.sun.jsfcl.std.HtmlBeanInfoBase;
import com.sun.jsfcl.std.PropCategories;
import com.sun.jsfcl.std.PropertyDescriptorBase;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class UIOutputBeanInfoBase extends HtmlBeanInfoBase {

    public UIOutputBeanInfoBase() {
        super();
        // A missing class makes the constructor throw NoClassDefFoundError.
        beanClass = UIOutput.class;
        // Must match the name of a descriptor built in getPropertyDescriptors. Here it matches the
        // last entry, "value".
        defaultPropertyName = "value"; // NOI18N
        // Icon names are the class's simple name plus a size suffix, one for each of C16, C32, M16
        // and M32.
        iconFileName_C16 = "UIOutput_C16";
        iconFileName_C32 = "UIOutput_C32";
        iconFileName_M16 = "UIOutput_M16";
        iconFileName_M32 = "UIOutput_M32";
    }

    public BeanDescriptor getBeanDescriptor() {
        // Cached after the first call. Every later call returns the same fully populated object.
        if (beanDescriptor != null) {
            return beanDescriptor;
        }

        beanDescriptor = new BeanDescriptorBase(beanClass);
        // Unlike the container descriptors in this package, this one sets a display name, a short
        // description, help keys and taglib values.
        beanDescriptor.setDisplayName("Output Text");
        beanDescriptor.setShortDescription("Output text for labels, instructions, and display-only values");
        beanDescriptor.setValue("facetDescriptors", getFacetDescriptors());
        beanDescriptor.setValue("helpKey", "projrave_ui_elements_palette_jsfstd_output_text");
        beanDescriptor.setValue("instanceName", "outputText");
        // FALSE marks this component as not holding children, unlike the naming-container and
        // panel descriptors, which set TRUE.
        beanDescriptor.setValue("isContainer", Boolean.FALSE);
        beanDescriptor.setValue("propertiesHelpKey", "projrave_ui_elements_propsheets_jsfstd_output_text_props");
        beanDescriptor.setValue("propertyCategories", getCategoryDescriptors());
        beanDescriptor.setValue("tagName", "outputText");
        // The prefix and URI go together and identify the tag library that the "outputText" tag
        // name belongs to.
        beanDescriptor.setValue("taglibPrefix", "h");
        beanDescriptor.setValue("taglibUri", "http://java.sun.com/jsf/html");

        // Called only after all values above are in place, so the hook sees the complete
        // descriptor.
        annotateBeanDescriptor(beanDescriptor);
        return beanDescriptor;
    }
    
    /**
     * Returns the shared default categories. The DATA, GENERAL, ADVANCED and INTERNAL constants
     * used below come from the same class.
     */
    private CategoryDescriptor[] getCategoryDescriptors() {
        return PropCategories.getDefaultCategoryDescriptors();
    }

    /**
     * A new empty array on each call, so no facets are declared for this component.
     */
    private FacetDescriptor[] getFacetDescriptors() {
        FacetDescriptor[] result = new FacetDescriptor[0];
        return result;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        // propDescriptors is assigned only after the full array is built. If building fails, it
        // stays null and the next call rebuilds from scratch.
        if (propDescriptors != null) {
            return propDescriptors;
        }
        
        PropertyDescriptor[] result = null;
        try {
            PropertyDescriptor attributes;
            // Read-only, because the setter name is null. Hidden entries like this one sit in the
            // INTERNAL category. Only converter, rendered and value are left visible.
            attributes = new PropertyDescriptorBase("attributes", beanClass, "getAttributes", null); //NOI18N
            attributes.setDisplayName("Attributes Map");
            attributes.setShortDescription("A mutable Map of the attributes associated with this component, keyed by attribute name.");
            attributes.setHidden(true);
            attributes.setValue("category", PropCategories.INTERNAL);

            PropertyDescriptor childCount;
            childCount = new PropertyDescriptorBase("childCount", beanClass, "getChildCount", null); //NOI18N
            childCount.setDisplayName("Child Component Count");
            childCount.setShortDescription("The number of child components associated with this component.");
            childCount.setHidden(true);
            childCount.setValue("category", PropCategories.INTERNAL);

            PropertyDescriptor children;
            children = new PropertyDescriptorBase("children", beanClass, "getChildren", null); //NOI18N
            children.setDisplayName("Child Component List");
            children.setShortDescription("A mutable List of the child components associated with this component.");
            children.setHidden(true);
            children.setValue("category", PropCategories.INTERNAL);

            PropertyDescriptor converter;
            // Names both a getter and a setter, so the property is writable. It is visible,
            // carries an attributeDescriptor, and sits in DATA next to value.
            converter = new PropertyDescriptorBase("converter", beanClass, "getConverter", "setConverter"); //NOI18N
            converter.setDisplayName("Converter");
            converter.setShortDescription("Converter instance registered with this component.");
            // If the editor class is missing, NoClassDefFoundError escapes this method, because the
            // catch below only handles IntrospectionException.
            converter.setPropertyEditorClass(com.sun.jsfcl.std.ConverterPropertyEditor.class); //NOI18N
            converter.setHidden(false);
            // Only four entries carry an attributeDescriptor: converter, id, rendered and value.
            // Each has the same false/null/true arguments.
            converter.setValue("attributeDescriptor", new AttributeDescriptor("converter", false, /*enumeration=*/ null, /*ignore all changes=*/ true)); //NOI18N
            converter.setValue("category", PropCategories.DATA);

            PropertyDescriptor facets;
            facets = new PropertyDescriptorBase("facets", beanClass, "getFacets", null); //NOI18N
            facets.setDisplayName("Facets Map");
            facets.setShortDescription("A mutable Map of the facets associated with this component, keyed by facet name.");
            facets.setHidden(true);
            facets.setValue("category", PropCategories.INTERNAL);

            PropertyDescriptor family;
            family = new PropertyDescriptorBase("family", beanClass, "getFamily", null); //NOI18N
            family.setDisplayName("Component Family");
            family.setShortDescription("The component family to which this component belongs.  This property is used to select an appropriate Renderer.");
            family.setHidden(true);
            family.setValue("category", PropCategories.INTERNAL);

            PropertyDescriptor id;
            // Has a setter but is still hidden. Its category, GENERAL, is not used by any other
            // entry in this method.
            id = new PropertyDescriptorBase("id", beanClass, "getId", "setId"); //NOI18N
            id.setDisplayName("Component Identifier");
            id.setShortDescription("The component identifier for this component.  This value must be unique within the closest parent component that is a naming container.");
            id.setHidden(true);
            id.setValue("attributeDescriptor", new AttributeDescriptor("id", false, /*enumeration=*/ null, /*ignore all changes=*/ true)); //NOI18N
            id.setValue("category", PropCategories.GENERAL);

            PropertyDescriptor localValue;
            // Has a getter only, so the designer can read it but not set it. It is kept hidden and
            // INTERNAL, alongside the editable value property.
            localValue = new PropertyDescriptorBase("localValue", beanClass, "getLocalValue", null); //NOI18N
            localValue.setDisplayName("Local Value");
            localValue.setShortDescription("For output components, this is the same as the \"value\" property. For input components, this is the most recently user-entered value, which will be pushed to the application data model during Update Model Values phase, if a value binding is present for the \"value\" property.");
            localValue.setHidden(true);
            localValue.setValue("category", PropCategories.INTERNAL);

            PropertyDescriptor parent;
            parent = new PropertyDescriptorBase("parent", beanClass, "getParent", null); //NOI18N
            parent.setDisplayName("Parent Component");
            parent.setShortDescription("The parent component for this component.  On the root component in the component tree (which must be of type UIViewRoot), this property is null.");
            parent.setHidden(true);
            parent.setValue("category", PropCategories.INTERNAL);

            PropertyDescriptor rendered;
            // A visible writable entry in the ADVANCED category.
            rendered = new PropertyDescriptorBase("rendered", beanClass, "isRendered", "setRendered"); //NOI18N
            rendered.setDisplayName("Rendered Flag");
            rendered.setShortDescription("Flag indicating whether or not this component should be rendered (during Render Response Phase), or processed on any subsequent form submit.");
            rendered.setHidden(false);
            rendered.setValue("attributeDescriptor", new AttributeDescriptor("rendered", false, /*enumeration=*/ null, /*ignore all changes=*/ true)); //NOI18N
            rendered.setValue("category", PropCategories.ADVANCED);

            PropertyDescriptor rendererType;
            // Names a setter but stays hidden and INTERNAL. It is the only such entry without an
            // attributeDescriptor.
            rendererType = new PropertyDescriptorBase("rendererType", beanClass, "getRendererType", "setRendererType"); //NOI18N
            rendererType.setDisplayName("Renderer Type");
            rendererType.setShortDescription("Identifier used (in conjunction with the \"family\" property) to select an appropriate Renderer to encode and decode this component.");
            rendererType.setHidden(true);
            rendererType.setValue("category", PropCategories.INTERNAL);

            PropertyDescriptor rendersChildren;
            rendersChildren = new PropertyDescriptorBase("rendersChildren", beanClass, "getRendersChildren", null); //NOI18N
            rendersChildren.setDisplayName("Renders Children");
            rendersChildren.setShortDescription("Flag indicating whether or not this component takes responsibility for rendering its own children.  This decision is normally delegated to the associated Renderer, if there is one.");
            rendersChildren.setHidden(true);
            rendersChildren.setValue("category", PropCategories.INTERNAL);

            PropertyDescriptor value;
            // Read and write through getValue and setValue. This is the descriptor that
            // defaultPropertyName refers to.
            value = new PropertyDescriptorBase("value", beanClass, "getValue", "setValue"); //NOI18N
            value.setDisplayName("Value");
            value.setShortDescription("The current value of this component.");
            // The same NoClassDefFoundError as the converter editor if the class is absent.
            value.setPropertyEditorClass(com.sun.jsfcl.std.ValueBindingPropertyEditor.class); //NOI18N
            value.setHidden(false);
            value.setValue("attributeDescriptor", new AttributeDescriptor("value", false, /*enumeration=*/ null, /*ignore all changes=*/ true)); //NOI18N
            value.setValue("category", PropCategories.DATA);

            // The constant condition means this block always runs. Its length, 13, must equal the
            // number of assignments. The entries are in alphabetical order of property name, which
            // puts converter at 3, localValue at 7 and value at 12.
            if (true) { // construct result array
                result = new PropertyDescriptor[13];
                result[0] = attributes;
                result[1] = childCount;
                result[2] = children;
                result[3] = converter;
                result[4] = facets;
                result[5] = family;
                result[6] = id;
                result[7] = localValue;
                result[8] = parent;
                result[9] = rendered;
                result[10] = rendererType;
                result[11] = rendersChildren;
                result[12] = value;
            }
        } catch(IntrospectionException ex) {
            // The exception is printed and null is returned without caching, so every call retries
            // until the build succeeds.
            ex.printStackTrace();
            return null;
        }
        // The array is cached first and then annotated in place, so later calls get the annotated
        // descriptors.
        propDescriptors = result;
        annotatePropertyDescriptors(propDescriptors);
        return propDescriptors;
    }
}
