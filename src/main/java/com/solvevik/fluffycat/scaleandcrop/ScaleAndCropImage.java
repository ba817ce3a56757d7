/*
 * Scales and crops Bitmaps through one lazily created instance that holds no state of its own.
 * scaleAndCrop scales to a target size and then trims margins, while cropAndScale trims first and
 * then scales.
 */
package com.solvevik.fluffycat.scaleandcrop;

import android.graphics.Bitmap;

public class ScaleAndCropImage {

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private volatile static ScaleAndCropImage instance = null;
	
	public static ScaleAndCropImage getInstance () {
		if (ScaleAndCropImage.instance == null) {
			synchronized (ScaleAndCropImage.class) {
				if (ScaleAndCropImage.instance == null) {
					ScaleAndCropImage.instance = new ScaleAndCropImage();
				}
			}
		}
		return ScaleAndCropImage.instance;
	}
	
	private ScaleAndCropImage() {}
	
	/**
	 * l, t, r and b are pixels removed from each edge, so an 800-wide image with l and r of 40
	 * becomes 720 wide. If the margins leave no positive size, createBitmap throws.
	 */
	public Bitmap crop(Bitmap bitmap, int l, int t, int r, int b) {
        int w = bitmap.getWidth() - l - r;
        int h = bitmap.getHeight() - t - b;
 
        return Bitmap.createBitmap(bitmap, l, t, w, h);
	}
	
	public Bitmap scale(Bitmap bitmap, int w, int h) {
	    // false turns off bilinear filtering during scaling.
	    return Bitmap.createScaledBitmap(bitmap, w, h, false);
	}
	
	public Bitmap scaleAndCrop(Bitmap bitmap, int w, int h, int l, int t, int r, int b) {
		Bitmap scaled = this.scale(bitmap, w, h);
		return this.crop(scaled, l, t, r, b);
	}
	
	public Bitmap scaleAndCrop(Bitmap bitmap, ScaleAndCropParams params) {
		// The float fields are truncated to int.
		Bitmap scaled = this.scale(bitmap, (int)params.scaleX, (int)params.scaleY);
		return this.crop(scaled, (int)params.cutLeft, (int)params.cutTop, (int)params.cutRight, (int)params.cutBottom);
	}

    public Bitmap cropAndScale(Bitmap source, int l, int t, int r, int b, int width, int height) {
        Bitmap cropped = this.crop(source, l, t, r, b);
        return this.scale(cropped, width, height);
    }

}
