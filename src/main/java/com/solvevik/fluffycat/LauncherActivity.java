/*
 * Launcher screen that shows cross-promotion links, a button that opens the system live wallpaper
 * chooser, and buttons for ad-driven and in-app promotion. onCreate sets up the CrossPromoLogic
 * singleton first: it seeds a stored set if none exists and downloads new data when asked to. It
 * then binds the set's launcher list to the ListView. refreshData rebuilds the list from whatever
 * set is stored at that moment. MobileCore is initialized with the offer wall and direct-to-market
 * units, and the offer wall is shown on every create.
 */
package com.solvevik.fluffycat;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.solvevik.fluffycat.crosspromo.CrossPromoActivity;
import com.solvevik.fluffycat.crosspromo.CrossPromoItem;
import com.solvevik.fluffycat.crosspromo.CrossPromoListViewAdapter;
import com.solvevik.fluffycat.crosspromo.CrossPromoLogic;
import com.solvevik.fluffycat.crosspromo.CrossPromoRefreshable;
import com.solvevik.fluffycat.crosspromo.CrossPromoSet;
import com.ironsource.mobilcore.MobileCore;

import java.util.List;

/**
 * custom launcher activity
 */
public class LauncherActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, CrossPromoRefreshable
{

	/**
	 * Holds the same list given to the adapter, so click positions index directly into it.
	 */
	private ListView listView;
	private List<CrossPromoItem> rowItems;

	private Button btnSetWallpaper;
	private Button btnMoreFreeApps;
	private Button btnViewMyOtherApps;

	/**
	 * Process-wide singleton obtained through getInstance, kept so refreshData can re-read the
	 * stored set.
	 */
	private CrossPromoLogic crossPromoLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher_activity);

		this.listView = findViewById(R.id.list);
		btnSetWallpaper = findViewById(R.id.btnSetWallpaper);
		btnMoreFreeApps = findViewById(R.id.btnMoreFreeApps);
		btnViewMyOtherApps = findViewById(R.id.btnViewMyOtherApps);

		// ======================
		// Cross-promotion module
		// ======================

		final String appId = "wp-fluffycat";

		// initialize CrossPromoLogic
		crossPromoLogic = CrossPromoLogic.getInstance();
		// Must run before any other CrossPromoLogic call here; this activity is passed in as the
		// context and as the CrossPromoRefreshable.
		crossPromoLogic.initialize(appId, this);

		// create the initial set if none is stored, then download data if needed
		if (crossPromoLogic.getCrossPromoSet() == null)
		{
			// Seeds a default set so the later read of getCrossPromoSet() does not begin from
			// null.
			crossPromoLogic.saveCrossPromoSet(CrossPromoSet.initial(appId));
		}
		if (crossPromoLogic.ifDownloadNewData())
		{
			crossPromoLogic.downloadData();
		}

		// show the launcher items using CrossPromoListViewAdapter
		rowItems = crossPromoLogic.getCrossPromoSet().launcher;

		// Every refresh builds a fresh adapter and does not notify the old one.
		CrossPromoListViewAdapter adapter = new CrossPromoListViewAdapter(this, R.layout.custom_list_item, rowItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		btnSetWallpaper.setOnClickListener(this);
		btnMoreFreeApps.setOnClickListener(this);
		btnViewMyOtherApps.setOnClickListener(this);

		// init and show offer wall
		MobileCore.init(this, getString(R.string.mobilecore_id), MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.OFFERWALL,
				MobileCore.AD_UNITS.DIRECT_TO_MARKET);

		// Show Offerwall
		MobileCore.showOfferWall(this, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Rows with a null or empty url do nothing on tap.
		if (rowItems.get(position).url != null && rowItems.get(position).url.length() > 0)
		{
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(rowItems.get(position).url));
			startActivity(browserIntent);
		}
	}

	@Override
	public void refreshData()
	{
		// Re-reads the current launcher list and swaps in a new adapter, so rowItems and the
		// adapter stay in step for onItemClick.
		rowItems = crossPromoLogic.getCrossPromoSet().launcher;
		CrossPromoListViewAdapter adapter = new CrossPromoListViewAdapter(this, R.layout.custom_list_item, rowItems);
		listView.setAdapter(adapter);
	}

	private void showLiveWallpapers()
	{
		Intent intent = new Intent();
		intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		startActivity(intent);
	}

	private void viewMyOtherApps()
	{
		Intent crossPromoIntent = new Intent(this, CrossPromoActivity.class);
		startActivity(crossPromoIntent);
	}

	

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnSetWallpaper:
			showLiveWallpapers();
			break;

		case R.id.btnMoreFreeApps:
			// If the market unit is not ready yet, the tap is silently ignored.
			if (MobileCore.isDirectToMarketReady()) {
				// Hand the user over to the market
				MobileCore.directToMarket(this);
			}
			break;

		case R.id.btnViewMyOtherApps:
			viewMyOtherApps();
			break;

		default:
			break;

		}

	}

	
}
