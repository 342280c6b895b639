/*
 * Holds the attributes of a div element as plain string properties. Each property is a private
 * field with a getter that returns exactly what its setter last stored. No property depends on
 * another, so they may be set in any order. The constants below are only offered values.
 */
package com.sun.jsfcl.xhtml;

/**
 * Plain holder of the string attributes of a div element, each null until set. No setter validates
 * or converts its input.
 */
public class Div {

    /**
     * Offered values for setDir and setAlign; the setters accept any string as well.
     */
    public static final String DIR_LTR = "ltr";
    /**
     * Compared with nothing inside this class; setDir stores whatever it is given.
     */
    public static final String DIR_RTL = "rtl";
    /**
     * setAlign keeps any string, so these four values are suggestions and not a limit.
     */
    public static final String ALIGN_LEFT = "left";
    public static final String ALIGN_CENTER = "center";
    public static final String ALIGN_RIGHT = "right";
    public static final String ALIGN_JUSTIFY = "justify";

    /**
     * Null until setId is called; setting null again clears it.
     */
    private String id_;
    public String getId() {
        return this.id_;
    }
    public void setId(String value) {
        this.id_ = value;
    }

    /**
     * Exposed as the classValue property because getClass is already a final method of Object and
     * cannot carry the class attribute.
     */
    private String classValue_;
    public String getClassValue() {
        return this.classValue_;
    }
    public void setClassValue(String value) {
        this.classValue_ = value;
    }

    private String title_;
    public String getTitle() {
        return this.title_;
    }
    public void setTitle(String value) {
        this.title_ = value;
    }

    private String style_;
    public String getStyle() {
        return this.style_;
    }
    public void setStyle(String value) {
        this.style_ = value;
    }

    /**
     * Kept separate from lang_: setting one leaves the other unchanged, so both must be set when
     * both attributes are wanted.
     */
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

    /**
     * Not checked against DIR_LTR or DIR_RTL; any string, null included, is stored as given.
     */
    private String dir_;
    public String getDir() {
        return this.dir_;
    }
    public void setDir(String value) {
        this.dir_ = value;
    }

    /**
     * This handler field and the ones that follow, up to onkeyup_, store script text as given;
     * nothing here parses or runs it.
     */
    private String onclick_;
    public String getOnclick() {
        return this.onclick_;
    }
    public void setOnclick(String value) {
        this.onclick_ = value;
    }

    private String ondblclick_;
    public String getOndblclick() {
        return this.ondblclick_;
    }
    public void setOndblclick(String value) {
        this.ondblclick_ = value;
    }

    private String onmousedown_;
    public String getOnmousedown() {
        return this.onmousedown_;
    }
    public void setOnmousedown(String value) {
        this.onmousedown_ = value;
    }

    private String onmouseup_;
    public String getOnmouseup() {
        return this.onmouseup_;
    }
    public void setOnmouseup(String value) {
        this.onmouseup_ = value;
    }

    private String onmouseover_;
    public String getOnmouseover() {
        return this.onmouseover_;
    }
    public void setOnmouseover(String value) {
        this.onmouseover_ = value;
    }

    private String onmousemove_;
    public String getOnmousemove() {
        return this.onmousemove_;
    }
    public void setOnmousemove(String value) {
        this.onmousemove_ = value;
    }

    private String onmouseout_;
    public String getOnmouseout() {
        return this.onmouseout_;
    }
    public void setOnmouseout(String value) {
        this.onmouseout_ = value;
    }

    private String onkeypress_;
    public String getOnkeypress() {
        return this.onkeypress_;
    }
    public void setOnkeypress(String value) {
        this.onkeypress_ = value;
    }

    private String onkeydown_;
    public String getOnkeydown() {
        return this.onkeydown_;
    }
    public void setOnkeydown(String value) {
        this.onkeydown_ = value;
    }

    private String onkeyup_;
    public String getOnkeyup() {
        return this.onkeyup_;
    }
    public void setOnkeyup(String value) {
        this.onkeyup_ = value;
    }

    /**
     * Like dir_, stored unchecked, so a value outside the ALIGN_ constants is returned unchanged
     * by getAlign.
     */
    private String align_;
    public String getAlign() {
        return this.align_;
    }
    public void setAlign(String value) {
        this.align_ = value;
    }

}
