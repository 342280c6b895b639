/*
 * Holds the attributes of an H4 heading as String properties reached through matching getter and
 * setter pairs. Nothing is validated or derived: each setter overwrites one field and each getter
 * returns it, null by default. The public constants offer direction and alignment values that
 * callers may pass in; the class never checks them.
 */
package com.sun.jsfcl.xhtml;

public class H4
{
    /**
     * Suggested arguments for setDir. The setter accepts other strings, and null, just as readily.
     */
    public static final String DIR_LTR = "ltr";
    public static final String DIR_RTL = "rtl";
    /**
     * Suggested arguments for setAlign, of which there are four. Nothing here compares against
     * them.
     */
    public static final String ALIGN_LEFT = "left";
    public static final String ALIGN_ALL = "all";
    public static final String ALIGN_RIGHT = "right";
    public static final String ALIGN_NONE = "none";

    /**
     * Bean tools need this public no-argument constructor to instantiate the heading reflectively.
     * Every property is null right after construction.
     */
    public H4()
    {
    }

    public String getId()
    {
        return this.id_;
    }

    public void setId(String id)
    {
        this.id_ = id;
    }

    public String getClassValue()
    {
        return this.classValue_;
    }

    /**
     * The property is named classValue rather than class, since Object already defines getClass.
     * Any tool describing this bean must refer to it as classValue.
     */
    public void setClassValue(String classValue)
    {
        this.classValue_ = classValue;
    }

    public String getTitle()
    {
        return this.title_;
    }

    public void setTitle(String title)
    {
        this.title_ = title;
    }

    public String getStyle()
    {
        return style_;
    }

    public void setStyle(String style)
    {
        style_ = style;
    }

    public String getXmlLang()
    {
        return this.xmlLang_;
    }

    public void setXmlLang(String xmlLang)
    {
        this.xmlLang_ = xmlLang;
    }

    public String getLang()
    {
        return this.lang_;
    }

    public void setLang(String lang)
    {
        this.lang_ = lang;
    }

    public String getDir()
    {
        return this.dir_;
    }

    public void setDir(String dir)
    {
        // Overwrites any earlier direction without comparing it to DIR_LTR or DIR_RTL.
        this.dir_ = dir;
    }

    public String getOnclick()
    {
        return this.onclick_;
    }

    public void setOnclick(String onclick)
    {
        this.onclick_ = onclick;
    }

    public String getOndblclick()
    {
        return this.ondblclick_;
    }

    public void setOndblclick(String ondblclick)
    {
        this.ondblclick_ = ondblclick;
    }

    public String getOnmousedown()
    {
        return this.onmousedown_;
    }

    public void setOnmousedown(String onmousedown)
    {
        this.onmousedown_ = onmousedown;
    }

    public String getOnmouseup()
    {
        return this.onmouseup_;
    }

    public void setOnmouseup(String onmouseup)
    {
        this.onmouseup_ = onmouseup;
    }

    public String getOnmouseover()
    {
        return this.onmouseover_;
    }

    public void setOnmouseover(String onmouseover)
    {
        this.onmouseover_ = onmouseover;
    }

    public String getOnmousemove()
    {
        return this.onmousemove_;
    }

    public void setOnmousemove(String onmousemove)
    {
        this.onmousemove_ = onmousemove;
    }

    public String getOnmouseout()
    {
        return this.onmouseout_;
    }

    public void setOnmouseout(String onmouseout)
    {
        this.onmouseout_ = onmouseout;
    }

    public String getOnkeypress()
    {
        return this.onkeypress_;
    }

    public void setOnkeypress(String onkeypress)
    {
        this.onkeypress_ = onkeypress;
    }

    public String getOnkeydown()
    {
        return this.onkeydown_;
    }

    public void setOnkeydown(String onkeydown)
    {
        this.onkeydown_ = onkeydown;
    }

    public String getOnkeyup()
    {
        return this.onkeyup_;
    }

    public void setOnkeyup(String onkeyup)
    {
        this.onkeyup_ = onkeyup;
    }

    public String getAlign()
    {
        return this.align_;
    }

    /**
     * Overwrites the stored alignment with whatever string is given, including null, which returns
     * the property to its initial state.
     */
    public void setAlign(String align)
    {
        this.align_ = align;
    }

    /**
     * Each of these eighteen fields backs exactly one getter and setter above. Keep the accessor
     * names in step with the field, or introspection-based tools will not find the property.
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
    private String align_;



}
