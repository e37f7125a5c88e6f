/*
 * Handles the cancel button of the delete confirmation dialog by closing the dialog, leaving the
 * row and the list as they were.
 */
package com.selleto.activity;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnClickListener {
	final TeacherLxItemLongClickListener listener;

	CancelDeleteListener(TeacherLxItemLongClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
