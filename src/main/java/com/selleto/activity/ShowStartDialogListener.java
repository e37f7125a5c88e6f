/*
 * Click handler that asks the activity to show its managed dialog with id 1.
 */
package com.selleto.activity;

import android.view.View;

final class ShowStartDialogListener implements View.OnClickListener {
	final CTDownLoadActivity activity;

	ShowStartDialogListener(CTDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showDialog(1);
	}
}
