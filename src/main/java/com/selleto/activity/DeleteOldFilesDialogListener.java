/*
 * Dialog button handler that dismisses its dialog and then finishes the activity reached through
 * the owning handler.
 */
package com.selleto.activity;

import android.content.DialogInterface;

final class DeleteOldFilesDialogListener implements DialogInterface.OnClickListener {
	final CTDeleteOldFilesHandler owner;

	DeleteOldFilesDialogListener(CTDeleteOldFilesHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.activity.finish();
	}
}
