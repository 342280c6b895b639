/*
 * Stand-in for the desktop platform's property editors (org.netbeans.beaninfo.editors), which this project does not
 * hold. Written from this project's callers only; see README "Stand-ins".
 * ColorEditor: a java.awt.Color as text, "#rrggbb" (also read: "r,g,b" or a colour's name such as "red"); the
 * launcher puts this package on the property editors' search path.
 */
package org.netbeans.beaninfo.editors;

import java.awt.Color;
import java.beans.PropertyEditorSupport;
import java.lang.reflect.Field;

public class ColorEditor extends PropertyEditorSupport {
    public String getAsText() {
        Color c = (Color) getValue();
        return c == null ? "" : String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue()); // NOI18N
    }

    public void setAsText(String text) {
        String t = text.trim();
        if (t.length() == 0) {
            setValue(null);
        } else if (t.startsWith("#")) { // NOI18N
            setValue(new Color(Integer.parseInt(t.substring(1), 16)));
        } else if (t.indexOf(',') > 0) {
            String[] rgb = t.split(",");
            setValue(new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim())));
        } else {
            try {
                Field f = Color.class.getField(t.toLowerCase());
                setValue(f.get(null));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(text);
            }
        }
    }
}
