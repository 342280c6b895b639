package com.sun.jsfcl.xhtml;

import org.openide.util.NbBundle;

/**
 * Live bean info for the class named "com.sun.jsfcl.xhtml.H2".
 */
public class H2LiveBeanInfo extends XhtmlLiveBeanInfo
{
    public Class getBeanClass()
    {
        return H2.class;
    }

    protected String getText()
    {
        // The text is key "Heading2" from the bundle next to XhtmlLiveBeanInfo.
        return NbBundle.getMessage(XhtmlLiveBeanInfo.class, "Heading2");
    }
}
