/*
 * Callbacks a Context implements to get ScaleAndCropTask progress, its result or an error message.
 */
package com.solvevik.fluffycat.scaleandcrop;

public interface ScaleAndCropTaskInterface {
	void scaleAndCropFinished(Boolean result);
	void scaleAndCropProgress(Integer progress);
	void scaleAndCropError(String error);
}
