/*
 * Shows the app's settings screen and switches the window's fullscreen flag when the status-bar
 * preference is clicked. onCreate sets theme, action bar and fullscreen before inflating the
 * preferences, then registers this activity as the click listener for the preference keyed by the
 * show_statusbar string. The click handler reads the stored choice from AppPreferences and removes
 * or adds the flag.
 */
package com.dralelia.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Window;
import android.view.WindowManager;

import com.dralelia.image.AppPreferences;
import com.smoothie.lite.R;

public class SettingsActivity
        extends PreferenceActivity
        implements Preference.OnPreferenceClickListener {
    private         static final String className = SettingsActivity.class.getName();

    /**
     * Both helpers edit the current window attributes with a bitmask, leaving every other flag
     * unchanged, and reapply them so the change takes effect at once.
     */
    private void setFullscreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    private void clearFullscreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.PreferencesTheme);

        //this method must be called before setContentView().
        requestWindowFeature(Window.FEATURE_ACTION_BAR);

        //set fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        findPreference(getString(R.string.show_statusbar)).setOnPreferenceClickListener(this);
    }

    /**
     * Returning false leaves the click unhandled, so the framework continues its normal click
     * processing.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            // Toggle fullscreen.
            if (AppPreferences.isStatusbarShown(this)) {
                clearFullscreen();
            } else {
                setFullscreen();
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
