/*
 * Click handler that asks the activity to show its managed dialog with id 2.
 */
package com.selleto.activity;

import android.view.View;

final class ShowEndDialogListener implements View.OnClickListener {
	final CTDownLoadActivity activity;

	ShowEndDialogListener(CTDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showDialog(2);
	}
}
