package javax.faces.component;

/**
 * The BeanInfo that the Introspector finds beside UIOutput: its design-time metadata from
 * UIOutputBeanInfoBase.
 */
public class UIOutputBeanInfo extends UIOutputBeanInfoBase {
}
