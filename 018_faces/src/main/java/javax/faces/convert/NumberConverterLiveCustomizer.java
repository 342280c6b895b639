package javax.faces.convert;

import com.sun.beans2.Result;
import com.sun.beans2.live.LiveBean;

import java.awt.Component;

/**
 * The designer's customizer of a NumberConverter bean, found beside the bean class by its name
 * (<code>&lt;Bean&gt;LiveCustomizer</code>, as live bean infos are). It shows a
 * NumberConverterLiveCustomizerPanel for the bean and writes the panel's values to the bean when
 * the user applies them.
 */
public class NumberConverterLiveCustomizer {

    private NumberConverterLiveCustomizerPanel panel;

    public Class getBeanClass() {
        return NumberConverter.class;
    }

    /** A new panel filled from the bean; applyChanges writes it back. */
    public Component getCustomizerPanel(LiveBean liveBean) {
        // Each call replaces the panel, so isModified and applyChanges work on the latest one.
        panel = new NumberConverterLiveCustomizerPanel(liveBean);
        panel.customizer = this;
        return panel;
    }

    public boolean isModified() {
        // False before any panel exists.
        return panel != null && panel.isModified();
    }

    public Result applyChanges() {
        // There is nothing to apply before getCustomizerPanel has been called.
        if (panel == null) {
            return Result.FAILURE;
        }
        panel.customizerApply();
        return Result.SUCCESS;
    }
}
