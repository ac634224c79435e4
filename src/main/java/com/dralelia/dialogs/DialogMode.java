package com.dralelia.dialogs;

/**
 * Selects the list style in ListDialog: single shows a choice list, while multiple and normal both
 * show plain items.
 */
public enum DialogMode {
    single, multiple, normal
}
