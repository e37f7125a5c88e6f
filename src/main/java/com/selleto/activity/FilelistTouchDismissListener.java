/*
 * Any touch on the attached view closes the popup if it is showing; returning false leaves the
 * event to the view itself.
 */
package com.selleto.activity;

import android.view.MotionEvent;
import android.view.View;

final class FilelistTouchDismissListener implements View.OnTouchListener {

	final FilelistActivity activity;

	FilelistTouchDismissListener(FilelistActivity filelistActivity) {
		this.activity = filelistActivity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
		}
		return false;
	}
}
