/*
 * Holds the attributes of one element, plus a separate content string, as plain strings, each
 * behind a get/set pair named in the java.beans style. Every field starts null, and setters store
 * what they receive with no check against the public constants, which are only the values offered
 * for selected and dir. Getters return the stored string unchanged, so a caller sees exactly what
 * was last set, or null.
 */
package com.sun.jsfcl.xhtml;

public class Option {

  /**
   * The value offered for setSelected; selected_ starts null and is compared as a string, for
   * example SELECTED_SELECTED.equals(getSelected()).
   */
  public static final String SELECTED_SELECTED = "selected";
  
  /**
   * DIR_LTR and DIR_RTL are the values offered for setDir; setDir accepts any string, including
   * null.
   */
  public static final String DIR_LTR = "ltr";
  public static final String DIR_RTL = "rtl";


  /**
   * Unlike Optgroup's label_, content_ has no initializer, so getContent returns null on a new
   * instance.
   */
  private String content_;
  
  private String selected_;
  
  /**
   * value_ and content_ are independent fields; setting one never changes the other, so getValue
   * stays null until setValue is called.
   */
  private String value_;
  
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

  
  public String getContent() {
    return content_;
  }

  
  public void setContent(String content) {
    content_ = content;
  }

  
  public String getSelected() {
    return selected_;
  }

  
  /**
   * Stores the string as given; nothing checks that it equals SELECTED_SELECTED.
   */
  public void setSelected(String selected) {
    selected_ = selected;
  }

  
  public String getValue() {
    return value_;
  }

  
  public void setValue(String value) {
    value_ = value;
  }

  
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

  
}
