/*
 * Rebuilds the app's private file cache in the background. It deletes each regular file in
 * internal storage, then decodes every asset named in ScaleAndCropConsts.files, scales and crops
 * it with the parameters for the current screen, and writes the result under the same name. run
 * stores the context before this work because the helpers read that field. Progress percentages,
 * the boolean result and errors go to the context if it implements ScaleAndCropTaskInterface.
 */
package com.solvevik.fluffycat.scaleandcrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.github.ignition.core.tasks.IgnitedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ScaleAndCropTask extends IgnitedAsyncTask<Context, Void, Integer, Boolean> {
	/**
	 * Null until run assigns it; prepareFrames and removeAllFiles depend on it being set first.
	 */
	Context context;
	
	@Override
	protected Boolean run(Void... params) throws Exception {
		try {
			// Exceptions from the cache work are printed here and reported as a false result.
			context = getContext();
			prepareImagesCache();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	protected void onCompleted(Context context, Boolean result) {
		// Contexts without the interface get no callback.
		if (context instanceof ScaleAndCropTaskInterface) {
			((ScaleAndCropTaskInterface)context).scaleAndCropFinished(result);
		}
	}
	
	@Override
	protected void onError(Context context, Exception error) {
		error.printStackTrace();
		if (context instanceof ScaleAndCropTaskInterface) {
			((ScaleAndCropTaskInterface)context).scaleAndCropError(error.getMessage());
		}
	}
	
	@Override
	protected void onProgress(Context context, Integer... values) {
		super.onProgress(context, values);
		if (context instanceof ScaleAndCropTaskInterface) {
			((ScaleAndCropTaskInterface)context).scaleAndCropProgress(values[0]);
		}
	}
	
	private void prepareFrames() throws IOException {
		Point resPoint = ScaleAndCropConsts.getResSizePoint(context);
		ScaleAndCropParams scaleAndCropParams = ScaleAndCropConsts.resizeConsts.get(resPoint);
		
		BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
		
		Bitmap bitmap;
		FileOutputStream outFile;
		
		for (int i = 0; i < ScaleAndCropConsts.files.size(); i++) {
			String filename = ScaleAndCropConsts.files.get(i);
			InputStream asset = context.getAssets().open(filename);
			bitmap = BitmapFactory.decodeStream(asset, null, bitmapFactoryOptions);
			asset.close();
			// A copy, so the size adjustment below leaves the shared table entry unchanged.
			ScaleAndCropParams scaleAndCropParamsNew = new ScaleAndCropParams(scaleAndCropParams);
			
			// Smaller source images are scaled proportionally and not cropped
			if (bitmap.getWidth() < ScaleAndCropConsts.sourceSizePoint.x && bitmap.getHeight() < ScaleAndCropConsts.sourceSizePoint.y) {
				scaleAndCropParamsNew.zeroCuts();
				// Both dimensions are multiplied by the width ratio. A 400-wide image with
				// 800x1280 parameters gets a factor of 0.5 and a target of 400x640.
				scaleAndCropParamsNew.scaleX *= (float)bitmap.getWidth() / ScaleAndCropConsts.sourceSizePoint.x;
				scaleAndCropParamsNew.scaleY *= (float)bitmap.getWidth() / ScaleAndCropConsts.sourceSizePoint.x;
			}
			
			bitmap = ScaleAndCropImage.getInstance().scaleAndCrop(bitmap, scaleAndCropParamsNew);
			
			outFile = context.openFileOutput(filename, Context.MODE_PRIVATE);
			// The extension picks the format; for PNG the quality value of 90 is ignored because
			// PNG is lossless.
			if (getFileExt(filename).equalsIgnoreCase("jpg")) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outFile);
			}
			else {
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, outFile);				
			}
			outFile.close();
			
			// Integer percentage of files done; with 46 files, the 23rd gives 23*100/46 = 50.
			int percent = (i + 1) * 100 / ScaleAndCropConsts.files.size();
			publishProgress(percent);
		}
		
	}
	
	private void prepareImagesCache() throws IOException {
		// Old files are deleted before new ones are written, so names no longer in the list do not
		// stay behind.
		removeAllFiles();
		prepareFrames();
	}
	
	private void removeAllFiles() {
		String[] filesList = context.fileList();
		for (int i =0; i < filesList.length; i++) {
		    String filename = filesList[i];
		    File f = new File(context.getFilesDir(), filename);
		    // Subdirectories are skipped, and the result of delete is not checked.
		    if (f.isFile()) {
		    	f.delete();
		    }
		}
	}
	
	public String getFileExt(String fileName) {
        // Returns the text after the last dot; a name with no dot gives index 0 and returns the
        // whole name.
        return fileName.substring((fileName.lastIndexOf(".") + 1), fileName.length());
	}
}
