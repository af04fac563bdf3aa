/*
 * Both methods build an AlertDialog and show it at once. Each button click is forwarded to the
 * listener with its dialog and button id. They return nothing, so a caller can't keep a handle on
 * the dialog.
 */
package com.melsazo.app.gb.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds and shows the app's alert dialogs; their buttons call the given callbacks.
 */
public class MyAlertDialog {

	public static void getDialogue(Context context, String title, String message,
			String positive, String negative, boolean cancelable,
			final AlertYesNoDialog listener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		// With cancelable false, the back key doesn't dismiss the dialog; only the buttons do.
		builder.setCancelable(cancelable);
		builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				listener.PostiveButton(dialog, id);
			}
		});
		builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				listener.NegativeButton(dialog, id);
			}
		});
		builder.create().show();
	}

	public static void getPostiveDialogue(Context context, String title,
			String message, String positive, final AlertYesDialog listener) {

		// Cancelable is never set here, so the builder's default applies.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				listener.PostiveButton(dialog, id);
			}
		});
		builder.create().show();
	}
}
