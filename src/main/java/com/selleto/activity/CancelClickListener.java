/*
 * Cancels the dialog whose button was pressed, so any cancel listener set on it runs, unlike a
 * plain dismiss.
 */
package com.selleto.activity;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	CancelClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	final LoginActivity activity;
}
