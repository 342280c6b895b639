package javax.faces.component.html;

import com.sun.jsfcl.std.HtmlLiveBeanInfoBase;

/**
 * Live BeanInfo for HtmlInputText. The bean class is resolved by name on the first getBeanClass
 * call and cached in a static field.
 */
public class HtmlInputTextLiveBeanInfo extends HtmlLiveBeanInfoBase {
    static java.lang.Class htmlInputTextClass;

    /**
     * This method identifies the bean class which is managed by this
     * <code>LiveBeanInfo</code>.
     *
     * @return the <code>Class</code> of the managed bean.
     */
    public java.lang.Class getBeanClass() {
        return (htmlInputTextClass == null) ? htmlInputTextClass = loadClass("javax.faces.component.html.HtmlInputText") : htmlInputTextClass;
    }

    static java.lang.Class loadClass(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            throw (java.lang.NoClassDefFoundError)new java.lang.NoClassDefFoundError().initCause(e);
        }
    }
}
