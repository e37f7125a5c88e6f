/*
 * Dialog button handler that only closes the dialog; the stored listener reference plays no part
 * in the click.
 */
package com.selleto.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final SendMailTouchListener listener;

	DismissDialogListener(SendMailTouchListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
