/*
 * Page bean of the page __NAME__.
 */
package __PACKAGE__;

/**
 * __NAME__ and __PACKAGE__ are tokens filled in when a page is made from this template.
 */
public class __NAME__ {

    public __NAME__() {
    }
}
