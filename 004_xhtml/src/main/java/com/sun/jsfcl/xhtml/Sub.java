/*
 * Holds one mutable set of string attribute values, grouped as core, internationalization and
 * event-handler attributes, each reached through a plain getter and setter pair. Every field
 * starts as null, and each setter stores its argument unchanged, with no validation. Instances
 * share no state, and calls need no particular order: a getter returns whatever the last setter
 * call stored, or null if that setter never ran.
 */
package com.sun.jsfcl.xhtml;

public class Sub {

  // Core attributes
  private String id_;
  private String classValue_;
  private String title_;
  private String style_;

  // Internationalization attributes
  private String xmlLang_;
  private String lang_;
  /**
   * dir_ can hold any string or null; the DIR_LTR and DIR_RTL constants below are suggested
   * values, but setDir does not check against them.
   */
  private String dir_;

  /**
   * These constants are meant for setDir: setDir(Sub.DIR_RTL) makes getDir() return "rtl". Nothing
   * inside this class reads them.
   */
  public static final String DIR_LTR = "ltr";
  public static final String DIR_RTL = "rtl";

  // Event attributes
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


  public String getId() {
    return id_;
  }

  /**
   * Any value, including null or an empty string, is stored as given. A later call overwrites it,
   * so after setId("a") then setId("b"), getId returns "b".
   */
  public void setId(String id) {
    this.id_ = id;
  }

  public String getClassValue() {
    return classValue_;
  }

  public void setClassValue(String classValue) {
    this.classValue_ = classValue;
  }

  public String getTitle() {
    return title_;
  }

  public void setTitle(String title) {
    this.title_ = title;
  }

  public String getStyle() {
    return style_;
  }

  public void setStyle(String style) {
    this.style_ = style;
  }

  public String getXmlLang() {
    return xmlLang_;
  }

  public void setXmlLang(String xmlLang) {
    this.xmlLang_ = xmlLang;
  }

  public String getLang() {
    return lang_;
  }

  public void setLang(String lang) {
    this.lang_ = lang;
  }

  public String getDir() {
    return dir_;
  }

  /**
   * Accepts any string, not only the two constants. For example, setDir("up") is kept, and getDir
   * returns "up".
   */
  public void setDir(String dir) {
    this.dir_ = dir;
  }

  public String getOnclick() {
    return onclick_;
  }

  /**
   * Event attributes hold script text as plain strings; this class never parses or runs them, it
   * only stores and returns them.
   */
  public void setOnclick(String onclick) {
    this.onclick_ = onclick;
  }

  public String getOndblclick() {
    return ondblclick_;
  }

  public void setOndblclick(String ondblclick) {
    this.ondblclick_ = ondblclick;
  }

  public String getOnmousedown() {
    return onmousedown_;
  }

  public void setOnmousedown(String onmousedown) {
    this.onmousedown_ = onmousedown;
  }

  public String getOnmouseup() {
    return onmouseup_;
  }

  public void setOnmouseup(String onmouseup) {
    this.onmouseup_ = onmouseup;
  }

  public String getOnmouseover() {
    return onmouseover_;
  }

  public void setOnmouseover(String onmouseover) {
    this.onmouseover_ = onmouseover;
  }

  public String getOnmousemove() {
    return onmousemove_;
  }

  public void setOnmousemove(String onmousemove) {
    this.onmousemove_ = onmousemove;
  }

  public String getOnmouseout() {
    return onmouseout_;
  }

  public void setOnmouseout(String onmouseout) {
    this.onmouseout_ = onmouseout;
  }

  public String getOnkeypress() {
    return onkeypress_;
  }

  public void setOnkeypress(String onkeypress) {
    this.onkeypress_ = onkeypress;
  }

  public String getOnkeydown() {
    return onkeydown_;
  }

  public void setOnkeydown(String onkeydown) {
    this.onkeydown_ = onkeydown;
  }

  public String getOnkeyup() {
    return onkeyup_;
  }

  public void setOnkeyup(String onkeyup) {
    this.onkeyup_ = onkeyup;
  }
}
