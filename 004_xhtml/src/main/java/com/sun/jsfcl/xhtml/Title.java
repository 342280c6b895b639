/*
 * Holds three independent string properties, xmlLang_, lang_ and dir_, each null until set;
 * DIR_LTR and DIR_RTL are values for setDir, which does not check them.
 */
package com.sun.jsfcl.xhtml;

public class Title {

    public static final String DIR_LTR = "ltr";
    public static final String DIR_RTL = "rtl";

    private String xmlLang_;
    public String getXmlLang() {
        return this.xmlLang_;
    }
    public void setXmlLang(String value) {
        this.xmlLang_ = value;
    }

    private String lang_;
    public String getLang() {
        return this.lang_;
    }
    public void setLang(String value) {
        this.lang_ = value;
    }

    private String dir_;
    public String getDir() {
        return this.dir_;
    }
    public void setDir(String value) {
        this.dir_ = value;
    }

}
