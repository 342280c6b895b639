package com.sun.rave.project.model;

import java.util.Properties;

/**
 * Class used to manage a set of properties.
 *
 */
public class Settings {
    
    /**
     * getProperties exposes this same object, so changes made through it are seen by every
     * accessor.
     */
    Properties props = new Properties();
    
    /** Creates a new instance of Settings */
    public Settings() {
    }
    
    /**
     * Returns a reference to the real Properties so clients can call the property api
     * directly.
     */
    public Properties getProperties() {
	return props;
    }
    
    public void setValue(String key, String value) {
	props.setProperty(key,value);
    }

    public void remove(String key) {
	props.remove(key);
    }

    public String getValue(String key) {
	return props.getProperty(key);
    }
    
    /**
     * Falls back only when the key is absent; a stored empty string is returned as it is.
     */
    public String getValue(String key, String defaultValue) {
	String value = props.getProperty(key);
	if (value == null) {
	    value = defaultValue;
	}
	
	return value;
    }
    
    
}
