/*
 * Drives PreferenceActivity under Robolectric with a stored set of two settings items: one has a
 * local icon and the other has an icon url. It checks that list preferences show their entry label
 * as the summary and save the chosen value, and that the volume seek bar saves its position. It
 * also checks that settings items become link rows with label and icon that open their url, that
 * the other-apps and trademark rows come last, and that back finishes the activity.
 */
package com.solvevik.fluffycat;

import static com.solvevik.fluffycat.TestSupport.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.solvevik.fluffycat.crosspromo.CrossPromoSet;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PreferenceActivityTest
{
	private PreferenceActivity activity;
	private PreferenceScreen screen;
	private SharedPreferences prefs;

	@Before
	public void setUp()
	{
		CrossPromoSet set = new CrossPromoSet();
		set.settings.add(item("Sleepy Dog", "https://example.com/dog", null, R.drawable.en_generic_rgb_wo_60));
		set.settings.add(item("Happy Fish", "https://example.com/fish", "http://127.0.0.1:8765/icon2.png", 0));
		TestSupport.storeSet(set);
	}

	private void open()
	{
		// Each test calls open itself, so a server can be started before the activity reads the
		// set and requests icons.
		activity = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
		screen = activity.getPreferenceScreen();
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	private String tap(int position)
	{
		// Clicking through the screen runs the preference's own onClick, as a tap on that row
		// would; the started intent's data is the row's url.
		screen.onItemClick(null, null, position, position);
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void listsDefaultToFirstEntryAndSaveTheChoiceWithItsLabel()
	{
		open();
		assertEquals("Background 1", screen.findPreference("selected_background").getSummary().toString());
		assertEquals("No bow", screen.findPreference("selected_neck").getSummary().toString());
		ListPreference hat = (ListPreference) screen.findPreference("selected_hat");
		assertEquals("No hat", hat.getSummary().toString());

		// onClick is protected, so it is called by reflection to open the list dialog.
		ReflectionHelpers.callInstanceMethod(hat, "onClick");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Entry 6 of the hat list is the one saved as c2 and labelled Cap 2.
		dialog.getListView().performItemClick(null, 6, 6);
		// The dialog dismisses itself through its window, which has no frames here.
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("c2", prefs.getString("selected_hat", null));
		assertEquals("Cap 2", hat.getSummary().toString());

		// A value with no matching entry gives an empty summary; calling the listener directly
		// saves nothing.
		hat.getOnPreferenceChangeListener().onPreferenceChange(hat, "unknown");
		assertEquals("", hat.getSummary().toString());
	}

	@Test
	public void volumeSeekBarSavesItsValue()
	{
		open();
		// getView with no parent builds the row through SeekBarPreference.onCreateView, whose
		// layout holds the bar at child 1.
		LinearLayout row = (LinearLayout) screen.findPreference("volume").getView(null, null);
		((SeekBar) row.getChildAt(1)).setProgress(30);
		// setProgress in code fires onProgressChanged, which saves 30; the default of 50 would
		// show if nothing had been saved.
		assertEquals(30, prefs.getInt("volume", 50));
	}

	@Test
	public void settingsItemsBecomeLinksWithLabelAndIcon() throws Exception
	{
		HttpServer server = TestSupport.serveCrossPromo();
		try
		{
			open();
			// Rows 5 and 6 are the two settings items in stored order; the first has a local icon,
			// so its icon is set at once.
			assertEquals("Sleepy Dog", screen.getPreference(5).getTitle().toString());
			assertNotNull(screen.getPreference(5).getIcon());
			assertEquals("Happy Fish", screen.getPreference(6).getTitle().toString());
			// The second icon downloads on a background thread, so the test polls, idling the main
			// looper, until onPostExecute sets it.
			TestSupport.idleUntil(() -> screen.getPreference(6).getIcon() != null);
			assertNotNull(screen.getPreference(6).getIcon());
			assertEquals("https://example.com/fish", tap(6));
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	public void otherAppsOpensDeveloperPageAndTrademarkIsLast()
	{
		open();
		int last = screen.getPreferenceCount() - 1;
		assertEquals("trademark", screen.getPreference(last).getKey());
		assertEquals("otherFunnyApps", screen.getPreference(last - 1).getKey());
		// The other-apps row opens the same developer page that CrossPromoSet.initial promotes.
		assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", tap(last - 1));
	}

	@Test
	public void backKeyClosesOnOfferWallConfirmation()
	{
		open();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
