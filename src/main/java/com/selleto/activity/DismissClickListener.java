/*
 * Closes the login screen's dialog with dismiss, which, unlike cancel, does not fire the dialog's
 * cancel listener.
 */
package com.selleto.activity;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	DismissClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final LoginActivity activity;
}
