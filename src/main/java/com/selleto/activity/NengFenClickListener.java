/*
 * Opens NengFenActivity from the menu activity on each click, with a plain start, so no result
 * comes back.
 */
package com.selleto.activity;

import android.content.Intent;
import android.view.View;

final class NengFenClickListener implements View.OnClickListener {
	NengFenClickListener(MenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(activity, NengFenActivity.class);
		activity.startActivity(intent);
	}

	final MenuActivity activity;
}
