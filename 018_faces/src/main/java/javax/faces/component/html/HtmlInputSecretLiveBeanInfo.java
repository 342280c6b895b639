package javax.faces.component.html;

import com.sun.jsfcl.std.HtmlLiveBeanInfoBase;

/**
 * Live BeanInfo for HtmlInputSecret.
 */
public class HtmlInputSecretLiveBeanInfo extends HtmlLiveBeanInfoBase {
    /**
     * This method identifies the bean class which is managed by this
     * <code>LiveBeanInfo</code>.
     *
     * @return the <code>Class</code> of the managed bean.
     */
    public java.lang.Class getBeanClass() {
        return HtmlInputSecret.class;
    }
}
