/*
 * Puts a 0–100 SeekBar under the standard preference row and saves every position change as an int
 * under the preference's key. The bar starts at the stored value, or at 50 when nothing is stored
 * yet.
 */
package com.solvevik.fluffycat;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * preference row with a seek bar from 0 to 100; a move saves the int under the key
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener
{
	/**
	 * The wallpaper reads the volume with this default.
	 */
	private static final int DEFAULT_VALUE = 50;

	public SeekBarPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected View onCreateView(ViewGroup parent)
	{
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		// The superclass row goes first and the bar second, so the bar is child 1 of the returned
		// layout; the volume test reads it there.
		layout.addView(super.onCreateView(parent));
		SeekBar seekBar = new SeekBar(getContext());
		seekBar.setMax(100);
		// The progress is set before the listener is attached, so showing the stored value does
		// not write it back.
		seekBar.setProgress(getPersistedInt(DEFAULT_VALUE));
		seekBar.setOnSeekBarChangeListener(this);
		layout.addView(seekBar);
		return layout;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Every change is saved, whether it comes from the user or from setProgress in code;
		// setMax(100) keeps the value within 0..100.
		persistInt(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
