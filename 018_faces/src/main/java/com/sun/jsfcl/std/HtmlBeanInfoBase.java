package com.sun.jsfcl.std;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Base of the design-time BeanInfos of components and HTML elements. A subclass names its bean
 * class and icons in its constructor and builds its descriptors lazily into the fields below; the
 * annotate hooks run once on each newly built descriptor.
 */
public class HtmlBeanInfoBase extends SimpleBeanInfo {

    protected Class beanClass;
    protected BeanDescriptor beanDescriptor;
    protected PropertyDescriptor[] propDescriptors;
    protected EventSetDescriptor[] eventSetDescriptors;
    protected String defaultPropertyName;

    /** Icon names (without extension) of a GIF image beside the BeanInfo class. */
    protected String iconFileName_C16;
    protected String iconFileName_C32;
    protected String iconFileName_M16;
    protected String iconFileName_M32;

    /** Called once on a newly built bean descriptor, after its values are set. */
    public void annotateBeanDescriptor(BeanDescriptor beanDescriptor) {
    }

    /** Called once on a newly built property descriptor array. */
    protected void annotatePropertyDescriptors(PropertyDescriptor[] propDescriptors) {
    }

    /** The named property's descriptor, or null. */
    public PropertyDescriptor getPropertyDescriptor(String name) {
        PropertyDescriptor[] pds = getPropertyDescriptors();
        // pds is null-checked because SimpleBeanInfo gives null when a subclass builds no
        // descriptors; a null name matches nothing.
        for (int i = 0; pds != null && i < pds.length; i++) {
            if (pds[i].getName().equals(name)) {
                return pds[i];
            }
        }
        return null;
    }

    public int getDefaultPropertyIndex() {
        // With no default name, the descriptors are not built at all and the answer is -1, meaning
        // no default.
        PropertyDescriptor[] pds = defaultPropertyName == null ? null : getPropertyDescriptors();
        for (int i = 0; pds != null && i < pds.length; i++) {
            if (pds[i].getName().equals(defaultPropertyName)) {
                return i;
            }
        }
        return -1;
    }

    public Image getIcon(int iconKind) {
        String name;
        switch (iconKind) {
        case ICON_COLOR_16x16: name = iconFileName_C16; break;
        case ICON_COLOR_32x32: name = iconFileName_C32; break;
        case ICON_MONO_16x16: name = iconFileName_M16; break;
        case ICON_MONO_32x32: name = iconFileName_M32; break;
        default: name = null;
        }
        // Null for an unknown kind or an unset name; loadImage resolves name.gif beside the
        // runtime class.
        return name == null ? null : loadImage(name + ".gif");
    }
}
