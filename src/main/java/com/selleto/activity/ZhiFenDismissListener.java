/*
 * Dialog button handler for ZhiFenActivity that only closes the dialog, keeping the activity and
 * its lists as they are.
 */
package com.selleto.activity;

import android.content.DialogInterface;

final class ZhiFenDismissListener implements DialogInterface.OnClickListener {
	final ZhiFenActivity activity;

	ZhiFenDismissListener(ZhiFenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
