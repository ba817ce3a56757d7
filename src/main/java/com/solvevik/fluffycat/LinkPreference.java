/*
 * Builds the preference row for one promoted app in code: the caller sets its label, a local icon
 * id or an icon url, and the url to open. Call setIconId before setIconUrl, because setIconUrl
 * starts a download only while getIcon() is still null. The downloaded drawable reaches setIcon on
 * the main thread. A click starts an ACTION_VIEW intent for the url.
 */
package com.solvevik.fluffycat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.solvevik.fluffycat.crosspromo.CrossPromoLogic;

/**
 * preference row of a promoted app: its label and icon; a click opens its url
 */
public class LinkPreference extends Preference
{
	private String url;

	public LinkPreference(Context context)
	{
		super(context);
	}

	/**
	 * A local drawable id, 0 when none.
	 */
	public void setIconId(int iconId)
	{
		if (iconId != 0)
		{
			setIcon(iconId);
		}
	}

	/**
	 * The icon is loaded from the url only when no local icon was set.
	 */
	public void setIconUrl(String iconUrl)
	{
		if (getIcon() == null && iconUrl != null)
		{
			// The download runs in the background; if it fails, the row keeps no icon.
			CrossPromoLogic.loadIcon(iconUrl, this::setIcon);
		}
	}

	public void setLabel(String label)
	{
		setTitle(label);
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	@Override
	protected void onClick()
	{
		if (url != null && url.length() > 0)
		{
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}
