/*
 * Dialog button handler that finishes ZhiFenActivity and then dismisses the dialog, closing the
 * screen.
 */
package com.selleto.activity;

import android.content.DialogInterface;

final class ZhiFenFinishListener implements DialogInterface.OnClickListener {
	final ZhiFenActivity activity;

	ZhiFenFinishListener(ZhiFenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
		dialog.dismiss();
	}
}
