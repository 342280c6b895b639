package com.sun.rave.insync.markup.css;

import org.apache.batik.css.engine.value.RGBColorValue;
import org.apache.batik.css.engine.value.StringValue;
import org.apache.batik.css.engine.value.Value;
import org.apache.batik.css.engine.value.ValueConstants;
import org.w3c.dom.css.CSSPrimitiveValue;

/**
 * The values that the page's CSS engine shares, so that computed values can be compared by
 * identity: Batik's, and those of the properties Batik has no managers for.
 */
public interface CssValueConstants extends ValueConstants {
    Value STATIC_VALUE = new StringValue(CSSPrimitiveValue.CSS_IDENT, "static"); // NOI18N
    Value RELATIVE_VALUE = new StringValue(CSSPrimitiveValue.CSS_IDENT, "relative"); // NOI18N
    Value ABSOLUTE_VALUE = new StringValue(CSSPrimitiveValue.CSS_IDENT, "absolute"); // NOI18N
    Value FIXED_VALUE = new StringValue(CSSPrimitiveValue.CSS_IDENT, "fixed"); // NOI18N
    Value GRID_VALUE = new StringValue(CSSPrimitiveValue.CSS_IDENT, "grid"); // NOI18N
    Value FLOW_VALUE = new StringValue(CSSPrimitiveValue.CSS_IDENT, "flow"); // NOI18N
    Value TRANSPARENT_VALUE = new StringValue(CSSPrimitiveValue.CSS_IDENT, "transparent"); // NOI18N
    /** The computed value of a transparent colour. */
    Value TRANSPARENT_RGB_VALUE = new RGBColorValue(NUMBER_0, NUMBER_0, NUMBER_0);
}
