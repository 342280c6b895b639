/*
 * Inherits everything from UlLiveBeanInfo except getBeanClass, which returns Ol.class.
 */
package com.sun.jsfcl.xhtml;

public class OlLiveBeanInfo
extends UlLiveBeanInfo {

  public Class getBeanClass() {
    return Ol.class;
  }

}
