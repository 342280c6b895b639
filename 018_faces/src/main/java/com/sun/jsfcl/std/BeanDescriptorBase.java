package com.sun.jsfcl.std;

import java.beans.BeanDescriptor;

/**
 * The bean descriptor of the design-time BeanInfos of JSF components.
 */
public class BeanDescriptorBase extends BeanDescriptor {

    /**
     * Describes beanClass with no customizer class.
     */
    public BeanDescriptorBase(Class beanClass) {
        super(beanClass);
    }
}
