package javax.faces.component.html;

/**
 * The BeanInfo that the Introspector finds beside HtmlInputHidden: its design-time metadata from
 * HtmlInputHiddenBeanInfoBase.
 */
public class HtmlInputHiddenBeanInfo extends HtmlInputHiddenBeanInfoBase {
}
