/*
 * Opens ErrorRecordActivity from the menu activity on every click, with a plain start, so no
 * result comes back.
 */
package com.selleto.activity;

import android.content.Intent;
import android.view.View;

final class ErrorRecordClickListener implements View.OnClickListener {
	ErrorRecordClickListener(MenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View arg0) {
		Intent intent = new Intent(activity, ErrorRecordActivity.class);
		activity.startActivity(intent);
	}

	final MenuActivity activity;
}
