/*
 * Wallpaper settings screen built from an XML preference file and then extended in code.
 * Background, hat and neck list preferences fall back to their first entry when unset. Their
 * summaries show the chosen entry's label, both at start and through a shared change listener.
 * After the same CrossPromoLogic setup as the launcher, one link preference is appended for each
 * item in the set's settings list. A developer-apps entry and a trademark category follow.
 * MobileCore's offer wall is shown on create and again on back, and pressing back closes the
 * screen only through the offer wall's callback.
 */
package com.solvevik.fluffycat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.solvevik.fluffycat.crosspromo.CrossPromoItem;
import com.solvevik.fluffycat.crosspromo.CrossPromoLogic;
import com.solvevik.fluffycat.crosspromo.CrossPromoSet;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import java.util.Arrays;
import java.util.List;

public class PreferenceActivity extends android.preference.PreferenceActivity
{
	private IconPreference recommendedApps;
	/**
	 * Opens the developer's store listing in a browser; returning true marks the click handled.
	 */
	private Preference.OnPreferenceClickListener otherFunnyClick = new Preference.OnPreferenceClickListener()
	{

		@Override
		public boolean onPreferenceClick(Preference preference)
		{
			String link = "https://play.google.com/store/apps/developer?id=Sample+Studio";
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			startActivity(browserIntent);
			return true;
		}
	};
	/**
	 * Shared by all three list preferences, so it relies only on ListPreference entries and entry
	 * values.
	 */
	private Preference.OnPreferenceChangeListener checkListener = new Preference.OnPreferenceChangeListener()
	{

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue)
		{
			String label = "";
			// Finds the new value among the entry values and shows the matching label. For
			// example, values [a, b] with entries [Red, Blue] and new value b give index 1 and
			// summary "Blue". An unknown value gives -1 and an empty summary. Returning true still
			// lets the value be saved.
			int index = Arrays.asList(((ListPreference) preference).getEntryValues()).indexOf(newValue);
			if (index >= 0)
			{
				label = ((ListPreference) preference).getEntries()[index].toString();
			}
			preference.setSummary(label);
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.wallpapper_settings);
		// These casts require the XML to declare these keys with these preference types; otherwise
		// a ClassCastException is thrown here.
		ListPreference backgroundPreference = (ListPreference) getPreferenceScreen().findPreference("selected_background");
		IconListPreference hatsPreference = (IconListPreference) getPreferenceScreen().findPreference("selected_hat");
		IconListPreference necksPreference = (IconListPreference) getPreferenceScreen().findPreference("selected_neck");
		recommendedApps = (IconPreference) getPreferenceScreen().findPreference("recommendedApps");
		recommendedApps.setIconPref(getResources().getDrawable(R.drawable.en_generic_rgb_wo_60));
		// Unset values are forced to the first entry, so getEntry below has a label to show.
		if (backgroundPreference.getValue() == null)
		{
			backgroundPreference.setValueIndex(0);
		}
		if (hatsPreference.getValue() == null)
		{
			hatsPreference.setValueIndex(0);
		}
		if (necksPreference.getValue() == null)
		{
			necksPreference.setValueIndex(0);
		}

		// The change listener fires only on later changes, so the initial summaries are set here.
		backgroundPreference.setSummary(backgroundPreference.getEntry());
		backgroundPreference.setOnPreferenceChangeListener(checkListener);

		hatsPreference.setSummary(hatsPreference.getEntry());
		hatsPreference.setOnPreferenceChangeListener(checkListener);

		necksPreference.setSummary(necksPreference.getEntry());
		necksPreference.setOnPreferenceChangeListener(checkListener);

		// Cross-promotion module

		// initialize with this wallpaper's appId
		final String appId = "wp-fluffycat";
		CrossPromoLogic crossPromoLogic = CrossPromoLogic.getInstance();
		crossPromoLogic.initialize(appId, this);

		// create the initial set if none is stored yet
		if (crossPromoLogic.getCrossPromoSet() == null)
		{
			crossPromoLogic.saveCrossPromoSet(CrossPromoSet.initial(appId));
		}

		// Check if you need to redownload data and do it
		if (crossPromoLogic.ifDownloadNewData())
		{
			crossPromoLogic.downloadData();
		}

		// Show the settings items as link preferences
		List<CrossPromoItem> items = crossPromoLogic.getCrossPromoSet().settings;
		// Links are appended after the XML-defined preferences, in the order of the settings list.
		for (CrossPromoItem cpi : items)
		{
			LinkPreference lp = new LinkPreference(this);
			lp.setIconId(cpi.ico_local);
			lp.setIconUrl(cpi.ico_url);
			lp.setLabel(cpi.title);
			lp.setUrl(cpi.url);
			getPreferenceScreen().addPreference(lp);
		}

		// Added after the link items, then the trademark category, so these two always come last
		// on the screen.
		IconPreference otherFunnyScreen = new IconPreference(getApplicationContext());
		otherFunnyScreen.setSummary(R.string.download_for_free);

		otherFunnyScreen.setTitle(R.string.view_other_apps);
		otherFunnyScreen.setKey("otherFunnyApps");
		otherFunnyScreen.setIconPref(getResources().getDrawable(R.drawable.en_generic_rgb_wo_60));
		otherFunnyScreen.setOnPreferenceClickListener(otherFunnyClick);
		getPreferenceScreen().addPreference(otherFunnyScreen);

		PreferenceCategory trademark = new PreferenceCategory(getApplicationContext());
		trademark.setKey("trademark");
		trademark.setLayoutResource(R.layout.textview_preferencecategory);
		trademark.setTitle(R.string.trade_mark);
		getPreferenceScreen().addPreference(trademark);

		// init and show offer wall
		MobileCore.init(this, getString(R.string.mobilecore_id), MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.OFFERWALL);

		// Show Offerwall
		MobileCore.showOfferWall(this, null);
	}

	@Override
	public void onBackPressed()
	{
		  // super.onBackPressed is not called, so back closes the screen only when MobileCore
		  // invokes onConfirmation and finish runs.
		  MobileCore.showOfferWall(this, new CallbackResponse(){		  
			    @Override
			    public void onConfirmation(CallbackResponse.TYPE type) {
			    	PreferenceActivity.this.finish();
			    } });
		
	}

}
