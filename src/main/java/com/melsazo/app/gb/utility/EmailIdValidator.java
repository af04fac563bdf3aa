/*
 * Checks that the whole string matches Android's email address pattern; null gives false without
 * calling the matcher.
 */
package com.melsazo.app.gb.utility;

import android.util.Patterns;

public class EmailIdValidator {

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
