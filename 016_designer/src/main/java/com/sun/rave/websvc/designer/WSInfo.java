/*
 * Holds a web service's name and two Vectors of methods and variables, and renders them as text in
 * toString. The name-only add methods store the String itself. The overloads that take params or a
 * modifier store inner WSMethod or WSField objects instead, so either list may mix element types.
 */
package com.sun.rave.websvc.designer;

import java.util.Iterator;
import java.util.Vector;

public class WSInfo {

    private String wsName;
    private Vector methodList;
    private Vector variableList;
    private static boolean isRegistered = false;
    private static boolean hasWSDL = false;
    
    public WSInfo() {
	this("");
    }

    public WSInfo(String name) {
	wsName = name;
	methodList = new Vector();
	variableList = new Vector();
    }

    public String getWSName() {return wsName;}
    public void setWSName(String name) {wsName = name;}

    class  WSField {

	public WSField(String name) {}
	public WSField(String name, String modifier) {}
    }

    class  WSMethod {

	public WSMethod(String name) {}
	public WSMethod(String name, String [] params) {}
    }

    public void addWSMethod(String name, String [] params) {
	// Adds a WSMethod object rather than a String. toString converts every element with
	// String.valueOf, so such objects are printed too.
	methodList.add(new WSMethod(name, params));
    }

    public void addWSMethod(String name) { methodList.add(name); }

    public void addWSVariable(String name, String modifier) {
	// Likewise adds a WSField, which toString prints with String.valueOf.
	variableList.add(new WSField(name, modifier));
    }

    public void addWSVariable(String name) { variableList.add(name); }

    /**
     * Prints one "Method =" line per method, then a separator, then one "Field =" line per
     * variable. With no entries, the result is only the header line and the separator.
     */
    public String toString() {
	StringBuffer str = new StringBuffer("Info on W/S: "+wsName+"\n");
	String string;
	Iterator it = methodList.iterator();
	while(it.hasNext()) {
		string = String.valueOf(it.next());
		str.append("Method = "+string+"\n");
	}
	str.append("***** & fields *****\n");
        it = variableList.iterator();
	while(it.hasNext()) {
		string = String.valueOf(it.next());
		str.append("Field = "+string+"\n");
	}
	return str.toString();
    }
}
