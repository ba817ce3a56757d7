package com.solvevik.fluffycat;

/**
 * vertical text alignment, analog of css vertical-align
 *
 */
enum TextVertAlign
{
	/**
	 * Declaration order fixes ordinal() and compareTo, so reordering changes them.
	 */
	Top, Middle, Baseline, Bottom
};
