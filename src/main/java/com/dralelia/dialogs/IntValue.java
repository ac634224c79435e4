/*
 * Wraps one int so it can be passed as a Serializable; the value cannot change after construction.
 */
package com.dralelia.dialogs;

import java.io.Serializable;

public class IntValue implements Serializable {
    private int value;

    public IntValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
