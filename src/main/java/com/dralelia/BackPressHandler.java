/*
 * Lets a component take back presses; true means handled.
 */
package com.dralelia;

public interface BackPressHandler{
    public boolean handleBack();
}
