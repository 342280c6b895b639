/*
 * Reads bean infos through java.beans.Introspector and checks the designer metadata they carry.
 * For Div it checks property categories, icons, display names, editors and attribute descriptors;
 * for standard JSF components it checks display name, tag name, allowed children and event sets.
 * The property helper finds a descriptor by its programmatic name.
 */
package com.sun.jsfcl.xhtml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.beans2.AttributeDescriptor;
import com.sun.jsfcl.std.PropCategories;
import com.sun.jsfcl.std.property.ChooseManyReferenceDataPropertyEditor;

import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

import org.junit.Test;

/** The metadata the designer and palette get from the JDK Introspector, as BeanPaletteItem asks for it. */
public class ComponentMetadataTest {

    static PropertyDescriptor property(BeanInfo info, String name) {
        for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
            if (pd.getName().equals(name)) {
                return pd;
            }
        }
        // Throwing AssertionError fails the test with the missing name instead of a later
        // NullPointerException.
        throw new AssertionError("no property " + name);
    }

    @Test
    public void divGivesItsIconsCategoriesEditorsAndAttributes() throws Exception {
        BeanInfo info = Introspector.getBeanInfo(Div.class);
        assertArrayEquals(PropCategories.getDefaultCategoryDescriptors(), (Object[]) info.getBeanDescriptor().getValue("propertyCategories"));
        assertNotNull(info.getIcon(BeanInfo.ICON_COLOR_16x16));
        // The property named classValue is displayed as styleClass, while its attribute descriptor
        // keeps the name classValue.
        PropertyDescriptor styleClass = property(info, "classValue");
        assertEquals("styleClass", styleClass.getDisplayName());
        assertSame(PropCategories.APPEARANCE, styleClass.getValue("category"));
        assertEquals(ChooseManyReferenceDataPropertyEditor.class, styleClass.getPropertyEditorClass());
        AttributeDescriptor ad = (AttributeDescriptor) styleClass.getValue("attributeDescriptor");
        assertEquals("classValue", ad.getName());
        assertTrue(ad.isBindable());
        // The id attribute is not bindable, unlike classValue.
        assertFalse(((AttributeDescriptor) property(info, "id").getValue("attributeDescriptor")).isBindable());
    }

    @Test
    public void jsfComponentsGetTheirBeanInfoBases() throws Exception {
        // Class.forName loads the component class by name when the test runs.
        BeanInfo output = Introspector.getBeanInfo(Class.forName("javax.faces.component.UIOutput"));
        assertEquals("Output Text", output.getBeanDescriptor().getDisplayName());
        assertEquals("outputText", output.getBeanDescriptor().getValue("tagName"));

        BeanInfo menu = Introspector.getBeanInfo(Class.forName("javax.faces.component.html.HtmlSelectOneMenu"));
        assertArrayEquals(new String[] {"javax.faces.component.UISelectItems"}, (Object[]) menu.getBeanDescriptor().getValue("allowedChildTypes"));
        // The menu's first event set is valueChange; its bindingProperty value links it to the
        // valueChangeListener property.
        EventSetDescriptor valueChange = menu.getEventSetDescriptors()[0];
        assertEquals("valueChange", valueChange.getName());
        assertEquals("valueChangeListener", ((PropertyDescriptor) valueChange.getValue("bindingProperty")).getName());
    }
}
