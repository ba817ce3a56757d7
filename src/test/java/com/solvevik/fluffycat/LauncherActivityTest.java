/*
 * Checks LauncherActivity against a stored, fresh set of two launcher items, so no download is
 * due. The list shows both rows with title and local icon. The three buttons start the live
 * wallpaper chooser, a market page and CrossPromoActivity. Tapping a row opens the item's url only
 * when it has one.
 */
package com.solvevik.fluffycat;

import static com.solvevik.fluffycat.TestSupport.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ironsource.mobilcore.MobileCore;
import com.solvevik.fluffycat.crosspromo.CrossPromoActivity;
import com.solvevik.fluffycat.crosspromo.CrossPromoSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest
{
	private LauncherActivity activity;

	@Before
	public void setUp()
	{
		CrossPromoSet set = new CrossPromoSet();
		// The first item has a url and a local icon and the second has neither, which covers both
		// branches of the adapter and of the tap.
		set.launcher.add(item("Sleepy Dog", "https://example.com/dog", null, R.drawable.en_generic_rgb_wo_60));
		set.launcher.add(item("Coming soon", null, null, 0));
		// The set is stored before the activity is built, so the activity's onCreate reads this
		// set.
		TestSupport.storeSet(set);
		activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
	}

	private Intent click(int id)
	{
		activity.findViewById(id).performClick();
		// Robolectric records each started activity instead of launching it; this returns the one
		// the click started, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showsStoredLauncherItemsAndStartsAds()
	{
		ListView list = activity.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		// getView with a null convertView inflates a fresh row, so its icon shows the local
		// drawable at once with no download.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Sleepy Dog", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
		assertTrue(MobileCore.isDirectToMarketReady());
	}

	@Test
	public void setWallpaperOpensLiveWallpaperChooser()
	{
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, click(R.id.btnSetWallpaper).getAction());
	}

	@Test
	public void moreFreeAppsHandsOverToMarket()
	{
		assertEquals("market://details?id=com.solvevik.fluffycat", click(R.id.btnMoreFreeApps).getDataString());
	}

	@Test
	public void viewMyOtherAppsListsAppsThatOpenTheirUrl()
	{
		Intent intent = click(R.id.btnViewMyOtherApps);
		assertEquals(CrossPromoActivity.class.getName(), intent.getComponent().getClassName());
		// The recorded intent builds the second activity the way the system would start it.
		CrossPromoActivity other = Robolectric.buildActivity(CrossPromoActivity.class, intent).setup().get();
		ListView list = other.getListView();
		assertEquals(2, list.getAdapter().getCount());
		// Position 0 is the item with a url, so its ACTION_VIEW intent is recorded.
		list.performItemClick(null, 0, 0);
		assertEquals("https://example.com/dog", shadowOf(other).getNextStartedActivity().getDataString());
	}

	@Test
	public void rowTapOpensItsUrlAndARowWithoutUrlDoesNothing()
	{
		ListView list = activity.findViewById(R.id.list);
		// Row 1 has a null url, so nothing is started and the next recorded activity is null.
		list.performItemClick(null, 1, 1);
		assertNull(shadowOf(activity).getNextStartedActivity());
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/dog", intent.getDataString());
	}
}
