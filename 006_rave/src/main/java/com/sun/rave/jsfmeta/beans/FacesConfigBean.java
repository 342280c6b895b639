/*
 * Collects components in the order they are added, keeping duplicates. getComponents copies them
 * into a new array, so changing that array leaves the list unchanged.
 */
package com.sun.rave.jsfmeta.beans;

import java.util.ArrayList;
import java.util.List;

/** What JSF configuration files declare: their components. */
public class FacesConfigBean {
    private final List<ComponentBean> components = new ArrayList<ComponentBean>();

    public void addComponent(ComponentBean component) {
        components.add(component);
    }

    public ComponentBean[] getComponents() {
        return components.toArray(new ComponentBean[components.size()]);
    }
}
