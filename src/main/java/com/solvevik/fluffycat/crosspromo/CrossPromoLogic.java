/*
 * Keeps the cross-promotion set as one JSON string in the private "crosspromo" shared preferences
 * and fetches a fresh set over HTTP. initialize must run before any other instance method, because
 * every read, write and download goes through its context. ifDownloadNewData tells whether a fetch
 * is due. downloadData parses and time-stamps the new set off the main thread, then stores it on
 * the main thread and tells a CrossPromoRefreshable context to redisplay. loadIcon does not use
 * the instance and fetches one bitmap for a row.
 */
package com.solvevik.fluffycat.crosspromo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.solvevik.fluffycat.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Consumer;

/**
 * Stores the cross-promotion set and downloads a new one from the cross-promotion server, through
 * one lazily created instance.
 */
public class CrossPromoLogic
{
	private static final String PREFERENCES_NAME = "crosspromo";
	private static final String KEY_SET = "crosspromo_set";
	/**
	 * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
	 */
	private static final long DOWNLOAD_INTERVAL = 24 * 60 * 60 * 1000L;

	/**
	 * volatile makes the double-checked creation in getInstance hand other threads a fully built
	 * object.
	 */
	private volatile static CrossPromoLogic instance = null;

	/**
	 * Both fields stay null until initialize sets them, and the single instance keeps them for as
	 * long as it lives.
	 */
	private String appId;
	private Context context;

	public static CrossPromoLogic getInstance()
	{
		// The first check skips the lock once the instance exists. The second check, inside the
		// lock, stops two threads that both saw null from creating two instances.
		if (CrossPromoLogic.instance == null)
		{
			synchronized (CrossPromoLogic.class)
			{
				if (CrossPromoLogic.instance == null)
				{
					CrossPromoLogic.instance = new CrossPromoLogic();
				}
			}
		}
		return CrossPromoLogic.instance;
	}

	private CrossPromoLogic() {}

	/**
	 * The context is the one told of a finished download when it is a CrossPromoRefreshable.
	 */
	public void initialize(String appId, Context context)
	{
		this.appId = appId;
		this.context = context;
	}

	private SharedPreferences getPreferences()
	{
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns the stored set, or null when none is stored.
	 */
	public CrossPromoSet getCrossPromoSet()
	{
		String json = getPreferences().getString(KEY_SET, null);
		if (json == null)
		{
			return null;
		}
		try
		{
			return CrossPromoSet.fromJson(new JSONObject(json));
		}
		catch (JSONException e)
		{
			// Stored text that is not valid JSON, or that lacks the launcher or settings array,
			// counts as no set, so ifDownloadNewData then asks for a download.
			e.printStackTrace();
			return null;
		}
	}

	public void saveCrossPromoSet(CrossPromoSet set)
	{
		try
		{
			// commit writes synchronously, so a read right after it sees the new set. If a
			// JSONException occurs, the previous value stays stored.
			getPreferences().edit().putString(KEY_SET, set.toJson().toString()).commit();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A download is due when the stored set was never downloaded or is more than a day old.
	 */
	public boolean ifDownloadNewData()
	{
		CrossPromoSet set = getCrossPromoSet();
		// Example: a set downloaded 25 hours ago gives 90,000,000 > 86,400,000, so a download is
		// due. A set from CrossPromoSet.initial keeps downloaded at 0 and is always due.
		return set == null || set.downloaded == 0 || System.currentTimeMillis() - set.downloaded > DOWNLOAD_INTERVAL;
	}

	/**
	 * Downloads the set for the appId in the background and stores it; a failed download or bad
	 * data keeps the stored set.
	 */
	public void downloadData()
	{
		// The address is the crosspromo_url string with the app id and ".json" appended, so the
		// resource must end where a file name can follow.
		final String address = context.getString(R.string.crosspromo_url) + appId + ".json";
		new AsyncTask<Void, Void, CrossPromoSet>()
		{
			@Override
			protected CrossPromoSet doInBackground(Void... params)
			{
				// The \A delimiter makes next() return the whole stream as one token. An empty
				// body makes next() throw, and the catch turns that into null like any other
				// failure.
				try (InputStream in = new URL(address).openStream(); Scanner scanner = new Scanner(in, "UTF-8"))
				{
					CrossPromoSet set = CrossPromoSet.fromJson(new JSONObject(scanner.useDelimiter("\\A").next()));
					// The time is stamped here and replaces any downloaded value in the served
					// JSON, so ifDownloadNewData counts the day from this download.
					set.downloaded = System.currentTimeMillis();
					return set;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(CrossPromoSet set)
			{
				// onPostExecute runs on the main thread, so storing and refreshData happen there.
				// A null result leaves the stored set untouched.
				if (set != null)
				{
					saveCrossPromoSet(set);
					if (context instanceof CrossPromoRefreshable)
					{
						((CrossPromoRefreshable) context).refreshData();
					}
				}
			}
		}.execute();
	}

	/**
	 * Loads the icon at iconUrl in the background and hands it to target on the main thread;
	 * nothing is handed on when it cannot be loaded.
	 */
	public static void loadIcon(final String iconUrl, final Consumer<Drawable> target)
	{
		new AsyncTask<Void, Void, Drawable>()
		{
			@Override
			protected Drawable doInBackground(Void... params)
			{
				try (InputStream in = new URL(iconUrl).openStream())
				{
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					// decodeStream returns null for data that is not an image, and that null is
					// passed on as no icon.
					return bitmap == null ? null : new BitmapDrawable(null, bitmap);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Drawable icon)
			{
				if (icon != null)
				{
					// accept runs on the main thread, where the callers change views.
					target.accept(icon);
				}
			}
		}.execute();
	}
}
