/*
 * Rectangle subclass used as the designer box's geometry. It adds WSDL and registration flags that
 * callers set and read through plain accessors.
 */
package com.sun.rave.websvc.designer;

import java.awt.Rectangle;

public final class WSGraphics extends Rectangle {

	private String name;
        private boolean hasWSDL = false;
        private boolean isRegistered = false;

	public WSGraphics(int x, int y, int width, int height) {super(x, y, width, height);}

        public boolean hasWSDL() {return hasWSDL;}
        public void setHasWSDL(boolean bval) {hasWSDL = bval;}
        public boolean isRegistered() {return isRegistered;}
        public void setIsRegistered(boolean bval) {isRegistered = bval;}
}
