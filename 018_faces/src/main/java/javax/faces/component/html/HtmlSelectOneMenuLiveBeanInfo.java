/*
 * Live-bean handler for HtmlSelectOneMenu at design time. Creation, deletion and context items go
 * unchanged to the select-one helpers of HtmlLiveBeanInfoBase. Linking tries the
 * converter-or-validator path first and falls back to select-one linking.
 */
package javax.faces.component.html;

import com.sun.beans2.DisplayAction;
import com.sun.beans2.Result;
import com.sun.beans2.live.LiveBean;
import com.sun.jsfcl.std.HtmlLiveBeanInfoBase;

public class HtmlSelectOneMenuLiveBeanInfo extends HtmlLiveBeanInfoBase {
    @Override
    public Class getBeanClass() {
        return HtmlSelectOneMenu.class;
    }

    @Override
    public Result beanCreated(LiveBean liveBean) {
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
            // A pair the base accepts is linked here and gives SUCCESS. A rejected pair goes to
            // selectOneLinkBeans. Any exception prints its stack trace and gives FAILURE.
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
