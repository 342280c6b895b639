package org.netbeans.modules.j2ee.deployment.impl.ui;

import java.awt.FontMetrics;

/** Sizes the wrapping text areas that serve as labels. */
public class JTextAreaUtil {

    /** The rows text takes when its words wrap at width pixels in the font of fm (at least 1). */
    public static int calculateRows(String text, FontMetrics fm, int width) {
        int rows = 0;
        // The limit -1 keeps trailing empty paragraphs, so "a\n" counts two rows.
        for (String paragraph : text.split("\n", -1)) { // NOI18N
            rows++;
            int line = 0;
            for (String word : paragraph.split(" ")) { // NOI18N
                int w = fm.stringWidth(line == 0 ? word : " " + word); // NOI18N
                // A word wider than width still takes the empty line it starts on; only later
                // words wrap to a new row.
                if (line > 0 && line + w > width) {
                    rows++;
                    line = fm.stringWidth(word);
                } else {
                    line += w;
                }
            }
        }
        return Math.max(rows, 1);
    }
}
