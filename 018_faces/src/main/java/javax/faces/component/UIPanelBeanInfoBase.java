/*
 * Describes the UIPanel component to a design-time bean introspector. It provides a container bean
 * descriptor with tag and instance name "panel", and ten property descriptors covering the
 * component's standard accessors. Both public getters fill an inherited field on first use, pass
 * it through an inherited annotate hook, and return that cached object from then on. The private
 * helpers supply the default category list and an empty facet list to the bean descriptor. Because
 * every descriptor is created against beanClass, the constructor has to set that field before
 * either getter is called.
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

public class UIPanelBeanInfoBase extends HtmlBeanInfoBase {

    public UIPanelBeanInfoBase() {
        super();
        // A missing class surfaces from the constructor as NoClassDefFoundError.
        beanClass = UIPanel.class;
        // The icon names are the simple class name followed by one of four size suffixes: C16,
        // C32, M16 or M32.
        iconFileName_C16 = "UIPanel_C16";
        iconFileName_C32 = "UIPanel_C32";
        iconFileName_M16 = "UIPanel_M16";
        iconFileName_M32 = "UIPanel_M32";
    }

    public BeanDescriptor getBeanDescriptor() {
        // Acts as the cache. After the first build, the stored descriptor is returned unchanged.
        if (beanDescriptor != null) {
            return beanDescriptor;
        }

        beanDescriptor = new BeanDescriptorBase(beanClass);
        beanDescriptor.setValue("facetDescriptors", getFacetDescriptors());
        beanDescriptor.setValue("instanceName", "panel");
        // TRUE, so the panel is described as a container, as the naming container is. The
        // output-text descriptor sets FALSE instead.
        beanDescriptor.setValue("isContainer", Boolean.TRUE);
        beanDescriptor.setValue("propertyCategories", getCategoryDescriptors());
        beanDescriptor.setValue("tagName", "panel");

        // Runs after all values are set, so the hook gets the finished descriptor.
        annotateBeanDescriptor(beanDescriptor);
        return beanDescriptor;
    }
    
    /**
     * Returns the shared default categories. The INTERNAL, GENERAL and ADVANCED constants used on
     * properties below come from the same class.
     */
    private CategoryDescriptor[] getCategoryDescriptors() {
        return PropCategories.getDefaultCategoryDescriptors();
    }

    /**
     * Returns a new zero-length array each time, so the panel declares no facets here.
     */
    private FacetDescriptor[] getFacetDescriptors() {
        FacetDescriptor[] result = new FacetDescriptor[0];
        return result;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        // Only a successful build reaches the assignment to propDescriptors. If building fails,
        // the field stays null and the next call starts over.
        if (propDescriptors != null) {
            return propDescriptors;
        }
        
        PropertyDescriptor[] result = null;
        try {
            PropertyDescriptor attributes;
            // A null setter name leaves this property with a getter only. All entries but rendered
            // are hidden, and all but id and rendered are INTERNAL.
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
            // One of three entries with a setter, along with rendered and rendererType. It is in
            // GENERAL and carries an attributeDescriptor.
            id = new PropertyDescriptorBase("id", beanClass, "getId", "setId"); //NOI18N
            id.setDisplayName("Component Identifier");
            id.setShortDescription("The component identifier for this component.  This value must be unique within the closest parent component that is a naming container.");
            id.setHidden(true);
            id.setValue("attributeDescriptor", new AttributeDescriptor("id", false, /*enumeration=*/ null, /*ignore all changes=*/ true)); //NOI18N
            id.setValue("category", PropCategories.GENERAL);

            PropertyDescriptor parent;
            parent = new PropertyDescriptorBase("parent", beanClass, "getParent", null); //NOI18N
            parent.setDisplayName("Parent Component");
            parent.setShortDescription("The parent component for this component.  On the root component in the component tree (which must be of type UIViewRoot), this property is null.");
            parent.setHidden(true);
            parent.setValue("category", PropCategories.INTERNAL);

            PropertyDescriptor rendered;
            // The only visible entry here, filed under ADVANCED.
            rendered = new PropertyDescriptorBase("rendered", beanClass, "isRendered", "setRendered"); //NOI18N
            rendered.setDisplayName("Rendered Flag");
            rendered.setShortDescription("Flag indicating whether or not this component should be rendered (during Render Response Phase), or processed on any subsequent form submit.");
            rendered.setHidden(false);
            rendered.setValue("attributeDescriptor", new AttributeDescriptor("rendered", false, /*enumeration=*/ null, /*ignore all changes=*/ true)); //NOI18N
            rendered.setValue("category", PropCategories.ADVANCED);

            PropertyDescriptor rendererType;
            // Writable through setRendererType, yet hidden and INTERNAL, and it carries no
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

            // The constant condition makes this block always run. The length of 10 must match the
            // assignments, and the entries follow alphabetical order of property name.
            if (true) { // construct result array
                result = new PropertyDescriptor[10];
                result[0] = attributes;
                result[1] = childCount;
                result[2] = children;
                result[3] = facets;
                result[4] = family;
                result[5] = id;
                result[6] = parent;
                result[7] = rendered;
                result[8] = rendererType;
                result[9] = rendersChildren;
            }
        } catch(IntrospectionException ex) {
            // Prints the trace and returns null without caching, so callers may get null and a
            // later call retries.
            ex.printStackTrace();
            return null;
        }
        // Cached before annotation, so the stored array holds whatever the hook sets on its
        // descriptors.
        propDescriptors = result;
        annotatePropertyDescriptors(propDescriptors);
        return propDescriptors;
    }
}
