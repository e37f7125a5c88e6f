/*
 * Dialog button handler that finishes TeacherLXActivity and then dismisses the dialog, so choosing
 * it leaves the screen.
 */
package com.selleto.activity;

import android.content.DialogInterface;

final class TeacherLxFinishListener implements DialogInterface.OnClickListener {
	final TeacherLXActivity activity;

	TeacherLxFinishListener(TeacherLXActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
		dialog.dismiss();
	}
}
