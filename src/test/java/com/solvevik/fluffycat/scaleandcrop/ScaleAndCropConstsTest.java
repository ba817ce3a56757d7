/*
 * Checks under Robolectric that ScaleAndCropConsts.getResSizePoint maps the display described by
 * resource qualifiers to a fixed size, with width as the shorter side even in landscape, and that
 * unmatched displays get 480x800.
 */
package com.solvevik.fluffycat.scaleandcrop;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScaleAndCropConstsTest
{
	private Point sizeFor(String qualifiers)
	{
		RuntimeEnvironment.setQualifiers(qualifiers);
		return ScaleAndCropConsts.getResSizePoint(RuntimeEnvironment.getApplication());
	}

	@Test
	public void displaysFindTheirTableEntryElse480x800()
	{
		// 360x640 dp at xhdpi (density 2) is 720x1280 pixels.
		assertEquals(new Point(720, 1280), sizeFor("w360dp-h640dp-port-xhdpi"));
		// 1776 pixels high plus a 144-pixel navigation bar at density 3
		assertEquals(new Point(1080, 1920), sizeFor("w360dp-h592dp-port-xxhdpi"));
		// 1024x600 dp at mdpi is 1024x600 pixels, returned in portrait order.
		assertEquals(new Point(600, 1024), sizeFor("w1024dp-h600dp-land-mdpi"));
		// 1776 pixels wide in landscape, the navigation bar at the side
		assertEquals(new Point(1080, 1920), sizeFor("w592dp-h360dp-land-xxhdpi"));
		// 400x400 dp matches no entry, so the fallback applies.
		assertEquals(new Point(480, 800), sizeFor("w400dp-h400dp-port-mdpi"));
	}
}
