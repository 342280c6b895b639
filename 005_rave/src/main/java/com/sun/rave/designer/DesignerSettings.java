/*
 * Keeps the grid options as properties of a NetBeans system option, shared through the one
 * instance that getInstance finds. Each getter reads the stored property, and falls back when it
 * is absent or of another type. Each setter stores a boxed value and passes true so that listeners
 * are notified.
 */
package com.sun.rave.designer;

import org.openide.options.SystemOption;
import org.openide.util.NbBundle;

/**
 * The design views' grid: shown, snapped to, and its size (24 by 24 pixels at first). A change is
 * told to listeners under "1gridShow", "2gridSnap", "3gridWidth" or "4gridHeight".
 */
public class DesignerSettings extends SystemOption {
    public static final String PROP_GRID_SHOW = "1gridShow"; // NOI18N
    public static final String PROP_GRID_SNAP = "2gridSnap"; // NOI18N
    public static final String PROP_GRID_WIDTH = "3gridWidth"; // NOI18N
    public static final String PROP_GRID_HEIGHT = "4gridHeight"; // NOI18N

    public static DesignerSettings getInstance() {
        // Passing true makes findObject create the shared instance if none exists yet.
        return (DesignerSettings) findObject(DesignerSettings.class, true);
    }

    public String displayName() {
        return NbBundle.getMessage(DesignerSettings.class, "DesignerSettings"); // NOI18N
    }

    public boolean getGridShow() {
        // A property never set is null, so the grid counts as shown; only a stored FALSE hides it.
        return !Boolean.FALSE.equals(getProperty(PROP_GRID_SHOW));
    }

    public void setGridShow(boolean show) {
        putProperty(PROP_GRID_SHOW, Boolean.valueOf(show), true);
    }

    public boolean getGridSnap() {
        return !Boolean.FALSE.equals(getProperty(PROP_GRID_SNAP));
    }

    public void setGridSnap(boolean snap) {
        putProperty(PROP_GRID_SNAP, Boolean.valueOf(snap), true);
    }

    public int getGridWidth() {
        Object w = getProperty(PROP_GRID_WIDTH);
        // With nothing stored, or a non-Integer value, the width is 24.
        return w instanceof Integer ? ((Integer) w).intValue() : 24;
    }

    public void setGridWidth(int width) {
        // There is no range check, so a zero or negative width is stored as given.
        putProperty(PROP_GRID_WIDTH, Integer.valueOf(width), true);
    }

    public int getGridHeight() {
        Object h = getProperty(PROP_GRID_HEIGHT);
        return h instanceof Integer ? ((Integer) h).intValue() : 24;
    }

    public void setGridHeight(int height) {
        putProperty(PROP_GRID_HEIGHT, Integer.valueOf(height), true);
    }
}
