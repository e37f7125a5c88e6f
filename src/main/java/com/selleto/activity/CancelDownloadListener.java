/*
 * Dialog button handler that only dismisses its dialog, without touching the owning listener or
 * its activity.
 */
package com.selleto.activity;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnClickListener {
	final CTDownloadClickListener owner;

	CancelDownloadListener(CTDownloadClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
