/*
 * Covers the settings, credits, about and store entries of the editor's menu. The editor's
 * startActivity calls are caught through Robolectric, and the activities they name are built by
 * hand. Preference screens are driven through their list view. titles reads each row's Preference,
 * tap clicks a row by its title and idles the main looper, and choose then clicks an item in the
 * list dialog that opened. Each test opens the editor through SaveImageServiceTest.open with index
 * 0 and WHOLE. The store test sets static ImageUtils2 flags and restores them in a finally block.
 */
package com.dralelia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.ActivityAbout;
import com.dralelia.EditorActivity_;
import com.dralelia.SaveImageServiceTest;
import com.dralelia.image.ImageUtils2;
import com.smoothie.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static final RectF WHOLE = new RectF(0, 0, 400, 300);

	/** Builds the screen the activity started, as the system would. */
	static <T extends Activity> T started(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the recorded intent, so each call sees the activity
		// started since the last one. The class-name check fails if another screen was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup runs the created activity through its lifecycle up to resumed, so its preference
		// list is filled.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static List<String> titles(PreferenceActivity screen) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = screen.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			titles.add(((Preference) adapter.getItem(i)).getTitle().toString());
		return titles;
	}

	/** Taps the screen's row with that title. */
	static void tap(PreferenceActivity screen, String title) {
		ListView list = screen.getListView();
		// The title must be present, or indexOf gives -1 and that is passed on as the position.
		int position = titles(screen).indexOf(title);
		// The adapter builds a row view for the position, and the position also serves as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Idling lets a dialog opened by the click, or a setting change, take effect before the
		// caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row, then the choice in the list dialog it opens. */
	static void choose(PreferenceActivity screen, String title, int choice) {
		tap(screen, title);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's list is clicked with no view, and the choice index is used as both position
		// and id.
		dialog.getListView().performItemClick(null, choice, choice);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingsCreditsAndAboutOpenFromTheEditorMenu() throws Exception {
		EditorActivity_ editor = SaveImageServiceTest.open(0, WHOLE).get();
		SaveImageServiceTest.menu(editor, R.id.settings_fragment_button);
		SettingsActivity settings = started(editor, SettingsActivity.class);
		assertEquals(Arrays.asList("Maximum image size", "File format", "Crop & rotate first", "Show status bar"),
				titles(settings));

		SaveImageServiceTest.menu(editor, R.id.credits_button);
		CreditsActivity credits = started(editor, CreditsActivity.class);
		assertEquals(Arrays.asList("Fonts", "Pacyfico font", "Koushan font", "Sansita font", "Dancing Script font"),
				titles(credits));
		tap(credits, "Koushan font");
		AlertDialog licence = ShadowAlertDialog.getLatestAlertDialog();
		BufferedReader reader = new BufferedReader(new InputStreamReader(credits.getAssets().open("licenses/koushan_license.txt")));
		// Only the first line is compared: the asset's first line must start the dialog's message.
		assertEquals(reader.readLine(), ((TextView) licence.findViewById(android.R.id.message)).getText().toString().split("\n")[0]);

		SaveImageServiceTest.menu(editor, R.id.about_button);
		ActivityAbout about = started(editor, ActivityAbout.class);
		assertEquals(editor.getString(R.string.app_name), ((TextView) about.findViewById(R.id.about_title)).getText().toString());
		assertEquals(editor.getString(R.string.about_text), ((TextView) about.findViewById(R.id.about_text)).getText().toString());
	}

	@Test
	public void fileFormatAndSizeChosenInSettingsApplyToTheNextSave() throws Exception {
		EditorActivity_ editor = SaveImageServiceTest.open(0, WHOLE).get();
		SaveImageServiceTest.menu(editor, R.id.settings_fragment_button);
		SettingsActivity settings = started(editor, SettingsActivity.class);
		// Item 1 of the File format list sets the file_format preference to PNG, as checked below.
		choose(settings, "File format", 1);
		choose(settings, "Maximum image size", 0);
		assertEquals("PNG", ((android.preference.ListPreference) settings.findPreference("file_format")).getValue());

		SaveImageServiceTest.menu(editor, R.id.save);
		// runService runs the save the menu item started and returns the written file's path.
		String path = SaveImageServiceTest.runService();
		assertTrue(path.endsWith(".png"));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile fills only the size and MIME type fields,
		// without decoding pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		assertEquals("image/png", options.outMimeType);
		// 1600x1200 is over 1 megapixel: half size
		assertEquals(800, options.outWidth);
		assertEquals(600, options.outHeight);
	}

	@Test
	public void statusBarFollowsTheSetting() throws Exception {
		ActivityController<EditorActivity_> controller = SaveImageServiceTest.open(0, WHOLE);
		EditorActivity_ editor = controller.get();
		int fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// Masking with FLAG_FULLSCREEN yields the flag itself when set and 0 when cleared.
		assertEquals(fullscreen, editor.getWindow().getAttributes().flags & fullscreen);

		SaveImageServiceTest.menu(editor, R.id.settings_fragment_button);
		// The editor is paused while settings are shown, then resumed after finish, so it
		// reapplies the setting on resume.
		controller.pause();
		SettingsActivity settings = started(editor, SettingsActivity.class);
		assertEquals(fullscreen, settings.getWindow().getAttributes().flags & fullscreen);
		// Toggling Show status bar drops fullscreen on the settings window at once.
		tap(settings, "Show status bar");
		assertEquals(0, settings.getWindow().getAttributes().flags & fullscreen);
		settings.finish();
		controller.resume();
		// The editor's resume work runs on the main looper, so it is idled before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, editor.getWindow().getAttributes().flags & fullscreen);
	}

	@Test
	public void storeLinksOpenTheStorePagesOrSaySoWithoutAStore() throws Exception {
		EditorActivity_ editor = SaveImageServiceTest.open(0, WHOLE).get();
		SaveImageServiceTest.menu(editor, R.id.rate_us);
		Intent rate = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse("market://details?id=com.smoothie.lite"), rate.getData());

		// the gallery's last item, "More Effects", opens the full version's page
		ViewGroup row = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.filters_gallery)).getChildAt(0);
		// The last child of the gallery's first row is the More Effects item.
		row.getChildAt(row.getChildCount() - 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Uri.parse("market://details?id=com.smoothie.pro"), shadowOf(editor).getNextStartedActivity().getData());

		// With checkActivities on, Robolectric throws ActivityNotFoundException for intents no
		// known activity handles. With no store app present, the editor must answer with the toast
		// instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		SaveImageServiceTest.menu(editor, R.id.full_version);
		assertEquals("Couldn't launch Google Play", ShadowToast.getTextOfLatestToast());

		// the pro build's menu has no full version item, another store's menu no store links
		try {
			// These flags are static and outlive this test, so the finally block resets both.
			ImageUtils2.lowMemory = true;
			editor.findViewById(R.id.settings_button).performClick();
			Menu pro = ShadowPopupMenu.getLatestPopupMenu().getMenu();
			assertNull(pro.findItem(R.id.full_version));
			assertNotNull(pro.findItem(R.id.rate_us));
			// With otherStore also set, the newly built menu must drop Rate us as well.
			ImageUtils2.otherStore = true;
			editor.findViewById(R.id.settings_button).performClick();
			assertNull(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.rate_us));
		} finally {
			ImageUtils2.lowMemory = false;
			ImageUtils2.otherStore = false;
		}
	}
}
