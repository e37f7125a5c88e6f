/*
 * Opens TeacherLXActivity for a result with request code 20, the same code the download button
 * uses.
 */
package com.selleto.activity;

import android.content.Intent;
import android.view.View;

final class TeacherLXClickListener implements View.OnClickListener {
	TeacherLXClickListener(MenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(activity, TeacherLXActivity.class);
		activity.startActivityForResult(intent, 20);
	}

	final MenuActivity activity;
}
