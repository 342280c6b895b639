package com.sun.beans2.live;

/**
 * Where in its parent a bean is created or moved to.
 */
public class Position {
}
