/*
 * View click handler that finishes the bitmap viewer activity, closing that screen when the view
 * is tapped.
 */
package com.selleto.activity;

import android.view.View;

final class FinishActivityClickListener implements View.OnClickListener {
	final ShowBitmapActivity activity;

	FinishActivityClickListener(ShowBitmapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}
