/*
 * Callback for a one-button dialog; MyAlertDialog.getPostiveDialogue calls it with the clicked
 * dialog and button id.
 */
package com.melsazo.app.gb.utility;

import android.content.DialogInterface;

/**
 * Callback of a dialog with one button.
 */
public interface AlertYesDialog {

	void PostiveButton(DialogInterface dialogue, int id);
}
