/*
 * Dialog button handler that finishes the activity first and then dismisses the dialog.
 */
package com.selleto.activity;

import android.content.DialogInterface;

final class ExitActivityListener implements DialogInterface.OnClickListener {
	final CeJiActivity activity;

	ExitActivityListener(CeJiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
		dialog.dismiss();
	}
}
