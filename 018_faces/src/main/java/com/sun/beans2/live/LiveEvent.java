package com.sun.beans2.live;

/**
 * One event of a live bean, whose handler is a method of the page bean.
 */
public interface LiveEvent {
}
