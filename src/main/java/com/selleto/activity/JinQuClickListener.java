/*
 * Opens JinQuActivity from the menu activity on each click, with a plain start, so no result code
 * comes back.
 */
package com.selleto.activity;

import android.content.Intent;
import android.view.View;

final class JinQuClickListener implements View.OnClickListener {
	JinQuClickListener(MenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(activity, JinQuActivity.class);
		activity.startActivity(intent);
	}

	final MenuActivity activity;
}
