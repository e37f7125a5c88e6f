/*
 * Positive button of the low-storage prompt built in DownloadHandler: it closes the dialog, then
 * calls startDelete on the download activity.
 */
package com.selleto.activity;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener {
	DialogOkListener(DownloadHandler downloadhandler) {
		handler = downloadhandler;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		handler.activity.startDelete();
	}

	final DownloadHandler handler;
}
