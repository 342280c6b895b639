package com.sun.jsfcl.std;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * The property descriptor of the design-time BeanInfos of JSF components.
 */
public class PropertyDescriptorBase extends PropertyDescriptor {

    public PropertyDescriptorBase(String propertyName, Class beanClass, String readMethodName, String writeMethodName)
            throws IntrospectionException {
        // Throws IntrospectionException when a named read or write method is not found on
        // beanClass.
        super(propertyName, beanClass, readMethodName, writeMethodName);
    }
}
