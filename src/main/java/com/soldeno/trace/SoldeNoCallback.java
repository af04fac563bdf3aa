package com.soldeno.trace;

/**
 * Implemented by the activity registered with
 * SoldeNo.setBugCatcherCallback(). Allows actions to be taken when the
 * application crashes.
 */

public interface SoldeNoCallback {

	/** Called on a new instance of the registered class when the app crashes */
	void lastBreath();

}
