/*
 * Dialog button handler that starts synchronisation through the owning listener's activity,
 * without dismissing the dialog itself.
 */
package com.selleto.activity;

import android.content.DialogInterface;

final class ConfirmDownloadListener implements DialogInterface.OnClickListener {
	final CTDownloadClickListener owner;

	ConfirmDownloadListener(CTDownloadClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.startSync();
	}
}
