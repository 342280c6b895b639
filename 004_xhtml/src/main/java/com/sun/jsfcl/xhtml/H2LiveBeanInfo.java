package com.sun.jsfcl.xhtml;

import org.openide.util.NbBundle;

/**
 * Live bean info for the class named "com.sun.jsfcl.xhtml.H2". The class and the bundle owner are
 * both resolved lazily and cached.
 */
public class H2LiveBeanInfo extends XhtmlLiveBeanInfo
{
    static Class h2Class;
    static Class xhtmlLiveBeanInfoClass;


    public Class getBeanClass()
    {
        return h2Class == null ? (h2Class = classForName("com.sun.jsfcl.xhtml.H2")) : h2Class;
    }

    protected String getText()
    {
        // The text is key "Heading2" from the bundle next to XhtmlLiveBeanInfo.
        return NbBundle.getMessage(xhtmlLiveBeanInfoClass == null ? (xhtmlLiveBeanInfoClass = classForName("com.sun.jsfcl.xhtml.XhtmlLiveBeanInfo")) : xhtmlLiveBeanInfoClass, "Heading2");
    }

    // Loads a class by name, turning a missing class into a NoClassDefFoundError
    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch(ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
