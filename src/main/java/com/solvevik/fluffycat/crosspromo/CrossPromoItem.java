/*
 * Holds one promoted app and converts it to and from a JSON object keyed title, url, ico_url and
 * ico_local.
 */
package com.solvevik.fluffycat.crosspromo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * one promoted app: its title, its url and its icon
 */
public class CrossPromoItem
{
	public String title;
	public String url;
	/**
	 * Address of the icon, used when ico_local is 0.
	 */
	public String ico_url;
	/**
	 * Drawable resource id of a local icon, 0 when none.
	 */
	public int ico_local;

	static CrossPromoItem fromJson(JSONObject json)
	{
		CrossPromoItem item = new CrossPromoItem();
		// A missing key gives a null string or an ico_local of 0, and an ico_local of 0 makes the
		// row fall back to ico_url.
		item.title = json.optString("title", null);
		item.url = json.optString("url", null);
		item.ico_url = json.optString("ico_url", null);
		item.ico_local = json.optInt("ico_local", 0);
		return item;
	}

	JSONObject toJson() throws JSONException
	{
		// put with a null value leaves that key out, and fromJson reads a missing key back as
		// null, so null fields survive a round trip.
		return new JSONObject().put("title", title).put("url", url).put("ico_url", ico_url).put("ico_local", ico_local);
	}
}
