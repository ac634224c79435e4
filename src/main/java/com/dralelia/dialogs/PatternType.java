/*
 * The available overlay patterns, each with a relative image path and the PorterDuff blend mode
 * used with it. PatternPickerDialog selects a constant by its ordinal, so the declaration order is
 * the order in which grid positions map to patterns. One pattern uses ADD and every other one uses
 * MULTIPLY.
 */
package com.dralelia.dialogs;

import android.graphics.PorterDuff;

public enum PatternType {
    NORTHERN_LIGHTS("patterns/northern_lights.gif", PorterDuff.Mode.MULTIPLY), DARK_TILE(
            "patterns/dark_tile.gif", PorterDuff.Mode.MULTIPLY), SOFT_GRID("patterns/soft_grid.gif",
            PorterDuff.Mode.MULTIPLY), HIXS_PATTERN_EVOLUTION("patterns/hixs_pattern_evolution.png", PorterDuff.Mode.ADD), GRIDDED_BLUE(
            "patterns/gridded_blue.gif", PorterDuff.Mode.MULTIPLY), HORTON("patterns/horton.gif",
            PorterDuff.Mode.MULTIPLY), SWEEPER("patterns/sweeper.gif", PorterDuff.Mode.MULTIPLY), GRID(
            "patterns/grid.jpg", PorterDuff.Mode.MULTIPLY), CIRCLES("patterns/circles.gif", PorterDuff.Mode.MULTIPLY), FLOWERS(
            "patterns/flowers.gif", PorterDuff.Mode.MULTIPLY), SQUARE("patterns/square_pattern.jpg",
            PorterDuff.Mode.MULTIPLY), LINES("patterns/lines.jpg", PorterDuff.Mode.MULTIPLY), BUBBLES(
            "patterns/bubbles.jpg", PorterDuff.Mode.MULTIPLY), RANSIE("patterns/ransie_pattern",
            PorterDuff.Mode.MULTIPLY);

    /**
     * Package-visible fields that are also readable through the getters; only the constructor sets
     * them.
     */
    String path;
    PorterDuff.Mode blendMode;

    PatternType(String path, PorterDuff.Mode blendMode) {
        this.path = path;
        this.blendMode = blendMode;
    }

    public PorterDuff.Mode getBlendMode() {
        return blendMode;
    }

    public String getPath() {
        return path;
    }
}
