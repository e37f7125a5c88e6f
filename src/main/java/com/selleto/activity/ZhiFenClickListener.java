/*
 * Opens ZhiFenActivity from the menu activity on every click, using a plain start, so no result is
 * expected.
 */
package com.selleto.activity;

import android.content.Intent;
import android.view.View;

final class ZhiFenClickListener implements View.OnClickListener {
	ZhiFenClickListener(MenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(activity, ZhiFenActivity.class);
		activity.startActivity(intent);
	}

	final MenuActivity activity;
}
