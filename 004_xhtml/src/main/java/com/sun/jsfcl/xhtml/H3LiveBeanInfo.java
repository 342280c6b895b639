package com.sun.jsfcl.xhtml;

import org.openide.util.NbBundle;

/**
 * Live bean info for the class named "com.sun.jsfcl.xhtml.H3". The class and the bundle owner are
 * both resolved lazily and cached.
 */
public class H3LiveBeanInfo extends XhtmlLiveBeanInfo
{
    static Class h3Class;
    static Class xhtmlLiveBeanInfoClass;

    public Class getBeanClass()
    {
        return h3Class == null ? (h3Class = classForName("com.sun.jsfcl.xhtml.H3")) : h3Class;
    }

    protected String getText()
    {
        // The text is key "Heading3" from the bundle next to XhtmlLiveBeanInfo.
        return NbBundle.getMessage(xhtmlLiveBeanInfoClass == null ? (xhtmlLiveBeanInfoClass = classForName("com.sun.jsfcl.xhtml.XhtmlLiveBeanInfo")) : xhtmlLiveBeanInfoClass, "Heading3");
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
