package com.selleto.activity;

import android.content.Intent;
import android.view.View;

final class JinQuClickListener implements View.OnClickListener {
	JinQuClickListener(MenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		Intent intent2 = new Intent(activity, JinQuActivity.class);
		activity.startActivity(intent2);
	}

	final MenuActivity activity;
}
