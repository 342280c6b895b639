package com.sun.rave.jsfsupp.parser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The design-time metadata of a component class: what its BeanInfo says about the bean, and its
 * properties and facets in file order. An overlay entry names the class it changes and holds only
 * the values it changes.
 */
public class ComponentEntry {

    String clazz;
    String defaultPropertyName;
    String iconSuffix;
    String instanceNamePrefix;
    String resizeConstraintsString;
    String textNodePropertyName;
    String markupSection;
    /**
     * Boolean rather than boolean, so that null can mean "not set", which an overlay must not
     * apply.
     */
    Boolean container;
    Boolean trayComponent;
    List categoryNames = new ArrayList();
    List namedValues = new ArrayList();
    /**
     * LinkedHashMap keeps file order. When an overlay replaces a name, that name keeps its old
     * position, and new names go at the end.
     */
    Map facetsByName = new LinkedHashMap();
    Map properties = new LinkedHashMap();

    public String getClazz() {
        return clazz;
    }

    public String getDefaultPropertyName() {
        return defaultPropertyName;
    }

    public String getIconSuffix() {
        return iconSuffix;
    }

    public String getInstanceNamePrefix() {
        return instanceNamePrefix;
    }

    /** The name of a Constants.ResizeConstraints field, e.g. "ANY". */
    public String getResizeConstraintsString() {
        return resizeConstraintsString;
    }

    public String getTextNodePropertyName() {
        return textNodePropertyName;
    }

    public String getMarkupSection() {
        return markupSection;
    }

    public boolean isContainer() {
        // Unset counts as false.
        return Boolean.TRUE.equals(container);
    }

    public boolean isTrayComponent() {
        return Boolean.TRUE.equals(trayComponent);
    }

    public List getCategoryNames() {
        return categoryNames;
    }

    public Collection getNamedValues() {
        return namedValues;
    }

    public Map getFacetsByName() {
        return facetsByName;
    }

    /** Property name to PropEntry, in file order. */
    public Map getProperties() {
        return properties;
    }

    /**
     * When this overlay names the component's class, its values go into the component's entry:
     * each value it sets replaces the component's, its categories (when it lists any) replace the
     * component's list, and its named values, facets and properties are merged in by name.
     */
    public void ifApplicableApplyTo(ComponentInfo componentInfo) {
        ComponentEntry target = componentInfo.getComponentEntry();
        // An overlay without a class applies to nothing.
        if (clazz == null || !clazz.equals(target.clazz)) {
            return;
        }
        // Null means the overlay does not set this value, so the target keeps its own. An overlay
        // can never clear a value.
        target.defaultPropertyName = defaultPropertyName != null ? defaultPropertyName : target.defaultPropertyName;
        target.iconSuffix = iconSuffix != null ? iconSuffix : target.iconSuffix;
        target.instanceNamePrefix = instanceNamePrefix != null ? instanceNamePrefix : target.instanceNamePrefix;
        target.resizeConstraintsString = resizeConstraintsString != null ? resizeConstraintsString : target.resizeConstraintsString;
        target.textNodePropertyName = textNodePropertyName != null ? textNodePropertyName : target.textNodePropertyName;
        target.markupSection = markupSection != null ? markupSection : target.markupSection;
        target.container = container != null ? container : target.container;
        target.trayComponent = trayComponent != null ? trayComponent : target.trayComponent;
        // An empty list leaves the target's categories alone. A copy is made, so later changes to
        // this list do not reach the target.
        if (!categoryNames.isEmpty()) {
            target.categoryNames = new ArrayList(categoryNames);
        }
        putNamedValues(target.namedValues, namedValues);
        target.facetsByName.putAll(facetsByName);
        for (Iterator i = properties.values().iterator(); i.hasNext();) {
            PropEntry prop = (PropEntry) i.next();
            PropEntry targetProp = (PropEntry) target.properties.get(prop.name);
            if (targetProp == null) {
                // A property new to the target goes after its own properties and gets its name
                // before the overlay's values are applied.
                target.properties.put(prop.name, targetProp = new PropEntry());
                targetProp.name = prop.name;
            }
            targetProp.apply(prop);
        }
    }

    /** Adds <code>values</code> to <code>list</code>, each in place of one of the same name. */
    static void putNamedValues(List list, List values) {
        for (Iterator i = values.iterator(); i.hasNext();) {
            NamedValueEntry value = (NamedValueEntry) i.next();
            for (Iterator j = list.iterator(); j.hasNext();) {
                if (((NamedValueEntry) j.next()).getName().equals(value.getName())) {
                    j.remove();
                }
            }
            list.add(value);
        }
    }
}
