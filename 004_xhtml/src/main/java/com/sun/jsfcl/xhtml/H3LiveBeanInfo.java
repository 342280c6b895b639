package com.sun.jsfcl.xhtml;

import org.openide.util.NbBundle;

/**
 * Live bean info for the class named "com.sun.jsfcl.xhtml.H3".
 */
public class H3LiveBeanInfo extends XhtmlLiveBeanInfo
{
    public Class getBeanClass()
    {
        return H3.class;
    }

    protected String getText()
    {
        // The text is key "Heading3" from the bundle next to XhtmlLiveBeanInfo.
        return NbBundle.getMessage(XhtmlLiveBeanInfo.class, "Heading3");
    }
}
