/*
 * Design-time live-bean handler for HtmlSelectOneListbox. It presets a new bean's size and
 * otherwise passes create, delete and context-item requests to the select-one helpers in
 * HtmlLiveBeanInfoBase. Linking tries the converter-or-validator path before select-one linking.
 */
package javax.faces.component.html;

import com.sun.beans2.DisplayAction;
import com.sun.beans2.Result;
import com.sun.beans2.live.LiveBean;
import com.sun.beans2.live.LiveProperty;
import com.sun.jsfcl.std.HtmlLiveBeanInfoBase;

public class HtmlSelectOneListboxLiveBeanInfo extends HtmlLiveBeanInfoBase {
    @Override
    public Class getBeanClass() {
        return HtmlSelectOneListbox.class;
    }

    @Override
    public Result beanCreated(LiveBean liveBean) {
        // The size is set to 5 only when the bean exposes a size property. A bean without one
        // skips this step and still gets the shared select-one setup below.
        LiveProperty liveProperty = liveBean.getProperty("size");
        if (liveProperty != null) {
            liveProperty.setValue(new Integer(5));
        }
        return super.selectOneBeanCreated(liveBean);
    }

    @Override
    public Result beanDeleted(LiveBean liveBean) {
        return super.selectOneBeanDeleted(liveBean);
    }

    @Override
    public DisplayAction[] getContextItems(LiveBean liveBean) {
        return super.selectOneGetContextItems(liveBean);
    }

    @Override
    public Result linkBeans(LiveBean liveBean, LiveBean liveBean1) {
        try {
            // Linking as a converter or validator gives SUCCESS. An exception from either call
            // prints its trace and gives FAILURE. A rejected pair falls through to
            // selectOneLinkBeans.
            if (super.canLinkConverterOrValidatorBeans(liveBean, liveBean1)) {
                super.linkConverterOrValidatorBeans(liveBean, liveBean1);
                return Result.SUCCESS;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Result.FAILURE;
        }
        return super.selectOneLinkBeans(liveBean, liveBean1);
    }
}
