package com.sun.jsfcl.xhtml;

/**
 * Plain holder for the attributes of a dt element. It has the same attribute set as Dl without
 * compact. Every property is a String that may be null, meaning unset, and no setter validates its
 * input.
 */
public class Dt {

    /**
     * These are the expected values for dir, but setDir stores any string unchanged.
     */
    public static final String DIR_LTR = "ltr";
    public static final String DIR_RTL = "rtl";
    /**
     * Field names end in an underscore so setter parameters can share the name; the setters assign
     * through this.
     */
    private String id_;
    private String classValue_;
    private String title_;
    private String style_;
    private String xmlLang_;
    private String lang_;
    private String dir_;
    private String onclick_;
    private String ondblclick_;
    private String onmousedown_;
    private String onmouseup_;
    private String onmouseover_;
    private String onmousemove_;
    private String onmouseout_;
    private String onkeypress_;
    private String onkeydown_;
    private String onkeyup_;

    /**
    This attribute assigns a name to an element. This 
    name must be unique in a document.
    **/
    public String getId() {
        return id_;
    }


    /**
    This attribute assigns a name to an element. This 
    name must be unique in a document.
    **/
    public void setId(String id_) {
        this.id_ = id_;
    }


    /**
    This attribute assigns a class name or set of 
    class names to an element. Any number of elements may be 
    assigned the same class name or names. Multiple names 
    must be separated by white space characters.
    **/
    public String getClassValue() {
        return classValue_;
    }


    /**
    This attribute assigns a class name or set of 
    class names to an element. Any number of elements may be 
    assigned the same class name or names. Multiple names 
    must be separated by white space characters.
    **/
    public void setClassValue(String classValue_) {
        this.classValue_ = classValue_;
    }


    /**
    This attribute offers advisory information about 
    the element for which it is set.
    **/
    public String getTitle() {
        return title_;
    }


    /**
    This attribute offers advisory information about 
    the element for which it is set.
    **/
    public void setTitle(String title_) {
        this.title_ = title_;
    }


    /**
    This attribute specifies style information for 
    the current element.
    **/
    public String getStyle() {
        return style_;
    }


    /**
    This attribute specifies style information for 
    the current element.
    **/
    public void setStyle(String style_) {
        this.style_ = style_;
    }


    /**
    This attribute is used to 
    set the language code associated with an element.
    **/
    public String getXmlLang() {
        return xmlLang_;
    }


    /**
    This attribute is used to 
    set the language code associated with an element.
    **/
    public void setXmlLang(String xmlLang_) {
        this.xmlLang_ = xmlLang_;
    }


    /**
    This attribute is used to 
    set the language code associated with an element.
    **/
    public String getLang() {
        return lang_;
    }


    /**
    This attribute is used to 
    set the language code associated with an element.
    **/
    public void setLang(String lang_) {
        this.lang_ = lang_;
    }


    /**
    This attribute specifies the base direction of 
    directionally neutral text (i.e., text that doesn't have 
    inherent directionality as defined in Unicode) in an element's 
    content and attribute values. It also specifies the directionality 
    of tables. Possible values: ltr (left-to-right text or 
    table), rtl (right-to-left text or table).
    **/
    public String getDir() {
        return dir_;
    }


    /**
    This attribute specifies the base direction of 
    directionally neutral text (i.e., text that doesn't have 
    inherent directionality as defined in Unicode) in an element's 
    content and attribute values. It also specifies the directionality 
    of tables. Possible values: ltr (left-to-right text or 
    table), rtl (right-to-left text or table).
    **/
    public void setDir(String dir_) {
        this.dir_ = dir_;
    }


    /**
     * The event handler properties below hold script source text, which is stored and returned as
     * given.
     */
    public String getOnclick() {
        return onclick_;
    }


    public void setOnclick(String onclick_) {
        this.onclick_ = onclick_;
    }


    public String getOndblclick() {
        return ondblclick_;
    }


    public void setOndblclick(String ondblclick_) {
        this.ondblclick_ = ondblclick_;
    }


    public String getOnmousedown() {
        return onmousedown_;
    }


    public void setOnmousedown(String onmousedown_) {
        this.onmousedown_ = onmousedown_;
    }


    public String getOnmouseup() {
        return onmouseup_;
    }


    public void setOnmouseup(String onmouseup_) {
        this.onmouseup_ = onmouseup_;
    }


    public String getOnmouseover() {
        return onmouseover_;
    }


    public void setOnmouseover(String onmouseover_) {
        this.onmouseover_ = onmouseover_;
    }


    public String getOnmousemove() {
        return onmousemove_;
    }


    public void setOnmousemove(String onmousemove_) {
        this.onmousemove_ = onmousemove_;
    }


    public String getOnmouseout() {
        return onmouseout_;
    }


    public void setOnmouseout(String onmouseout_) {
        this.onmouseout_ = onmouseout_;
    }


    public String getOnkeypress() {
        return onkeypress_;
    }


    public void setOnkeypress(String onkeypress_) {
        this.onkeypress_ = onkeypress_;
    }


    public String getOnkeydown() {
        return onkeydown_;
    }


    public void setOnkeydown(String onkeydown_) {
        this.onkeydown_ = onkeydown_;
    }


    /**
     * Like every setter here, the value is overwritten, with null clearing it.
     */
    public String getOnkeyup() {
        return onkeyup_;
    }


    public void setOnkeyup(String onkeyup_) {
        this.onkeyup_ = onkeyup_;
    }

}
