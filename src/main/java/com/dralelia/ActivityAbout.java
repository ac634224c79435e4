package com.dralelia;

import android.app.Activity;
import android.os.Bundle;

import com.smoothie.lite.R;

/**
 * Plain screen about the app, opened from the editor's menu (BaseMenuActivity.openAbout).
 */
public class ActivityAbout extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout; no extras are read and no state is kept.
        setContentView(R.layout.activity_about);
    }
}
