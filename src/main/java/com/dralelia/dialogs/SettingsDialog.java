/*
 * A plain list titled Settings, with items from the settings string array resource; taps use
 * ListDialog's handling.
 */
package com.dralelia.dialogs;

import com.dralelia.EditorActivity;
import com.smoothie.lite.R;

public class SettingsDialog extends ListDialog {

    public SettingsDialog(EditorActivity activity) {
        super(activity, "Settings", R.array.settings, DialogMode.normal);

    }

}
