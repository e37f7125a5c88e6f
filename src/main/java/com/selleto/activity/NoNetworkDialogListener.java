/*
 * OK button of the no-network alert from DownloadClickListener; it only dismisses the dialog, and
 * no retry is attempted.
 */
package com.selleto.activity;

import android.content.DialogInterface;

final class NoNetworkDialogListener implements DialogInterface.OnClickListener {

    NoNetworkDialogListener(DownloadClickListener downloadClickListener) {
        parent = downloadClickListener;
    }

    public final void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
	}

	final DownloadClickListener parent;
}
