/*
 * Receives the PatternType chosen in PatternPickerDialog's grid.
 */
package com.dralelia.dialogs;

public interface PatternPickListener {
    public void onPatternPicked(PatternType pattern);
}
