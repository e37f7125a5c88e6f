/*
 * Touch handler that closes the image activity on any touch, returning false so the event is not
 * consumed.
 */
package com.selleto.activity;

import android.view.MotionEvent;
import android.view.View;

final class ClickImageTouchListener implements View.OnTouchListener {
	final ClickImageViewActivity activity;

	ClickImageTouchListener(ClickImageViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		activity.finish();
		return false;
	}
}
