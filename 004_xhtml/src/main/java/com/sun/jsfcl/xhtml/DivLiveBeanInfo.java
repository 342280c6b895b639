/*
 * Adds design-time behavior for Div: when a new Div bean has no child beans, a default 120px width
 * and height are added to its style, and the method reports success even if that fails.
 */
package com.sun.jsfcl.xhtml;

import com.sun.beans2.Result;
import com.sun.beans2.live.LiveBean;
import com.sun.beans2.live.LiveProperty;

public class DivLiveBeanInfo extends XhtmlLiveBeanInfo {

    public Class getBeanClass() { return Div.class; }

    public Result beanCreated(LiveBean bean) {
        if (bean.getChildBeanCount() == 0) {
            try {
                LiveProperty sp = bean.getProperty("style");
                if (sp != null) {
                    String defaultStyle = "width: 120px; height: 120px";
                    String style = (String) sp.getValue();
                    if ((style == null) || (style.length() <= 0)) {
                        sp.setValue(defaultStyle);
                    } else {
                        // The default is appended after the existing value, e.g. "color: red"
                        // becomes "color: red; width: 120px; height: 120px".
                        style = style + "; " + defaultStyle;
                        sp.setValue(style);
                    }
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            } 
        }
        return Result.SUCCESS;
    }
    
}
