package com.sun.jsfcl.std;

import com.sun.beans2.DisplayAction;
import com.sun.beans2.Result;
import com.sun.beans2.live.LiveBean;
import com.sun.beans2.live.LiveBeanInfo;

import java.util.Collection;
import java.util.Map;

import javax.faces.component.UISelectItems;
import javax.faces.convert.Converter;
import javax.faces.validator.Validator;

/**
 * Base of the live bean infos of components and HTML elements. By default the hooks do nothing:
 * creating and deleting succeed, there are no context items and nothing links. The helpers below
 * are what the select and input components hand their hooks to.
 */
public abstract class HtmlLiveBeanInfoBase implements LiveBeanInfo {

    /**
     * One shared array; being zero-length, it can be given to every caller.
     */
    private static final DisplayAction[] NO_ACTIONS = new DisplayAction[0];

    public abstract Class getBeanClass();

    public Result beanCreated(LiveBean bean) {
        return Result.SUCCESS;
    }

    public Result beanDeleted(LiveBean bean) {
        return Result.SUCCESS;
    }

    public DisplayAction[] getContextItems(LiveBean bean) {
        return NO_ACTIONS;
    }

    public Result linkBeans(LiveBean bean, LiveBean droppedBean) {
        // Nothing links by default, so a drop on a bean whose info does not override this fails.
        return Result.FAILURE;
    }

    // --- select components: their choices come from a UISelectItems child

    /** A new select-one component gets the UISelectItems child that holds its choices. */
    protected Result selectOneBeanCreated(LiveBean bean) {
        // Select-one and select-many components are created the same way.
        return selectBeanCreated(bean);
    }

    protected Result selectOneBeanDeleted(LiveBean bean) {
        return Result.SUCCESS;
    }

    protected DisplayAction[] selectOneGetContextItems(LiveBean bean) {
        return NO_ACTIONS;
    }

    /** A bean that holds a list or map of values, dropped on the component, becomes its choices. */
    protected Result selectOneLinkBeans(LiveBean bean, LiveBean droppedBean) {
        return selectLinkBeans(bean, droppedBean);
    }

    protected Result selectManyBeanCreated(LiveBean bean) {
        return selectBeanCreated(bean);
    }

    protected Result selectManyBeanDeleted(LiveBean bean) {
        return Result.SUCCESS;
    }

    protected DisplayAction[] selectManyGetContextItems(LiveBean bean) {
        return NO_ACTIONS;
    }

    protected Result selectManyLinkBeans(LiveBean bean, LiveBean droppedBean) {
        return selectLinkBeans(bean, droppedBean);
    }

    private Result selectBeanCreated(LiveBean bean) {
        // A component that already has a UISelectItems child keeps it, so creating it twice adds
        // no second child.
        if (findSelectItems(bean) != null) {
            return Result.SUCCESS;
        }
        // A null position puts the child at the end; null back means the context could not create
        // it there.
        LiveBean items = bean.getLiveContext().createBean(UISelectItems.class.getName(), bean, null);
        return items != null ? Result.SUCCESS : Result.FAILURE;
    }

    private Result selectLinkBeans(LiveBean bean, LiveBean droppedBean) {
        Object data = droppedBean.getInstance();
        LiveBean items = findSelectItems(bean);
        // Only a collection, map or array can give choices; a null instance or a component with no
        // UISelectItems child fails.
        if (items == null || !(data instanceof Collection || data instanceof Map || (data != null && data.getClass().isArray()))) {
            return Result.FAILURE;
        }
        // Binds the items' value, e.g. #{Page1.list1}; the component's own properties are left
        // unchanged.
        items.getProperty("value").setValue(binding(bean, droppedBean, null));
        return Result.SUCCESS;
    }

    private static LiveBean findSelectItems(LiveBean bean) {
        for (int i = 0; i < bean.getChildBeanCount(); i++) {
            LiveBean child = bean.getChildBean(i);
            // The first UISelectItems child counts; any later ones are not looked at.
            if (child.getInstance() instanceof UISelectItems) {
                return child;
            }
        }
        return null;
    }

    // --- converters and validators dropped on an input component

    /** Whether the dropped bean is a converter or a validator and the component can take it. */
    protected boolean canLinkConverterOrValidatorBeans(LiveBean bean, LiveBean droppedBean) {
        Object dropped = droppedBean.getInstance();
        // A component without the matching property cannot take the drop, e.g. a validator dropped
        // on a component with no validator property.
        return (dropped instanceof Converter && bean.getProperty("converter") != null)
            || (dropped instanceof Validator && bean.getProperty("validator") != null);
    }

    /**
     * Binds the component's converter to the dropped converter bean
     * (<code>#{Page1.numberConverter1}</code>), or its validator to the dropped validator bean's
     * validate method (<code>#{Page1.lengthValidator1.validate}</code>).
     */
    protected void linkConverterOrValidatorBeans(LiveBean bean, LiveBean droppedBean) {
        Object dropped = droppedBean.getInstance();
        // A bean that is both a converter and a validator is bound as a converter only.
        if (dropped instanceof Converter) {
            bean.getProperty("converter").setValue(binding(bean, droppedBean, null));
        } else if (dropped instanceof Validator) {
            bean.getProperty("validator").setValue(binding(bean, droppedBean, "validate"));
        } else {
            // Any other bean is rejected with an exception rather than a FAILURE result.
            throw new IllegalArgumentException(droppedBean.getInstanceName() + " is neither a converter nor a validator");
        }
    }

    /** The binding expression of the dropped bean (or of its method) in the component's page. */
    private static String binding(LiveBean bean, LiveBean droppedBean, String method) {
        // E.g. page Page1, bean lengthValidator1 and method validate give
        // #{Page1.lengthValidator1.validate}; the first part is the page name, not the bean's
        // parent.
        return "#{" + bean.getLiveContext().getDisplayName() + "." + droppedBean.getInstanceName()
            + (method == null ? "" : "." + method) + "}";
    }
}
