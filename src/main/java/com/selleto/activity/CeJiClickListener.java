/*
 * Opens CeJiActivity from the menu activity on each click, with a plain start, so no result code
 * is involved.
 */
package com.selleto.activity;

import android.content.Intent;
import android.view.View;

final class CeJiClickListener implements View.OnClickListener {
	CeJiClickListener(MenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(activity, CeJiActivity.class);
		activity.startActivity(intent);
	}

	final MenuActivity activity;
}
