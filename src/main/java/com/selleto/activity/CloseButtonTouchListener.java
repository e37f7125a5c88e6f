package com.selleto.activity;

import android.view.MotionEvent;
import android.view.View;

final class CloseButtonTouchListener implements View.OnTouchListener {

	final AboutDialog dialog;

	CloseButtonTouchListener(AboutDialog aboutdialog) {
		this.dialog = aboutdialog;
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		// ACTION_DOWN shows the pressed image. ACTION_UP restores the normal image
		// and closes the dialog.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dialog.closeButton.setBackgroundResource(R.drawable.close2);
		}

		else if (MotionEvent.ACTION_UP == event.getAction()) {
			dialog.closeButton.setBackgroundResource(R.drawable.close);
			dialog.dismiss();
		}

		// Returning false leaves the touch unconsumed.
		return false;
	}

}
