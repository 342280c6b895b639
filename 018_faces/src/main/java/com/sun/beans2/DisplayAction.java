package com.sun.beans2;

/**
 * An item that a live bean info offers in a bean's context menu (getContextItems).
 */
public interface DisplayAction {
}
