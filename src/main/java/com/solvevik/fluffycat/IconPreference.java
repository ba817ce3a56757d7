/*
 * Gives a Preference row an icon set from code: setIconPref passes the drawable straight to
 * Preference.setIcon.
 */
package com.solvevik.fluffycat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * preference row with an icon
 */
public class IconPreference extends Preference
{
	/**
	 * Lets the row be created in code, with no XML attributes.
	 */
	public IconPreference(Context context)
	{
		super(context);
	}

	public IconPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setIconPref(Drawable icon)
	{
		setIcon(icon);
	}
}
