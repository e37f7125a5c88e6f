/*
 * Dialog button handler that dismisses its dialog, then finishes the activity held by the owning
 * download handler.
 */
package com.selleto.activity;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
	final DownloadHandler owner;

	FinishOnClickListener(DownloadHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.activity.finish();
	}
}
