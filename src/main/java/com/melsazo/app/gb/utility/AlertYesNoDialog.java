/*
 * Callback for a two-button dialog; MyAlertDialog.getDialogue calls PostiveButton or
 * NegativeButton with the clicked dialog and button id.
 */
package com.melsazo.app.gb.utility;

import android.content.DialogInterface;

/**
 * Callback of a dialog with a positive and a negative button.
 */
public interface AlertYesNoDialog {

	void PostiveButton(DialogInterface dialogue, int id);

	void NegativeButton(DialogInterface dialog, int id);
}
