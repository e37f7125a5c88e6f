/*
 * Closes the activity's popup on any touch if it is showing. It returns false so the touched view
 * still handles the event.
 */
package com.selleto.activity;

import android.view.MotionEvent;
import android.view.View;

final class FilelistPopupDismissListener implements View.OnTouchListener {

	final FilelistActivity activity;

	FilelistPopupDismissListener(FilelistActivity filelistActivity) {
		this.activity = filelistActivity;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		if (activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
		}

		return false;
	}
}
