package javax.faces.component;

/**
 * The BeanInfo that the Introspector finds beside UIPanel: its design-time metadata from
 * UIPanelBeanInfoBase.
 */
public class UIPanelBeanInfo extends UIPanelBeanInfoBase {
}
