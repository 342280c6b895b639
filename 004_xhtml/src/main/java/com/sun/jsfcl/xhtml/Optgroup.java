/*
 * Holds the attribute values of one element as plain strings, one private field per attribute with
 * a matching get/set pair named in the java.beans style. Setters store their argument as given,
 * with no validation or conversion, and getters return it unchanged. The public constants are
 * values offered for dir and disabled, but nothing here limits those setters to them.
 */
package com.sun.jsfcl.xhtml;

public class Optgroup {

  /**
   * DIR_LTR and DIR_RTL are the two values offered for setDir; setDir accepts any string,
   * including null.
   */
  public static final String DIR_LTR = "ltr";
  public static final String DIR_RTL = "rtl";

  /**
   * The value offered for setDisabled; disabled_ has no boolean form, so callers compare the
   * string itself, for example DISABLED_DISABLED.equals(getDisabled()).
   */
  public static final String DISABLED_DISABLED = "disabled";

  
  /**
   * Every field except label_ starts null and stays null until its setter is called.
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
  private String disabled_;
  /**
   * label_ alone starts as the empty string, so getLabel returns "" rather than null on a new
   * instance.
   */
  private String label_ = "";

  public String getId() {
    return id_;
  }

  
  public void setId(String id) {
    id_ = id;
  }

  
  public String getClassValue() {
    return classValue_;
  }

  
  public void setClassValue(String classValue) {
    classValue_ = classValue;
  }

  
  public String getTitle() {
    return title_;
  }

  
  public void setTitle(String title) {
    title_ = title;
  }

  
  public String getStyle() {
    return style_;
  }

  
  public void setStyle(String style) {
    style_ = style;
  }

  
  public String getXmlLang() {
    return xmlLang_;
  }

  
  public void setXmlLang(String xmlLang) {
    xmlLang_ = xmlLang;
  }

  
  public String getLang() {
    return lang_;
  }

  
  public void setLang(String lang) {
    lang_ = lang;
  }

  
  public String getDir() {
    return dir_;
  }

  
  public void setDir(String dir) {
    dir_ = dir;
  }

  
  public String getOnclick() {
    return onclick_;
  }

  
  public void setOnclick(String onclick) {
    onclick_ = onclick;
  }

  
  public String getOndblclick() {
    return ondblclick_;
  }

  
  public void setOndblclick(String ondblclick) {
    ondblclick_ = ondblclick;
  }

  
  public String getOnmousedown() {
    return onmousedown_;
  }

  
  public void setOnmousedown(String onmousedown) {
    onmousedown_ = onmousedown;
  }

  
  public String getOnmouseup() {
    return onmouseup_;
  }

  
  public void setOnmouseup(String onmouseup) {
    onmouseup_ = onmouseup;
  }

  
  public String getOnmouseover() {
    return onmouseover_;
  }

  
  public void setOnmouseover(String onmouseover) {
    onmouseover_ = onmouseover;
  }

  
  public String getOnmousemove() {
    return onmousemove_;
  }

  
  public void setOnmousemove(String onmousemove) {
    onmousemove_ = onmousemove;
  }

  
  public String getOnmouseout() {
    return onmouseout_;
  }

  
  public void setOnmouseout(String onmouseout) {
    onmouseout_ = onmouseout;
  }

  
  public String getOnkeypress() {
    return onkeypress_;
  }

  
  public void setOnkeypress(String onkeypress) {
    onkeypress_ = onkeypress;
  }

  
  public String getOnkeydown() {
    return onkeydown_;
  }

  
  public void setOnkeydown(String onkeydown) {
    onkeydown_ = onkeydown;
  }

  
  public String getOnkeyup() {
    return onkeyup_;
  }

  
  public void setOnkeyup(String onkeyup) {
    onkeyup_ = onkeyup;
  }

  
  public String getDisabled() {
    return disabled_;
  }

  
  public void setDisabled(String disabled) {
    disabled_ = disabled;
  }

  
  public String getLabel() {
    return label_;
  }

  
  /**
   * Stores the argument unchanged, so setLabel(null) replaces the "" default and getLabel then
   * returns null.
   */
  public void setLabel(String label) {
    label_ = label;
  }

  
}
