/*
 * Supplies fixed data for building the image cache: a table from screen size to scale-and-crop
 * parameters, the nominal source image size, and the list of asset file names. The static
 * initializer fills the table and the list once, when the class loads. getResSizePoint reads the
 * default display size and puts it in portrait order. It then looks for that size in the table,
 * first as reported and then with a 48 dp navigation bar added to the height, and falls back to
 * 480x800, which is one of the table keys.
 */
package com.solvevik.fluffycat.scaleandcrop;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Hashtable;

public class ScaleAndCropConsts {
	/**
	 * Keys are width x height in portrait order, and Point compares by x and y, so lookups with
	 * new Point objects match. Values are the scale width, scale height and the left, right, top
	 * and bottom cuts; for 720x1280, scaling to 800x1280 and cutting 40 from each side leaves
	 * 720x1280.
	 */
	public static Hashtable<Point, ScaleAndCropParams> resizeConsts;
	/**
	 * ScaleAndCropTask treats images smaller than this in both dimensions differently.
	 */
	public static Point sourceSizePoint = new Point(800, 1280);
	/**
	 * Names of the assets, which are also reused as the output file names.
	 */
	public static ArrayList<String> files;
	
	static {
		// Both fields are filled here, so they are ready before any static member is used.
		prepareResizeConstsInfo();
		prepareFilesInfo();
	}
	
	private static void prepareResizeConstsInfo() {
		resizeConsts = new Hashtable<Point, ScaleAndCropParams>();
		
		resizeConsts.put(new Point(1080, 1920), new ScaleAndCropParams(800, 1280, 40, 40, 0, 0));
		resizeConsts.put(new Point(720, 1280), new ScaleAndCropParams(800, 1280, 40, 40, 0, 0));
		resizeConsts.put(new Point(720, 1184), new ScaleAndCropParams(800, 1184, 40, 40, 8, 8));
		resizeConsts.put(new Point(600, 1024), new ScaleAndCropParams(640, 1024, 20, 20, 0, 0));
		resizeConsts.put(new Point(540, 960), new ScaleAndCropParams(600, 960, 30, 30, 0, 0));
		resizeConsts.put(new Point(480, 854), new ScaleAndCropParams(536, 854, 28, 28, 0, 4));
		resizeConsts.put(new Point(480, 800), new ScaleAndCropParams(536, 800, 28, 28, 29, 29));
		resizeConsts.put(new Point(320, 480), new ScaleAndCropParams(336, 538, 8, 8, 22, 36));
		resizeConsts.put(new Point(240, 400), new ScaleAndCropParams(256, 400, 8, 8, 5, 5));
		resizeConsts.put(new Point(240, 320), new ScaleAndCropParams(240, 384, 0, 0, 32, 32));
	}
	
	private static void prepareFilesInfo() {
		files = new ArrayList<String>();
		// Gives 33 frame names, 1.jpg, 1a.jpg, 1b.jpg through 11b.jpg; the three later loops and
		// none.png bring the list to 46 entries.
		for (int i = 1; i < 12; i++) {
			files.add(i + ".jpg");
			files.add(i + "a.jpg");
			files.add(i + "b.jpg");
		}
		for (int i = 1; i < 4; i++) {
			files.add("cap" + i + ".png");
		}
		for (int i = 1; i < 5; i++) {
			files.add("hat" + i + ".png");
		}
		for (int i = 1; i < 6; i++) {
			files.add("neck" + i + ".png");
		}
		files.add("none.png");
	}
	
	public static Point getResSizePoint(Context c) {
		WindowManager w = ((WindowManager)c.getSystemService(Context.WINDOW_SERVICE));
	    Display d = w.getDefaultDisplay();
	    int w1 = d.getWidth();
	    int h1 = d.getHeight();
	    boolean isLandscape = c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	    // Converts 48 dp to pixels; at density 2.0 this is 96.
	    int navBarHeight = (int)(48 * c.getResources().getDisplayMetrics().density);

	    Point point;
	    Point pointWithNavBar;
	    
	    // Try the reported size first, then the size including a navigation bar
	    if (!isLandscape) {
	    	point = new Point(w1, h1);
	    	if (resizeConsts.containsKey(point))
	    		return point;
	    	
	    	pointWithNavBar = new Point(w1, h1 + navBarHeight);
	    	if (resizeConsts.containsKey(pointWithNavBar))
	    		return pointWithNavBar;
	    }
	    else {
	    	// In landscape the width and height are swapped, so the key stays in portrait order.
	    	point = new Point(h1, w1);
	    	if (resizeConsts.containsKey(point))
	    		return point;
	    	
	    	pointWithNavBar = new Point(h1, w1 + navBarHeight);
	    	if (resizeConsts.containsKey(pointWithNavBar))
	    		return pointWithNavBar;
	    }
	    
	    // Used when neither candidate matches; being a table key, it still gives a lookup result.
	    return new Point(480, 800);
	}
	
}
