package com.melsazo.app.gb.fb;

/**
 * Stand-in for the Facebook SDK's service error (see Facebook); the app only receives it.
 */
public class FacebookError extends RuntimeException {
}
