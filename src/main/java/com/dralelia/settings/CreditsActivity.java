/*
 * Shows a preference screen of font credits and, when one of four entries is tapped, reads that
 * font's license text from the app assets and shows it in an alert dialog. onCreate inflates the
 * screen and registers this activity as the click listener on each entry. onPreferenceClick
 * matches the tapped entry by reference, loads the text with readLicense, and passes message and
 * title in a Bundle to showDialog, which reaches onCreateDialog. Each entry has its own dialog id,
 * so each license keeps a separate managed dialog.
 */
package com.dralelia.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Window;
import android.view.WindowManager;

import com.smoothie.lite.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CreditsActivity
        extends PreferenceActivity
        implements Preference.OnPreferenceClickListener {


    /**
     * Distinct ids for the managed dialogs, one per license, so the activity keeps each license's
     * dialog apart from the others.
     */
    private final int            koushanDialogId        = 1;
    private final int            pacyficoDialogId       = 2;
    private final int            sansitaDialogId        = 3;
    private final int            dancingScriptDialogId  = 4;
    private       Preference koushanLicense;
    private       Preference pacyficoLicense;
    private       Preference sansitaLicense;
    private       Preference dancingScriptLicense;


    /**
     * Reads the whole asset under licenses/ line by line and appends a newline after every line,
     * so a file holding lines a and b yields a, newline, b, newline, and an empty file yields an
     * empty string. Returns null when opening or reading throws IOException.
     */
    private String readLicense(String licenseFileName) {
        String retVal = null;

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("licenses/"+licenseFileName)));
            String currentLine = reader.readLine();
            retVal = "";
            while (currentLine != null) {
                retVal += currentLine + "\n";
                currentLine = reader.readLine();
            }
            reader.close();
        }
        catch (IOException e) {
            retVal = null;
        }

        return retVal;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Theme, window feature and fullscreen flags are applied before super.onCreate and before
        // the preference XML installs the content view.
        setTheme(R.style.PreferencesTheme);

        //this method must be called before setContentView().
        requestWindowFeature(Window.FEATURE_ACTION_BAR);

        //set fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.credits);

        // findPreference returns null for a key absent from the inflated XML, and the listener
        // call would then throw, so every key used here must exist in the credits resource.
        pacyficoLicense    = findPreference("pacyfico_license");
        pacyficoLicense.setOnPreferenceClickListener(this);

        koushanLicense     = findPreference("koushan_license");
        koushanLicense.setOnPreferenceClickListener(this);

        sansitaLicense = findPreference("sansita_license");
        sansitaLicense.setOnPreferenceClickListener(this);

        dancingScriptLicense = findPreference("dancing_script");
        dancingScriptLicense.setOnPreferenceClickListener(this);
    }


    /* (non-Javadoc)
     * @see android.app.Activity#onCreateDialog(int, android.os.Bundle)
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // Expects the Bundle built in onPreferenceClick with message and title keys; a showDialog
        // call without args passes null here, and getString would then throw.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(args.getString("message"));
        builder.setTitle(args.getString("title"));
        builder.setIcon(R.drawable.icon);

        return builder.create();
    }


    /* (non-Javadoc)
     * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Matches the tapped entry by object identity against the fields set in onCreate. For
        // managed dialogs the activity calls onCreateDialog only the first time an id is shown and
        // reuses that dialog afterwards, so the license file is read on every tap but only the
        // first tap's text reaches the dialog.
        if (preference == koushanLicense) {
            Bundle args = new Bundle();
            args.putString("message", readLicense("koushan_license.txt"));
            args.putString("title", "License for Koushan Font");
            showDialog(koushanDialogId, args);
        }
        if (preference == pacyficoLicense) {
            Bundle args = new Bundle();
            args.putString("message", readLicense("pacyfico_license.txt"));
            args.putString("title", "License for Pacyfico Font");
            showDialog(pacyficoDialogId, args);
        }
        if (preference == sansitaLicense) {
            Bundle args = new Bundle();
            args.putString("message", readLicense("sansita_license.txt"));
            args.putString("title", "License for Sansita Font");
            showDialog(sansitaDialogId, args);
        }
        if (preference == dancingScriptLicense) {
            Bundle args = new Bundle();
            args.putString("message", readLicense("dancing_script_license.txt"));
            args.putString("title", "License for Dancing Script Font");
            showDialog(dancingScriptDialogId, args);
        }
        // Returning true marks the click as handled.
        return true;
    }
}
