/*
 * OK button of the expired-term alert in DownloadClickListener; it only dismisses the dialog and
 * leaves the menu screen as it was.
 */
package com.selleto.activity;

import android.content.DialogInterface;

final class ExpiredDialogListener implements DialogInterface.OnClickListener {

    ExpiredDialogListener(DownloadClickListener downloadClickListener) {
        parent = downloadClickListener;
    }

    public final void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
	}

	final DownloadClickListener parent;
}
