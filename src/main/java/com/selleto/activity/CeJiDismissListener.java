/*
 * Dialog button handler for a CeJiActivity dialog, for any button whose only effect is closing
 * that dialog.
 */
package com.selleto.activity;

import android.content.DialogInterface;

final class CeJiDismissListener implements DialogInterface.OnClickListener {
	final CeJiActivity activity;

	CeJiDismissListener(CeJiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only closes the dialog. The activity stays open.
		dialog.dismiss();
	}
}
