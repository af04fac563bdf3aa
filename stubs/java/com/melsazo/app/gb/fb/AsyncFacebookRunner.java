package com.melsazo.app.gb.fb;

/**
 * Stand-in for the Facebook SDK's background request runner (see Facebook); the app only
 * creates it.
 */
public class AsyncFacebookRunner {

	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}
}
