/*
 * Holds one converter identifier string, null until set, as the converterId bean property.
 */
package com.sun.jsfcl.xhtml;

public class F_Converter {

    private String converterId;

    public F_Converter() {
    }

    public String getConverterId() {
        return converterId;
    }

    public void setConverterId(String converterId) {
        this.converterId = converterId;
    }

}
