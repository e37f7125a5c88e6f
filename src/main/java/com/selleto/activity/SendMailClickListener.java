/*
 * Opens SendMailActivity from the menu activity on every click, with a plain start, so no result
 * is returned.
 */
package com.selleto.activity;

import android.content.Intent;
import android.view.View;

final class SendMailClickListener implements View.OnClickListener {
	SendMailClickListener(MenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View arg0) {
		Intent intent = new Intent(activity, SendMailActivity.class);
		activity.startActivity(intent);
	}

	final MenuActivity activity;
}
