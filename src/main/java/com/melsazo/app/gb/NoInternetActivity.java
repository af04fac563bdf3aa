/*
 * Shows only the no-internet message in a TextView built in code, with no layout file; MemberTest
 * expects this screen whenever no network is active.
 */
package com.melsazo.app.gb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shown instead of the invoice screen when there is no network.
 */
public class NoInternetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView message = new TextView(this);
		message.setText(R.string.nointernet);
		setContentView(message);
	}
}
