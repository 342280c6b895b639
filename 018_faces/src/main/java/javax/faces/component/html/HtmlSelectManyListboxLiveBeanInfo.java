/*
 * Design-time live-bean handler for HtmlSelectManyListbox that passes creation, deletion and
 * context-menu requests to the select-many helpers of HtmlLiveBeanInfoBase. Linking two beans
 * first tries the converter-or-validator path and otherwise falls back to select-many linking.
 */
package javax.faces.component.html;

import com.sun.beans2.DisplayAction;
import com.sun.beans2.Result;
import com.sun.beans2.live.LiveBean;
import com.sun.jsfcl.std.HtmlLiveBeanInfoBase;

public class HtmlSelectManyListboxLiveBeanInfo extends HtmlLiveBeanInfoBase {
    @Override
    public Class getBeanClass() {
        return HtmlSelectManyListbox.class;
    }

    @Override
    public Result beanCreated(LiveBean liveBean) {
        return super.selectManyBeanCreated(liveBean);
    }

    @Override
    public Result beanDeleted(LiveBean liveBean) {
        return super.selectManyBeanDeleted(liveBean);
    }

    @Override
    public DisplayAction[] getContextItems(LiveBean liveBean) {
        return super.selectManyGetContextItems(liveBean);
    }

    @Override
    public Result linkBeans(LiveBean liveBean, LiveBean liveBean1) {
        try {
            // The link is made here only when the base accepts the pair as a converter or
            // validator link. An exception from either call prints its stack trace and gives
            // FAILURE, while a false answer falls through to selectManyLinkBeans.
            if (super.canLinkConverterOrValidatorBeans(liveBean, liveBean1)) {
                super.linkConverterOrValidatorBeans(liveBean, liveBean1);
                return Result.SUCCESS;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Result.FAILURE;
        }
        return super.selectManyLinkBeans(liveBean, liveBean1);
    }
}
