/*
 * Stand-in for the mobileCore ad SDK's callback (see MobileCore in this folder).
 */
package com.ironsource.mobilcore;

public interface CallbackResponse
{
	enum TYPE
	{
		OFFERWALL_CLOSED
	}

	void onConfirmation(TYPE type);
}
