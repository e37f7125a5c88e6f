/*
 * Dismisses the dialog on any button click; the which argument is not read, so every button simply
 * closes it.
 */
package com.selleto.activity;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

	final FilelistActivity activity;

	DialogDismissListener(FilelistActivity filelistActivity) {
		this.activity = filelistActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
