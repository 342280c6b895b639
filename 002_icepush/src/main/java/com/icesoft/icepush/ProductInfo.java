package com.icesoft.icepush;

/**
 * Name and version of the push server web application; "x" stands for a version that is not known.
 */
public class ProductInfo {
    /**
     * Joins the three version parts from com.icesoft.push.ProductInfo with dots.
     */
    public String toString() {
        return "ICEpush EE " + com.icesoft.push.ProductInfo.PRIMARY + "." + com.icesoft.push.ProductInfo.SECONDARY
                + "." + com.icesoft.push.ProductInfo.TERTIARY;
    }
}
