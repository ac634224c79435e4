/*
 * Base activity that gives its subclasses two helpers, each of which starts a new activity:
 * SettingsActivity or ActivityAbout.
 */
package com.dralelia;

import android.app.Activity;
import android.content.Intent;

import com.dralelia.settings.SettingsActivity;

public class BaseMenuActivity extends Activity{
    protected void openSettings() {
        Intent intent = new Intent(BaseMenuActivity.this, SettingsActivity.class);
        startActivity(intent);
    }

    protected void openAbout(){
        Intent intent = new Intent(this, ActivityAbout.class);
        startActivity(intent);
    }
}
