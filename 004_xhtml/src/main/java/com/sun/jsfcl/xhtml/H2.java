package com.sun.jsfcl.xhtml;

/**
 * Plain bean of an h2 heading: the same string attributes as H3.
 */
public class H2 extends H3
{
    /**
     * Adds nothing to H3; only the bean class differs.
     */
    public H2()
    {
    }
}
