/*
 * Stand-in for the mobileCore ad SDK, which no registry serves: a plain replacement with only the
 * members this app calls. It has no offers and shows nothing; its market hand-over opens the
 * calling app's own market page.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;

public class MobileCore
{
	public enum LOG_TYPE
	{
		PRODUCTION
	}

	public enum AD_UNITS
	{
		OFFERWALL, DIRECT_TO_MARKET
	}

	private static boolean directToMarketReady = false;

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits)
	{
		if (Arrays.asList(adUnits).contains(AD_UNITS.DIRECT_TO_MARKET))
		{
			directToMarketReady = true;
		}
	}

	/**
	 * There are no offers to show: a given callback is confirmed at once.
	 */
	public static void showOfferWall(Activity activity, CallbackResponse callback)
	{
		if (callback != null)
		{
			callback.onConfirmation(CallbackResponse.TYPE.OFFERWALL_CLOSED);
		}
	}

	public static boolean isDirectToMarketReady()
	{
		return directToMarketReady;
	}

	public static void directToMarket(Activity activity)
	{
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
	}
}
