package com.melsazo.app.gb.fb;

/**
 * Stand-in for the Facebook SDK's dialog error (see Facebook).
 */
public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
