package com.solvevik.fluffycat.scaleandcrop;

import android.graphics.Bitmap;

/**
 * Bitmap helpers shared through one lazily created instance.
 */
public class ScaleAndCropImage {

	/**
	 * volatile lets the double-checked locking publish a fully built instance.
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
	 * Margins are in pixels of the given bitmap. They must leave a positive width and height, or
	 * createBitmap throws.
	 */
	public Bitmap crop(Bitmap bitmap, int l, int t, int r, int b) {
        int x = l;
        int y = t;
        int w = bitmap.getWidth() - l - r;
        int h = bitmap.getHeight() - t - b;
 
        Bitmap target = Bitmap.createBitmap(bitmap, x, y, w, h);
 
        return target;	        
	}
	
	public Bitmap scale(Bitmap bitmap, int w, int h) {
	    // No filtering, so resampling takes the nearest pixels.
	    Bitmap target = Bitmap.createScaledBitmap(bitmap, w, h, false);
	    return target;    
	}
	
	/**
	 * Margins apply to the scaled size, not the source size.
	 */
	public Bitmap scaleAndCrop(Bitmap bitmap, int w, int h, int l, int t, int r, int b) {
		Bitmap scaled = this.scale(bitmap, w, h);
		Bitmap target = this.crop(scaled, l, t, r, b);
	    return target;    
	}
	
	public Bitmap scaleAndCrop(Bitmap bitmap, ScaleAndCropParams params) {
		Bitmap scaled = this.scale(bitmap, (int)params.scaleX, (int)params.scaleY);
		Bitmap target = this.crop(scaled, (int)params.cutLeft, (int)params.cutTop, (int)params.cutRight, (int)params.cutBottom);
	    return target;    
	}

    public Bitmap cropAndScale(Bitmap source, int l, int t, int r, int b, int width, int height) {
        Bitmap cropped = this.crop(source, l, t, r, b);
        Bitmap scaled = this.scale(cropped, width, height);

        return scaled;
    }

}
