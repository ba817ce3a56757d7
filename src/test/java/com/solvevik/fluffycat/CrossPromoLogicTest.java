/*
 * Runs LauncherActivity under Robolectric to check how it drives CrossPromoLogic. With no stored
 * set and no server answering, it stores the initial set, keeps it, and leaves a download due.
 * With the served set, it stores that set, shows its launcher items, and treats it as fresh until
 * more than a day has passed.
 */
package com.solvevik.fluffycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.solvevik.fluffycat.crosspromo.CrossPromoLogic;
import com.solvevik.fluffycat.crosspromo.CrossPromoSet;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoLogicTest
{
	/**
	 * getInstance returns the one shared instance, so this sees whatever LauncherActivity
	 * initialized and stored.
	 */
	private final CrossPromoLogic logic = CrossPromoLogic.getInstance();

	@Before
	public void runDownloadsInPlace()
	{
		// The download has ended when LauncherActivity's onCreate returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void firstStartStoresInitialSetAndKeepsItWhenDownloadFails()
	{
		Robolectric.buildActivity(LauncherActivity.class).setup();
		// Background work runs inline, but onPostExecute is still posted to the main looper, so
		// idling the looper is what stores a downloaded set and calls refreshData.
		shadowOf(Looper.getMainLooper()).idle();
		CrossPromoSet stored = logic.getCrossPromoSet();
		assertEquals(1, stored.launcher.size());
		assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", stored.launcher.get(0).url);
		assertEquals(R.drawable.en_generic_rgb_wo_60, stored.launcher.get(0).ico_local);
		assertTrue(logic.ifDownloadNewData());
	}

	@Test
	public void dueDownloadStoresServedSetAndRefreshesLauncher() throws Exception
	{
		HttpServer server = TestSupport.serveCrossPromo();
		try
		{
			LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			CrossPromoSet stored = logic.getCrossPromoSet();
			assertEquals("Sleepy Dog", stored.launcher.get(0).title);
			assertEquals(2, stored.settings.size());
			// Three rows where the initial set had one, which shows that refreshData replaced what
			// the list displayed before the download.
			assertEquals(3, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
			assertFalse(logic.ifDownloadNewData());
			// Moving downloaded back 25 hours puts it past the interval: 90,000,000 ms >
			// 86,400,000 ms.
			stored.downloaded -= 25 * 60 * 60 * 1000L;
			logic.saveCrossPromoSet(stored);
			assertTrue(logic.ifDownloadNewData());
		}
		finally
		{
			server.stop(0);
		}
	}
}
