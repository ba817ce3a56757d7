/*
 * Holds the two lists of promoted apps and the download time, and converts all three to and from
 * one JSON object keyed launcher, settings and downloaded. CrossPromoLogic stores the set in this
 * JSON form and rebuilds it on every read. A change to a returned set therefore lasts only if it
 * is passed to saveCrossPromoSet.
 */
package com.solvevik.fluffycat.crosspromo;

import com.solvevik.fluffycat.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * the promoted apps shown by the launcher screen and by the settings screen
 */
public class CrossPromoSet
{
	public List<CrossPromoItem> launcher = new ArrayList<CrossPromoItem>();
	public List<CrossPromoItem> settings = new ArrayList<CrossPromoItem>();
	/**
	 * Time of the download in milliseconds, 0 when the set was never downloaded.
	 */
	public long downloaded = 0;

	/**
	 * The set held before any download: the developer page with the local badge. The settings
	 * screen links that page itself, so its list stays empty. The set is the same for every appId.
	 */
	public static CrossPromoSet initial(String appId)
	{
		CrossPromoItem developerPage = new CrossPromoItem();
		developerPage.title = "Sample Studio";
		developerPage.url = "https://play.google.com/store/apps/developer?id=Sample+Studio";
		developerPage.ico_local = R.drawable.en_generic_rgb_wo_60;
		CrossPromoSet set = new CrossPromoSet();
		set.launcher.add(developerPage);
		return set;
	}

	static CrossPromoSet fromJson(JSONObject json) throws JSONException
	{
		CrossPromoSet set = new CrossPromoSet();
		// getJSONArray throws when either array is missing, so a set must carry both lists, even
		// when one is empty. downloaded is optional and defaults to 0, which counts as never
		// downloaded.
		set.launcher = itemsFromJson(json.getJSONArray("launcher"));
		set.settings = itemsFromJson(json.getJSONArray("settings"));
		set.downloaded = json.optLong("downloaded", 0);
		return set;
	}

	JSONObject toJson() throws JSONException
	{
		return new JSONObject().put("launcher", itemsToJson(launcher)).put("settings", itemsToJson(settings))
				.put("downloaded", downloaded);
	}

	private static List<CrossPromoItem> itemsFromJson(JSONArray array) throws JSONException
	{
		List<CrossPromoItem> items = new ArrayList<CrossPromoItem>();
		// Each element must be a JSON object. Any other element throws, and the whole set is
		// rejected.
		for (int i = 0; i < array.length(); i++)
		{
			items.add(CrossPromoItem.fromJson(array.getJSONObject(i)));
		}
		return items;
	}

	private static JSONArray itemsToJson(List<CrossPromoItem> items) throws JSONException
	{
		JSONArray array = new JSONArray();
		for (CrossPromoItem item : items)
		{
			array.put(item.toJson());
		}
		return array;
	}
}
