package javax.faces.component;

/**
 * The BeanInfo that the Introspector finds beside UINamingContainer: its design-time metadata from
 * UINamingContainerBeanInfoBase.
 */
public class UINamingContainerBeanInfo extends UINamingContainerBeanInfoBase {
}
