/*
 * Callback pair the event dialogs call after showing and after dismissal.
 */
package com.cyrator.infection.free.dialog;

import android.content.DialogInterface;

public interface CustomDialogListener {
	
	void onDismiss(DialogInterface dialog);
	void onShow(DialogInterface dialog);

}
