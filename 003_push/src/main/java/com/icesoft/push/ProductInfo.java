package com.icesoft.push;

/**
 * Name and version of the Enterprise Push Server; "x" stands for a version that is not known.
 */
public class ProductInfo {
    public static final String PRODUCT = "EPS";
    public static final String PRIMARY = "x";
    public static final String SECONDARY = "x";
    public static final String TERTIARY = "x";
    public static final String RELEASE_TYPE = "";
    public static final String BUILD_NO = "x";
    public static final String REVISION = "x";

    public String toString() {
        return PRODUCT + " " + PRIMARY + "." + SECONDARY + "." + TERTIARY
                + (RELEASE_TYPE.length() == 0 ? "" : " " + RELEASE_TYPE) + " (build " + BUILD_NO + ", revision " + REVISION + ")";
    }
}
