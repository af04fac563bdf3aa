/*
 * Debug logging under one fixed tag, plus title casing of free text.
 */
package com.melsazo.app.gb.utility;

import android.util.Log;

public class LogInfo {

	private static final String TAG = "GB";

	public static void callLog(String message) {
		// Concatenating with "" turns a null message into the text "null".
		Log.d(TAG, "" + message);
	}

	/** "aNNa maRIA" gives "Anna Maria" */
	public static String titleCase(String text) {
		StringBuilder builder = new StringBuilder();
		boolean wordStart = true;
		for (char c : text.toCharArray()) {
			builder.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
			// Only whitespace starts a new word, so "o'neil-smith" becomes "O'neil-smith", and an
			// empty string gives an empty string.
			wordStart = Character.isWhitespace(c);
		}
		return builder.toString();
	}
}
