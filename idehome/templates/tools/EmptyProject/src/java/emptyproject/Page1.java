/*
 * Page bean of the page Page1.
 */
package emptyproject;

/**
 * Page bean with no properties; its public constructor takes no arguments.
 */
public class Page1 {

    public Page1() {
    }
}
