/*
 * Inflates a plain ListPreference from XML attributes and leaves all choosing and saving of the
 * entry value to the superclass.
 */
package com.solvevik.fluffycat;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * list preference of the hats and the neck decorations
 */
public class IconListPreference extends ListPreference
{
	public IconListPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
