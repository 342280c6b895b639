/*
 * Builds the design-time descriptions of the HtmlInputHidden component. These are a bean
 * descriptor and nineteen property descriptors. The bean descriptor holds display text, the JSF
 * tag name and tag library, help keys, an empty facet list and the default property categories.
 * Each property descriptor holds a display name, a hidden flag, a category and, for some, a
 * property editor. The constructor stores the bean class and icon names in inherited fields, which
 * both getters then read. Each getter fills an inherited field the first time it gets through and
 * returns that same object afterwards, passing it to an inherited annotate hook first.
 */
package javax.faces.component.html;

import com.sun.beans2.FacetDescriptor;
import com.sun.jsfcl.std.HtmlBeanInfoBase;
import com.sun.jsfcl.std.PropCategories;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * Design-time BeanInfo for HtmlInputHidden. The bean and property descriptors are built once per
 * instance and then reused.
 */
public class HtmlInputHiddenBeanInfoBase extends HtmlBeanInfoBase {
    /**
     * Sets the inherited fields that both descriptor getters depend on; beanClass must be set
     * before either getter runs, because every descriptor below is built against it.
     */
    public HtmlInputHiddenBeanInfoBase() {
        // If the bean class is absent the constructor fails with
        // NoClassDefFoundError rather than a checked exception.
        beanClass = HtmlInputHidden.class;
        // Each of the four icon names is the simple class name plus a suffix, with no file
        // extension.
        iconFileName_C16 = "HtmlInputHidden_C16";
        iconFileName_C32 = "HtmlInputHidden_C32";
        iconFileName_M16 = "HtmlInputHidden_M16";
        iconFileName_M32 = "HtmlInputHidden_M32";
    }

    /**
     * Gets the bean's <code>BeanDescriptors</code>s.  This implementation sets up the attributes for how the configure the
     * component at design time.  The result is cached after the first call.
     * 
     * @return BeanDescriptor describing this bean.
     */
    public java.beans.BeanDescriptor getBeanDescriptor() {
        // A non-null field means an earlier call reached the assignment below, so the same object
        // is handed back again without being rebuilt.
        if (beanDescriptor != null)
            return beanDescriptor;
        // The descriptor is built for the beanClass set in the constructor; the display name and
        // short description that follow are the text tools show for the component.
        beanDescriptor = new com.sun.jsfcl.std.BeanDescriptorBase(beanClass);
        beanDescriptor.setDisplayName("Hidden Field");
        beanDescriptor.setShortDescription("Hidden input field - HTML tag &lt;input type=&quot;&hidden&quot;&gt;");
        // The facet list is empty and the categories are the shared defaults, so this component
        // declares no facet slots and no categories of its own.
        beanDescriptor.setValue("facetDescriptors", getFacetDescriptors());
        beanDescriptor.setValue("helpKey", "projrave_ui_elements_palette_jsfstd_hidden_field");
        beanDescriptor.setValue("instanceName", "hiddenField");
        // isContainer and trayComponent are stored as Boolean objects because
        // FeatureDescriptor.setValue takes an Object value.
        beanDescriptor.setValue("isContainer", java.lang.Boolean.FALSE);
        beanDescriptor.setValue("propertiesHelpKey", "projrave_ui_elements_propsheets_jsfstd_hidden_field_props");
        beanDescriptor.setValue("propertyCategories", getCategoryDescriptors());
        // tagName, taglibPrefix and taglibUri together give the tag h:inputHidden from the
        // standard JSF HTML tag library.
        beanDescriptor.setValue("tagName", "inputHidden");
        beanDescriptor.setValue("taglibPrefix", "h");
        beanDescriptor.setValue("taglibUri", "http://java.sun.com/jsf/html");
        beanDescriptor.setValue("trayComponent", java.lang.Boolean.TRUE);
        // Called last so the inherited hook sees every value set above.
        annotateBeanDescriptor(beanDescriptor);

        return beanDescriptor;
    }

    /**
     * Returns the category descriptors used by property sheets            
     * 
     * @return Array of category descriptors of this bean   
     */
    private com.sun.beans2.CategoryDescriptor[] getCategoryDescriptors() {
        // The INTERNAL, GENERAL, DATA and ADVANCED constants assigned to the properties below come
        // from the same PropCategories class.
        return com.sun.jsfcl.std.PropCategories.getDefaultCategoryDescriptors();
    }

    /**                 
     * Creates and gets an array describing the facet slots exposed by
     * this component.
     * 
     * @return Array of <code>FacetDescriptor</code>s describing the editable
     * facets of this bean.
     */
    private com.sun.beans2.FacetDescriptor[] getFacetDescriptors() {
        // A new zero-length array is built on each call; it is stored as the facetDescriptors
        // value, rather than null.
        FacetDescriptor[] facetDescriptors = new FacetDescriptor[0];

        return facetDescriptors;
    }

    /**
     * Gets the bean's <code>PropertyDescriptor</code>s.  This implementation sets up the editors that will control the
     * property.  The result is cached after the first successful call.
     * 
     * @return A list of PropertyDescriptors describing the editable
     *         properties of this bean.  Returns null if introspection fails.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        // This field is non-null only after a call has built the whole array below; a failed call
        // leaves it null, so the next call starts over.
        if (propDescriptors != null)
            return propDescriptors;

        // One working variable is reused for every property, and each finished descriptor is kept
        // in its own local so the array below can list them by name.
        PropertyDescriptor prop = null;

        // Each descriptor is built from the property name, the bean class, the getter name and the
        // setter name. Eight of them pass null as the setter name and so name no write method:
        // attributes, childCount, children, facets, family, localValue, parent and
        // rendersChildren. Any of these constructors can end the whole method through the
        // IntrospectionException catch.
        try {
            // attributes
            prop = new com.sun.jsfcl.std.PropertyDescriptorBase("attributes", beanClass, "getAttributes", null);
            prop.setDisplayName("Attributes Map");
            prop.setShortDescription("A mutable Map of the attributes associated with this component, keyed by attribute name.");
            // setHidden(true) marks a property as meant for tools only. Twelve of the nineteen are
            // hidden, and every hidden one except id is in the INTERNAL category.
            prop.setHidden(true);
            prop.setValue("category", PropCategories.INTERNAL);
            PropertyDescriptor attributes = prop;

            // childCount
            prop = new com.sun.jsfcl.std.PropertyDescriptorBase("childCount", beanClass, "getChildCount", null);
            prop.setDisplayName("Child Component Count");
            prop.setShortDescription("The number of child components associated with this component.");
            prop.setHidden(true);
            prop.setValue("category", PropCategories.INTERNAL);
            PropertyDescriptor childCount = prop;

            // children
            prop = new com.sun.jsfcl.std.PropertyDescriptorBase("children", beanClass, "getChildren", null);
            prop.setDisplayName("Child Component List");
            prop.setShortDescription("A mutable List of the child components associated with this component.");
            prop.setHidden(true);
            prop.setValue("category", PropCategories.INTERNAL);
            PropertyDescriptor children = prop;

            // converter
            prop = new com.sun.jsfcl.std.PropertyDescriptorBase("converter", beanClass, "getConverter", "setConverter");
            prop.setDisplayName("Converter");
            prop.setShortDescription("Converter instance registered with this component.");
            // converter is one of four properties with a custom editor class; the others are
            // validator, value and valueChangeListener.
            prop.setPropertyEditorClass(com.sun.jsfcl.std.ConverterPropertyEditor.class);
            prop.setHidden(false);
            // An attributeDescriptor is added only to the seven visible properties and to id; its
            // first argument repeats the property name.
            prop.setValue("attributeDescriptor", new com.sun.beans2.AttributeDescriptor("converter", false, null, true));
            prop.setValue("category", PropCategories.DATA);
            PropertyDescriptor converter = prop;

            // facets
            prop = new com.sun.jsfcl.std.PropertyDescriptorBase("facets", beanClass, "getFacets", null);
            prop.setDisplayName("Facets Map");
            prop.setShortDescription("A mutable Map of the facets associated with this component, keyed by facet name.");
            prop.setHidden(true);
            prop.setValue("category", PropCategories.INTERNAL);
            PropertyDescriptor facets = prop;

            // family
            prop = new com.sun.jsfcl.std.PropertyDescriptorBase("family", beanClass, "getFamily", null);
            prop.setDisplayName("Component Family");
            prop.setShortDescription("The component family to which this component belongs.  This property is used to select an appropriate Renderer.");
            prop.setHidden(true);
            prop.setValue("category", PropCategories.INTERNAL);
            PropertyDescriptor family = prop;

            // id
            prop = new com.sun.jsfcl.std.PropertyDescriptorBase("id", beanClass, "getId", "setId");
            prop.setDisplayName("Component Identifier");
            prop.setShortDescription("The component identifier for this component.  This value must be unique within the closest parent component that is a naming container.");
            // id is hidden but still carries an attributeDescriptor, unlike the other hidden
            // properties, and it is the only property in the GENERAL category.
            prop.setHidden(true);
            prop.setValue("attributeDescriptor", new com.sun.beans2.AttributeDescriptor("id", false, null, true));
            prop.setValue("category", PropCategories.GENERAL);
            PropertyDescriptor id = prop;

            // immediate
            prop = new com.sun.jsfcl.std.PropertyDescriptorBase("immediate", beanClass, "isImmediate", "setImmediate");
            // The read method is isImmediate rather than getImmediate because the property is
            // boolean; localValueSet, rendered and required follow the same is-prefix pattern.
            prop.setDisplayName("Immediate Action");
            prop.setShortDescription("Flag indicating that this component's value must be converted and validated immediately (that is, during Apply Request Values phase), rather than waiting until Process Validations phase.");
            prop.setHidden(false);
            prop.setValue("attributeDescriptor", new com.sun.beans2.AttributeDescriptor("immediate", false, null, true));
            prop.setValue("category", PropCategories.ADVANCED);
            PropertyDescriptor immediate = prop;

            // localValue
            prop = new com.sun.jsfcl.std.PropertyDescriptorBase("localValue", beanClass, "getLocalValue", null);
            prop.setDisplayName("Local Value");
            prop.setShortDescription("For output components, this is the same as the \"value\" property. For input components, this is the most recently user-entered value, which will be pushed to the application data model during Update Model Values phase, if a value binding is present for the \"value\" property.");
            prop.setHidden(true);
            prop.setValue("category", PropCategories.INTERNAL);
            PropertyDescriptor localValue = prop;

            // localValueSet
            prop = new com.sun.jsfcl.std.PropertyDescriptorBase("localValueSet", beanClass, "isLocalValueSet", "setLocalValueSet");
            // localValueSet names a setter yet stays hidden and INTERNAL, so it has a write method
            // but no place in the normal property sheet; submittedValue is handled the same way.
            prop.setDisplayName("Local Value Set");
            prop.setShortDescription("Flag indicating whether the \"localValue\" property of this component has been set.  This property is reset automatically when the \"value\" propertyis set.");
            prop.setHidden(true);
            prop.setValue("category", PropCategories.INTERNAL);
            PropertyDescriptor localValueSet = prop;

            // parent
            prop = new com.sun.jsfcl.std.PropertyDescriptorBase("parent", beanClass, "getParent", null);
            prop.setDisplayName("Parent Component");
            prop.setShortDescription("The parent component for this component.  On the root component in the component tree (which must be of type UIViewRoot), this property is null.");
            prop.setHidden(true);
            prop.setValue("category", PropCategories.INTERNAL);
            PropertyDescriptor parent = prop;

            // rendered
            prop = new com.sun.jsfcl.std.PropertyDescriptorBase("rendered", beanClass, "isRendered", "setRendered");
            prop.setDisplayName("Rendered Flag");
            prop.setShortDescription("Flag indicating whether or not this component should be rendered (during Render Response Phase), or processed on any subsequent form submit.");
            prop.setHidden(false);
            prop.setValue("attributeDescriptor", new com.sun.beans2.AttributeDescriptor("rendered", false, null, true));
            prop.setValue("category", PropCategories.ADVANCED);
            PropertyDescriptor rendered = prop;

            // rendererType
            prop = new com.sun.jsfcl.std.PropertyDescriptorBase("rendererType", beanClass, "getRendererType", "setRendererType");
            prop.setDisplayName("Renderer Type");
            prop.setShortDescription("Identifier used (in conjunction with the \"family\" property) to select an appropriate Renderer to encode and decode this component.");
            prop.setHidden(true);
            prop.setValue("category", PropCategories.INTERNAL);
            PropertyDescriptor rendererType = prop;

            // rendersChildren
            prop = new com.sun.jsfcl.std.PropertyDescriptorBase("rendersChildren", beanClass, "getRendersChildren", null);
            prop.setDisplayName("Renders Children");
            prop.setShortDescription("Flag indicating whether or not this component takes responsibility for rendering its own children.  This decision is normally delegated to the associated Renderer, if there is one.");
            prop.setHidden(true);
            prop.setValue("category", PropCategories.INTERNAL);
            PropertyDescriptor rendersChildren = prop;

            // required
            prop = new com.sun.jsfcl.std.PropertyDescriptorBase("required", beanClass, "isRequired", "setRequired");
            prop.setDisplayName("Required Flag");
            prop.setShortDescription("Flag indicating that the user is required to provide a submitted value for this input component.");
            prop.setHidden(false);
            prop.setValue("attributeDescriptor", new com.sun.beans2.AttributeDescriptor("required", false, null, true));
            // The four DATA properties are converter, required, validator and value; immediate,
            // rendered and valueChangeListener form the ADVANCED group.
            prop.setValue("category", PropCategories.DATA);
            PropertyDescriptor required = prop;

            // submittedValue
            prop = new com.sun.jsfcl.std.PropertyDescriptorBase("submittedValue", beanClass, "getSubmittedValue", "setSubmittedValue");
            prop.setDisplayName("Submitted Value");
            prop.setShortDescription("The value submitted for this input component by the user, prior to any required conversion or validation.");
            prop.setHidden(true);
            prop.setValue("category", PropCategories.INTERNAL);
            PropertyDescriptor submittedValue = prop;

            // validator
            prop = new com.sun.jsfcl.std.PropertyDescriptorBase("validator", beanClass, "getValidator", "setValidator");
            prop.setDisplayName("Validator");
            prop.setShortDescription("MethodBinding representing a validator method that will be called during Process Validations to perform correctness checks on the value of this component.  The expression must evaluate to a public method that takes FacesContext, UIComponent, and Object parameters, with a return type of void.");
            prop.setPropertyEditorClass(com.sun.jsfcl.std.ValidatorRefPropertyEditor.class);
            prop.setHidden(false);
            prop.setValue("attributeDescriptor", new com.sun.beans2.AttributeDescriptor("validator", false, null, true));
            prop.setValue("category", PropCategories.DATA);
            PropertyDescriptor validator = prop;

            // value
            prop = new com.sun.jsfcl.std.PropertyDescriptorBase("value", beanClass, "getValue", "setValue");
            prop.setDisplayName("Value");
            prop.setShortDescription("The current value of this component.");
            prop.setPropertyEditorClass(com.sun.jsfcl.std.ValueBindingPropertyEditor.class);
            prop.setHidden(false);
            prop.setValue("attributeDescriptor", new com.sun.beans2.AttributeDescriptor("value", false, null, true));
            prop.setValue("category", PropCategories.DATA);
            PropertyDescriptor value = prop;

            // valueChangeListener
            prop = new com.sun.jsfcl.std.PropertyDescriptorBase("valueChangeListener", beanClass, "getValueChangeListener", "setValueChangeListener");
            prop.setDisplayName("Value Change Listener");
            prop.setShortDescription("MethodBinding representing a value change listener method that will be notified when a new value has been set for this input component.  The expression must evaluate to a public method that takes a ValueChangeEvent parameter, with a return type of void.");
            prop.setPropertyEditorClass(com.sun.jsfcl.std.MethodBindingPropertyEditor.class);
            prop.setHidden(false);
            prop.setValue("attributeDescriptor", new com.sun.beans2.AttributeDescriptor("valueChangeListener", false, null, true));
            prop.setValue("category", PropCategories.ADVANCED);
            PropertyDescriptor valueChangeListener = prop;

            // The array order is the order callers see: the same alphabetical order in which the
            // descriptors were built, nineteen in all.
            PropertyDescriptor[] _propDescriptors = new PropertyDescriptor[] {
                attributes, childCount, children, converter, facets, family, id, immediate,
                localValue, localValueSet, parent, rendered, rendererType, rendersChildren,
                required, submittedValue, validator, value, valueChangeListener
            };

            // The field is assigned only here, after all nineteen constructors have succeeded, so
            // a failure in any of them never leaves a partial array cached.
            propDescriptors = _propDescriptors;

            // The hook receives the cached array itself, not a copy, so any change it makes is
            // what this and every later call return.
            annotatePropertyDescriptors(propDescriptors);
        } catch (IntrospectionException e) {
            // On IntrospectionException the stack trace is printed and null is returned, so
            // callers must allow for a null array.
            e.printStackTrace();
            return null;
        }

        // Reached only when no exception occurred; the array returned is the one now cached in the
        // field.
        return propDescriptors;
    }
}
