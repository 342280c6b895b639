/*
 * Live-bean handler for HtmlSelectManyMenu at design time. Create, delete and context-item
 * requests go straight to the select-many helpers in HtmlLiveBeanInfoBase. Linking prefers the
 * converter-or-validator path and otherwise uses select-many linking.
 */
package javax.faces.component.html;

import com.sun.beans2.DisplayAction;
import com.sun.beans2.Result;
import com.sun.beans2.live.LiveBean;
import com.sun.jsfcl.std.HtmlLiveBeanInfoBase;

public class HtmlSelectManyMenuLiveBeanInfo extends HtmlLiveBeanInfoBase {
    @Override
    public Class getBeanClass() {
        return HtmlSelectManyMenu.class;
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
            // A pair accepted as a converter or validator link is linked and gives SUCCESS. A
            // rejected pair falls through to selectManyLinkBeans. Any exception prints its trace
            // and gives FAILURE.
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
