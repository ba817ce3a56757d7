/*
 * CrossPromoLogic.downloadData calls refreshData on the main thread after storing a new set, but
 * only when its context implements this interface.
 */
package com.solvevik.fluffycat.crosspromo;

/**
 * Implemented by a screen that shows the stored set, to show it again after a download.
 */
public interface CrossPromoRefreshable
{
	void refreshData();
}
