package com.solvevik.fluffycat.scaleandcrop;

/**
 * Mutable holder for a target scale size and four edge cuts, in pixels. The copy constructor lets
 * a caller adjust a per-image copy without changing the shared table entry. The int constructor
 * takes width, height, left, right, top and bottom, an order that differs from the field order.
 * zeroCuts clears only the cuts, and toString formats all six values.
 */
public class ScaleAndCropParams {
	public float scaleX;
	public float scaleY;
	public float cutBottom;
	public float cutLeft;
	public float cutRight;
	public float cutTop;
	
	public ScaleAndCropParams(final ScaleAndCropParams source) {
		this.scaleX = source.scaleX;
		this.scaleY = source.scaleY;
		this.cutBottom = source.cutBottom;
		this.cutLeft = source.cutLeft;
		this.cutRight = source.cutRight;
		this.cutTop = source.cutTop;
	}
	
	public ScaleAndCropParams(int sX, int sY, int cL, int cR, int cT, int cB) {
		this.scaleX = sX;
		this.scaleY = sY;
		this.cutBottom = cB;
		this.cutLeft = cL;
		this.cutRight = cR;
		this.cutTop = cT;
	}
	
	public void zeroCuts() {
		this.cutBottom = 0;
		this.cutLeft = 0;
		this.cutRight = 0;
		this.cutTop = 0;
	}
	
	@Override
	public String toString() {
		return "[ W: " + scaleX + " H: " + scaleY + " L: " + cutLeft + " R: " + cutRight + " T: " + cutTop + " B: " + cutBottom + " ]";
	}
}
